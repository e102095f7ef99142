package com.wellebex.message.interfaces;

import com.wellebex.message.HsCommMessage;

import java.util.HashMap;

/**
 * A session with an H5 quote server: connects, signs in, sends messages and hands their answers
 * and the server's pushes to callbacks.
 */
public interface IH5Session {

	enum SessionErrors {
		SUCCESS, FAILED
	}

	enum MessageErrors {
		/** answered without an error */
		MSG_SUCCESS,
		/** answered with an error number; getErrorNo and getErrorInfo of the answer tell it */
		MSG_PARSE_FAIL,
		/** no answer within the timeout, after every resend */
		MSG_TIMEOUT
	}

	/**
	 * initiate sets INITIATED after connecting and does nothing once the status is DESTROY.
	 */
	enum SessionStatus {
		NEW, INITIATED, DESTROY
	}

	IH5SessionSettings getSessionSettings();

	/**
	 * Connects to the first server address that answers and loads the template; the listener
	 * gets TEMPLATE_SYNC_SUCCESS, or CONNECTED_FAIL.
	 */
	void initiate(IOnSessionEvent resp);

	SessionErrors pause();

	SessionErrors resume();

	SessionErrors destroy();

	HsCommMessage createMessage(int biz, int funcId, int packageType);

	void sendMessage(HsCommMessage msg, INetworkResponse resp);

	void sendMessage(HsCommMessage msg, INetworkResponse resp, Object userinfo);

	/**
	 * @param timeout seconds to wait for the answer to each send
	 * @param resendTimes how many times the message is sent at most
	 */
	void sendMessage(HsCommMessage msg, INetworkResponse handler, Object userinfo, int timeout, int resendTimes);

	/**
	 * NEW until the first successful initiate.
	 */
	SessionStatus getStatus();

	/**
	 * Passing null clears the handler rather than wrapping it.
	 */
	boolean setPushCallback(INetworkServerPush handler);

	/**
	 * Like setPushCallback(INetworkServerPush), for a handler that needs no session.
	 */
	boolean setPushCallback(INetworkResponse handler);

	/**
	 * Signs in; an empty user name signs in as a guest. The listener gets LOGIN_SUCCESS or
	 * LOGIN_FAILED, then the callback gets the user's info, or "error" (the server's error text) or
	 * "userinfo_error" (no answer).
	 */
	void loginByUser(String userName, String password, IUserOperationCallback callback);

	/**
	 * Registers a user with its info; the callback gets the same keys as for loginByUser.
	 */
	void registerUser(String userName, String password, HashMap<String, String> userInfo,
			IUserOperationCallback callback);

	void printSessionId();
}
