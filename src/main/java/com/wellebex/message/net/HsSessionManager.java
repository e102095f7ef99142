package com.wellebex.message.net;

import com.wellebex.message.HsSessionException;
import com.wellebex.message.interfaces.IH5Session;

import java.util.HashMap;

/**
 * Keeps the sessions by the key they were created under; destroy() removes a session.
 */
public class HsSessionManager {

	private static final HashMap<String, IH5Session> sSessions = new HashMap<String, IH5Session>();

	/**
	 * @throws HsSessionException when a session with this key exists
	 */
	public static synchronized IH5Session createSession(String key) throws HsSessionException {
		// Keys are unique among live sessions; the same key is used again only after
		// removeSession.
		if (sSessions.containsKey(key)) {
			throw new HsSessionException("session " + key + " exists");
		}
		HsH5Session session = new HsH5Session();
		// The key also becomes the session's id.
		session.setSessionId(key);
		sSessions.put(key, session);
		return session;
	}

	/**
	 * Frees the key for a new createSession.
	 */
	static synchronized void removeSession(String key) {
		sSessions.remove(key);
	}
}
