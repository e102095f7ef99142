package com.wellebex.message.interfaces;

import com.wellebex.message.net.NetworkAddr;

/**
 * Settings of a session, made before initiate.
 */
public interface IH5SessionSettings {

	/**
	 * Adds a server address; the session tries them in the order added.
	 */
	void setNetworkAddr(NetworkAddr addr);

	/**
	 * A directory, ending with a separator, where a template file of a server may be put.
	 */
	void setTemplatePath(String path);

	/**
	 * Most messages waiting for their answers; beyond it the oldest is given up as timed out.
	 */
	void setQueueSize(int size);

	/**
	 * Sent with every loginByUser, together with the app key, app secret and OS type.
	 */
	void setClientType(String clientType);

	void setOSType(String osType);

	void setAppKey(String appKey);

	void setAppSecret(String appSecret);
}
