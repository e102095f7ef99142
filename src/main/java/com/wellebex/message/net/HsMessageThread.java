/*
 * Runs a callback over queued messages on one daemon thread, in the order sendMessage added them.
 * start must be called before anything is handled. stop interrupts the thread, which then exits at
 * its next take, and messages still queued are never handled.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsSdkMessage;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A daemon thread that hands the messages given to sendMessage, in order, to its callback.
 */
class HsMessageThread {

	interface Callback {
		boolean handleMessage(HsSdkMessage msg);
	}

	private final LinkedBlockingQueue<HsSdkMessage> mMessages = new LinkedBlockingQueue<HsSdkMessage>();
	private final Thread mThread;

	HsMessageThread(String name, final Callback callback) {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					HsSdkMessage msg;
					// take blocks while the queue is empty. An interrupt makes it throw even when
					// messages are waiting.
					try {
						msg = mMessages.take();
					} catch (InterruptedException e) {
						return;
					}
					try {
						callback.handleMessage(msg);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}, name);
		// The thread is a daemon, so a waiting loop does not keep the JVM running.
		mThread.setDaemon(true);
	}

	/**
	 * Call this only once; Thread.start throws IllegalThreadStateException on a second call.
	 */
	void start() {
		mThread.start();
	}

	void stop() {
		mThread.interrupt();
	}

	void sendMessage(HsSdkMessage msg) {
		// The queue is unbounded, so add never blocks the sender.
		mMessages.add(msg);
	}
}
