/*
 * A callback that receives a user operation's answer as a string map, together with the session
 * that sent it.
 */
package com.wellebex.message.interfaces;

import java.util.HashMap;

public interface IUserOperationCallback {

	void onResponse(HashMap<String, String> userInfo, IH5Session session);
}
