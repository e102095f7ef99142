package com.wellebex.message.net;

/**
 * What a session tells its IOnSessionEvent listener.
 */
public enum SessionEvents {
	/** connected and the template is loaded: messages can be made and sent */
	TEMPLATE_SYNC_SUCCESS,
	/** no server address could be connected, or reconnecting gave up */
	CONNECTED_FAIL,
	/**
	 * Sent after loginByUser's answer, before its callback.
	 */
	LOGIN_SUCCESS,
	/** the event info is the server's error text, or "timeout" */
	LOGIN_FAILED
}
