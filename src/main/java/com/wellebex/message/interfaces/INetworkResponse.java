package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

/**
 * Gets the answer to a message; on MSG_TIMEOUT the message is the request itself.
 */
public interface INetworkResponse {

	/**
	 * On MSG_PARSE_FAIL, the answer's getErrorInfo holds the server's error text.
	 */
	void handleMessage(IH5Session.MessageErrors errors, HsCommMessage msg);
}
