/*
 * Runs a periodic tick on its own HandlerThread and calls each registered ITimerCallback under the
 * list lock, printing any exception they throw. The constructor stores itself as the static
 * instance, and each message uses the interval in ms as its what code. Rescheduling stops once no
 * callbacks remain, and register starts it again.
 */
package com.obleto.maji.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

public final class QWTimer {
	public static int S_TIME = 5 * 1000;
	private static QWTimer mtimer = null;

	public static QWTimer getInstance() {
		if (mtimer == null) {
			new QWTimer();
		}
		return mtimer;
	}

	private static long sLastSendTime;
	private static Handler mTimerHandler;

	public interface ITimerCallback {
		void onTimer();

		void setTimerInterval();
	}

	private static ArrayList<ITimerCallback> S_Callbacks;

	public QWTimer() {
		mtimer = this;

		S_Callbacks = new ArrayList<ITimerCallback>();

		HandlerThread uIhandlerThread = new HandlerThread("timer");
		uIhandlerThread.start();

		mTimerHandler = new Handler(uIhandlerThread.getLooper(),
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						long time = System.currentTimeMillis();
						// A message up to 300 ms early still fires: with S_TIME 5000 and the last
						// tick at 0, one arriving at 4750 runs; earlier ones are dropped without
						// rescheduling.
						if (time - sLastSendTime + 300 >= S_TIME) {
							if (S_TIME >= 0) {
								onTimer();
							}
							sLastSendTime = time;

							if (S_Callbacks.size() != 0)
								mTimerHandler.sendEmptyMessageDelayed(S_TIME,
										S_TIME);
						}
						return true;
					}
				});

		mTimerHandler.sendEmptyMessageDelayed(S_TIME, S_TIME);
	}

	private void onTimer() {
		synchronized (S_Callbacks) {
			for (ITimerCallback callback : S_Callbacks) {
				try {
					callback.onTimer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void register(ITimerCallback callback) {
		if (callback == null) {
			return;
		}

		callback.setTimerInterval();
		synchronized (S_Callbacks) {
			if (S_Callbacks.contains(callback)) {
				return;
			}
			S_Callbacks.add(callback);
			if (!mTimerHandler.hasMessages(S_TIME)) {
				mTimerHandler.sendEmptyMessageDelayed(S_TIME, S_TIME);
			}
		}
	}

	public void remove(ITimerCallback callback) {
		if (callback == null) {
			return;
		}
		synchronized (S_Callbacks) {
			if (S_Callbacks.contains(callback)) {
				S_Callbacks.remove(callback);
			}
		}
	}

	/**
	 * Converts seconds to ms, e.g. 3 to 3000, and posts a message under the new code; messages
	 * already queued stay and pass through the time check in the handler.
	 */
	public void setTimerInteval(int second) {
		if (second <= 0) {
			return;
		}

		int time = second * 1000;
		if (time != S_TIME) {
			S_TIME = time;
			mTimerHandler.sendEmptyMessageDelayed(S_TIME, S_TIME);
		}
	}
}
