package com.wellebex.message.net;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One daemon thread that calls every registered session's onTimer each PERIOD milliseconds; it
 * ends when no session is left and starts again with the next one.
 */
class HsSessionTimer {

	interface ITimerCallback {
		void onTimer();
	}

	/**
	 * In milliseconds.
	 */
	static final long PERIOD = 200;

	/**
	 * Copy-on-write lets tick iterate without the lock while sessions register or leave.
	 */
	private static final CopyOnWriteArrayList<ITimerCallback> sCallbacks = new CopyOnWriteArrayList<ITimerCallback>();
	private static Thread sThread;

	static synchronized void regester(ITimerCallback callback) {
		sCallbacks.add(callback);
		if (sThread == null) {
			sThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (tick()) {
						try {
							Thread.sleep(PERIOD);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "HsSessionTimer");
			sThread.setDaemon(true);
			sThread.start();
		}
	}

	/**
	 * Not locked. The thread sees an empty list within PERIOD and ends.
	 */
	static void remove(ITimerCallback callback) {
		sCallbacks.remove(callback);
	}

	private static boolean tick() {
		synchronized (HsSessionTimer.class) {
			// Checked under the same lock as regester, so a callback added now is either seen here
			// or starts a new thread.
			if (sCallbacks.isEmpty()) {
				sThread = null;
				return false;
			}
		}
		for (ITimerCallback callback : sCallbacks) {
			try {
				callback.onTimer();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
