package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.interfaces.IH5Session;

/**
 * The outcome of sendMessagesync: the result and the answer (the request itself on timeout).
 */
public class HsSyncMessage {

	/**
	 * Volatile, so a value set on one thread is seen by a thread waiting for it.
	 */
	private volatile IH5Session.MessageErrors mErrors;
	private volatile HsCommMessage mMessage;

	public IH5Session.MessageErrors getErrors() {
		return mErrors;
	}

	public void setErrors(IH5Session.MessageErrors errors) {
		mErrors = errors;
	}

	public HsCommMessage getMessage() {
		return mMessage;
	}

	public void setMessage(HsCommMessage message) {
		mMessage = message;
	}
}
