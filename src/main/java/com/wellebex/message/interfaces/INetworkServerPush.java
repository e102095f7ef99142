package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

/**
 * Gets the messages the server pushes (package type 4).
 */
public interface INetworkServerPush {

	/**
	 * The session is passed along, so one handler can serve several sessions.
	 */
	void handleMessage(IH5Session.MessageErrors errors, HsCommMessage msg, IH5Session session);
}
