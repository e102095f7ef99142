/*
 * Owns one socket. connect opens it with a timeout, starts a daemon reader thread and reports
 * handleConnected; send writes whole frames under the object's lock. The reader reads a
 * fixed-length header, then exactly the body length the header gives, and passes each HsSdkMessage
 * to handleMessage on the reader thread. A read or write error closes the socket. shutdown marks
 * the close as deliberate, so the reader stays quiet instead of reporting handleConnectClosed.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.utils.HsWatchTimeUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP connection to a quote server. A reader thread cuts the stream into frames (see
 * HsProtoHeader) and hands each to handleMessage; when the connection drops, unless shutdown
 * closed it, it reports handleConnectClosed.
 */
class NetworkConnection {

	interface IConnectResponse {
		void handleTimeout(HsSdkMessage msg);

		void handleMessage(HsSdkMessage msg);

		void handleConnectClosed();

		void handleConnected();
	}

	/**
	 * This is the number of milliseconds a connect may block for one address.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private final NetworkAddr mAddr;
	private final IConnectResponse mResponse;
	private final HSMessageFoctory mFactory;
	private Socket mSocket;
	private OutputStream mOut;
	private volatile boolean mShutdown;

	NetworkConnection(NetworkAddr addr, IConnectResponse response, HSMessageFoctory factory) {
		mAddr = addr;
		mResponse = response;
		mFactory = factory;
	}

	/**
	 * Connects, blocking for up to CONNECT_TIMEOUT milliseconds.
	 */
	boolean connect() {
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(mAddr.getServerIP(), mAddr.getServerPort()), CONNECT_TIMEOUT);
			socket.setTcpNoDelay(true);
			// The output stream is taken before mSocket is set, so if that step fails, mSocket
			// stays null and connect returns false.
			mOut = socket.getOutputStream();
			mSocket = socket;
		} catch (IOException e) {
			HsWatchTimeUtil.printMessage("NetworkConnection " + mAddr.getServerIP() + ":" + mAddr.getServerPort() + " " + e);
			return false;
		}
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		}, "NetworkConnection " + mAddr.getServerIP() + ":" + mAddr.getServerPort());
		reader.setDaemon(true);
		reader.start();
		// handleConnected runs on the connecting thread after the reader has started, so it may
		// run at the same time as the first handleMessage calls.
		mResponse.handleConnected();
		return true;
	}

	boolean isConnected() {
		// Returns false before a successful connect, after the socket closes for any reason, and
		// after shutdown.
		return mSocket != null && !mSocket.isClosed() && !mShutdown;
	}

	/**
	 * Synchronized so that frames from different threads do not interleave on the stream. A write
	 * error drops the data and closes the socket; the reader then fails and, unless shut down,
	 * reports handleConnectClosed.
	 */
	synchronized void send(byte[] data) {
		try {
			mOut.write(data);
			mOut.flush();
		} catch (IOException e) {
			close();
		}
	}

	void shutdown() {
		// The flag is set before closing, so the reader, which fails on the closed socket, already
		// sees it.
		mShutdown = true;
		close();
	}

	/**
	 * Expects a socket from a successful connect. Socket.close on an already closed socket does
	 * nothing.
	 */
	private void close() {
		try {
			mSocket.close();
		} catch (IOException ignored) {
		}
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
			while (true) {
				// Each frame is HsProtoHeader.LENGTH header bytes followed by getmBodyLength()
				// body bytes. readFully waits for all of them and throws EOFException when the
				// stream ends, which lands in the IOException branch.
				byte[] head = new byte[HsProtoHeader.LENGTH];
				in.readFully(head);
				HsProtoHeader header = HsProtoHeader.parse(head);
				byte[] body = new byte[header.getmBodyLength()];
				in.readFully(body);
				HsSdkMessage msg = new HsSdkMessage(mFactory);
				msg.setHeader(header);
				msg.setMessage(body);
				mResponse.handleMessage(msg);
			}
		} catch (IOException e) {
			close();
		}
		// This is reached only after the read loop fails, so each connection reports
		// handleConnectClosed at most once, and not at all after shutdown.
		if (!mShutdown) {
			mResponse.handleConnectClosed();
		}
	}
}
