/*
 * Holds one session's configuration: the server addresses, template path, queue size, timeout and
 * the client identity strings sent at login. The setters implement IH5SessionSettings. The
 * package-private getters are read by the session code, and the address list is returned as the
 * live list.
 */
package com.wellebex.message.net;

import com.wellebex.message.interfaces.IH5SessionSettings;

import java.util.ArrayList;

class SessionSettings implements IH5SessionSettings {

	/**
	 * Addresses are kept in the order added. Duplicates are kept, so initiate tries them once per
	 * entry.
	 */
	private final ArrayList<NetworkAddr> mNetworkAddrList = new ArrayList<NetworkAddr>();
	private String mTemplatePath = "";
	/**
	 * HsSdkMessageQueue.addSdkMessage reads this as its maximum size; it is 100 unless set.
	 */
	private int mQueueSize = 100;
	/** seconds */
	private int mTimeout = 30;
	/**
	 * These are empty until set, and login sends each one as UTF-8 bytes.
	 */
	private String mClientType = "";
	private String mOSType = "";
	private String mAppKey = "";
	private String mAppSecret = "";

	@Override
	public void setNetworkAddr(NetworkAddr addr) {
		mNetworkAddrList.add(addr);
	}

	ArrayList<NetworkAddr> getNetworkAddrList() {
		return mNetworkAddrList;
	}

	NetworkAddr getNetworkAddr(int index) {
		// Throws IndexOutOfBoundsException for an index outside the list.
		return mNetworkAddrList.get(index);
	}

	@Override
	public void setTemplatePath(String path) {
		mTemplatePath = path;
	}

	String getTemplatePath() {
		return mTemplatePath;
	}

	@Override
	public void setQueueSize(int size) {
		mQueueSize = size;
	}

	int getQueueSize() {
		return mQueueSize;
	}

	/**
	 * There is no setter here, so this stays at 30.
	 */
	int getTimeout() {
		return mTimeout;
	}

	@Override
	public void setClientType(String clientType) {
		mClientType = clientType;
	}

	String getClientType() {
		return mClientType;
	}

	@Override
	public void setOSType(String osType) {
		mOSType = osType;
	}

	String getOSType() {
		return mOSType;
	}

	@Override
	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}

	String getAppKey() {
		return mAppKey;
	}

	@Override
	public void setAppSecret(String appSecret) {
		mAppSecret = appSecret;
	}

	String getAppSecret() {
		return mAppSecret;
	}
}
