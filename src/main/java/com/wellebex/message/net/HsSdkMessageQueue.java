package com.wellebex.message.net;

import com.wellebex.message.HsSdkMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The messages waiting for their answers, by sequence number. A message not answered within its
 * timeout, counted from its last send, is sent again until it has been sent maxSendTimes times,
 * and then given up as timed out. Past the settings' queue size the oldest is given up.
 * Callbacks are called outside the queue's lock, from checkMessageTimeout.
 */
class HsSdkMessageQueue {

	private static class Entry {
		final HsSdkMessage message;
		long since;
		/**
		 * The first send counts, so with maxSendTimes 3 a message is resent at most twice.
		 */
		int sends = 1;

		Entry(HsSdkMessage message, long since) {
			this.message = message;
			this.since = since;
		}
	}

	private final HsH5SessionBase mSession;
	private final LinkedHashMap<Integer, Entry> mEntries = new LinkedHashMap<Integer, Entry>();
	private final ArrayList<HsSdkMessage> mGivenUp = new ArrayList<HsSdkMessage>();

	HsSdkMessageQueue(HsH5SessionBase session) {
		mSession = session;
	}

	synchronized void addSdkMessage(HsSdkMessage message) {
		// A message with an equal sequence number replaces the waiting one and takes over its
		// place in the order.
		mEntries.put(message.getSequenceNo(), new Entry(message, System.currentTimeMillis()));
		Iterator<Entry> oldest = mEntries.values().iterator();
		// Insertion order puts the oldest first. With queue size 100, a 101st message gives up the
		// first one. With size 0, even the new message is given up.
		while (mEntries.size() > mSession.mSettings.getQueueSize()) {
			mGivenUp.add(oldest.next().message);
			oldest.remove();
		}
	}

	/**
	 * Returns null when the message was answered, given up, or never added.
	 */
	synchronized HsSdkMessage removeMessage(int sequenceNo) {
		Entry entry = mEntries.remove(sequenceNo);
		return entry == null ? null : entry.message;
	}

	void checkMessageTimeout() {
		ArrayList<HsSdkMessage> resend = new ArrayList<HsSdkMessage>();
		ArrayList<HsSdkMessage> timedOut;
		synchronized (this) {
			timedOut = new ArrayList<HsSdkMessage>(mGivenUp);
			mGivenUp.clear();
			long now = System.currentTimeMillis();
			Iterator<Entry> it = mEntries.values().iterator();
			while (it.hasNext()) {
				Entry entry = it.next();
				// Time counts from the later of the last (re)send and the message's send time.
				// timeout is in milliseconds.
				if (now - Math.max(entry.since, entry.message.getSendTime()) < entry.message.timeout) {
					continue;
				}
				if (entry.sends < entry.message.maxSendTimes) {
					entry.sends++;
					entry.since = now;
					resend.add(entry.message);
				} else {
					it.remove();
					timedOut.add(entry.message);
				}
			}
		}
		// Resends and timeout callbacks run after the lock is released, so they may call back into
		// this queue.
		for (HsSdkMessage message : resend) {
			mSession.reSendMessage(message);
		}
		for (HsSdkMessage message : timedOut) {
			mSession.onMessageTimeout(message);
		}
	}
}
