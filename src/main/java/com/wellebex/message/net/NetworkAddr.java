/*
 * A mutable host and port pair that NetworkConnection connects to; the port is 0 until set.
 */
package com.wellebex.message.net;

/**
 * A quote server's host and port.
 */
public class NetworkAddr {

	private String mServerIP;
	private int mServerPort;

	public String getServerIP() {
		return mServerIP;
	}

	public void setServerIP(String serverIP) {
		mServerIP = serverIP;
	}

	public int getServerPort() {
		return mServerPort;
	}

	public void setServerPort(int serverPort) {
		mServerPort = serverPort;
	}
}
