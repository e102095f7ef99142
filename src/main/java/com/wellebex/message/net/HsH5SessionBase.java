/*
 * Runs a client session that sends request messages over a NetworkConnection and routes replies
 * and server pushes back to callers. Each outgoing HsCommMessage is wrapped in an HsSdkMessage
 * with a protocol header, recorded in mQueue by sequence number, then written if the connection is
 * up. Incoming messages reach mRecvCallback, are handed to the "Dispatcher" thread, matched to
 * their queued request and passed to that request's callback or to the push listener. A shared
 * timer drives onTimer, which checks queued messages for timeout and sends heartbeats while
 * INITIATED. The constructor starts two worker threads that only destroy stops.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.INetworkServerPush;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.template.TemplateParser;
import com.wellebex.message.utils.HsWatchTimeUtil;

abstract class HsH5SessionBase extends HSMessageFoctory
		implements IH5Session, HsSessionTimer.ITimerCallback {
	static class TempCls {
		public HsCommMessage message;
	}
	
	/**
	 * Compared with getPackageType in dispatchMessage: value 4 routes a message to the push
	 * listener, any other value to the queued request's callback.
	 */
	public static final int H5SDK_MSG_PACKAGE_REQUEST = 0; // 上行调用
	public static final int H5SDK_MSG_PACKAGE_ANSWER = 1; // 应答数据包
	public static final int H5SDK_MSG_PACKAGE_PUSH = 4; // 服务端主动推送
	public static final int H5SDK_MSG_LOGIN = 1001;
	public static final int H5SDK_MSG_LOGOUT = 1002;
	public static final int H5SDK_MSG_HEARTBEAT = 1003;
	public static final int H5SDK_MSG_CHANGE_USER_INFO = 1007;
	public static final String H5_PROTOCOL_TEMPLATE = "h5_protocol_template";
	/**
	 * Used as the default send count by the short sendMessage overloads and as the reconnect limit
	 * in handleConnectClosed.
	 */
	protected static final int RESEND_TIMES = 3;
	protected static final String TEMPLATE_CRC = "template_crc_";
	protected static final String TEMPLATE_VERSION = "template_version_";

	/**
	 * Receives connection events; handleMessage only forwards to the Dispatcher thread, so
	 * callbacks run there and not on the thread that reports the message.
	 */
	protected NetworkConnection.IConnectResponse mRecvCallback = new NetworkConnection.IConnectResponse() {
		// Counts reconnect attempts since the last successful connect.
		private int mTryCount = 0;
		@Override
		public void handleTimeout(HsSdkMessage msg) {

		}

		@Override
		public void handleMessage(HsSdkMessage sdkMessage) {
			// Null after stopThreads, so messages that arrive after destroy are dropped.
			if (mDispatchHandler != null) {
				mDispatchHandler.sendMessage(sdkMessage);
			}
		}

		@Override
		public void handleConnectClosed() {
			HsWatchTimeUtil.printMessage("HsH5Session handleConnectClosed  " + mStatus);
			// With RESEND_TIMES 3, closes while INITIATED reconnect at counts 0, 1 and 2, three
			// attempts; the fourth close reports CONNECTED_FAIL. Closes in any other status do
			// nothing.
			if (mStatus == SessionStatus.INITIATED && mTryCount < RESEND_TIMES) {
				mTryCount++;
				isReconnect = true;
				initiate(mSessionReadyListener);
			} else if (mStatus == SessionStatus.INITIATED && mTryCount >= RESEND_TIMES) {
				isReconnect = false;
				mSessionReadyListener.onEvent(SessionEvents.CONNECTED_FAIL, null, HsH5SessionBase.this);
			}
		}

		@Override
		public void handleConnected() {
			HsWatchTimeUtil.printMessage("HsH5Session handleConnected");
			// A successful connect restores the full reconnect budget.
			mTryCount = 0;
		}
	};

	/**
	 * Null until a subclass connects and again after pause or destroy; every write checks both
	 * null and isConnected.
	 */
	protected NetworkConnection mConnection;
	protected SessionStatus mStatus = SessionStatus.NEW;
	protected SessionSettings mSettings = new SessionSettings();
	/**
	 * Milliseconds; starts at 0, so the first heartbeat check sends at once.
	 */
	protected long mLastHeartbeatSendedTime;
	protected long mHeartbeatSequenceNo;
	protected int mCurrentNetworkAddressIndex;
	protected String mSessionId;
	protected boolean isReconnect;
	/**
	 * Written into header field 8 of every outgoing message.
	 */
	protected byte[] mServerSessionId;
	protected IOnSessionEvent mSessionReadyListener;
	protected INetworkServerPush mPushCallbackListener;
	protected HsMessageThread mDispatchHandler;
	protected HsMessageThread mSenderHandler;
	/**
	 * Shared by caller threads, the Dispatcher thread and the timer; adds and removes here
	 * synchronize on it.
	 */
	protected final HsSdkMessageQueue mQueue = new HsSdkMessageQueue(this);

	/**
	 * Writes messages handed over by reSendMessage; when disconnected the write is skipped while
	 * the entry stays in mQueue.
	 */
	private final HsMessageThread.Callback mSendMessageCallback = new HsMessageThread.Callback() {

		@Override
		public boolean handleMessage(HsSdkMessage msg) {
			if (msg == null)
				return false;
			if (mConnection != null && mConnection.isConnected()) {
				send(msg);
			}
			return true;
		}
	};

	/**
	 * Takes the matching request out of mQueue before delivering; inputs that are neither message
	 * nor sync are still removed but otherwise ignored.
	 */
	private final HsMessageThread.Callback mDispatchMessageCallback = new HsMessageThread.Callback() {
		@Override
		public boolean handleMessage(HsSdkMessage msg) {
			if (msg == null)
				return false;
			HsSdkMessage sendedmsg = removeSdkMessageFromQueue(msg);
			if (msg.isMessage()) {
				dispatchMessage(msg, sendedmsg);
			} else if (msg.isSyn()) {
				processSync(msg);
			}
			return true;
		}
	};

	/**
	 * Registration with the shared timer is undone only by destroy, as is the thread start.
	 */
	protected HsH5SessionBase() {
		HsSessionTimer.regester(this);
		startThreads();
	}

	/**
	 * The template path depends on settings and the current address, so settings must be filled
	 * before init.
	 */
	@Override
	public void init() {
		TemplateParser tpl = new TemplateParser(getTemplateFilePath());
		mBizs = tpl.getBizs();
	}

	@Override
	public IH5SessionSettings getSessionSettings() {
		return mSettings;
	}

	/**
	 * The base version only records the listener; handleConnectClosed, resume and sendMessage all
	 * go through this method to start a connection.
	 */
	@Override
	public void initiate(IOnSessionEvent resp) {
		mSessionReadyListener = resp;
	}

	private void startThreads() {
		mSenderHandler = new HsMessageThread("sender", mSendMessageCallback);
		mSenderHandler.start();
		mDispatchHandler = new HsMessageThread("Dispatcher", mDispatchMessageCallback);
		mDispatchHandler.start();
	}

	/**
	 * Synchronized and nulling each field, so a second call stops nothing twice.
	 */
	protected synchronized void stopThreads() {
		if (mSenderHandler != null) {
			mSenderHandler.stop();
			mSenderHandler = null;
		}

		if (mDispatchHandler != null) {
			mDispatchHandler.stop();
			mDispatchHandler = null;
		}
	}

	@Override
	public SessionErrors pause() {
		mStatus = SessionStatus.NEW;

		if (mConnection != null) {
			mConnection.shutdown();
			mConnection = null;
		}

		return SessionErrors.SUCCESS;
	}

	@Override
	public SessionErrors resume() {
		initiate(mSessionReadyListener);
		return SessionErrors.SUCCESS;
	}

	@Override
	public SessionErrors destroy() {
		if (mConnection != null) {
			mConnection.shutdown();
			mConnection = null;
		}
		stopThreads();
		HsSessionTimer.remove(this);
		mStatus = SessionStatus.DESTROY;
		HsSessionManager.removeSession(mSessionId);
		return SessionErrors.SUCCESS;
	}

	/**
	 * data supplies only the body length; the message attribute is fixed at 1 and funcId becomes
	 * the message id.
	 */
	protected HsProtoHeader createHeader(byte flag, int funcId, byte[] data) {
		HsProtoHeader header = new HsProtoHeader();
		header.setProtoFlag(flag);
		header.setmBodyLength(data.length);
		header.setMessageAttr((short) 1);
		header.setMessageId(funcId);
		return header;
	}

	protected HsSdkMessage createSdkMessage(byte[] data, HsProtoHeader header) {
		HsSdkMessage sdkMessgage = new HsSdkMessage(this);
		sdkMessgage.setHeader(header);
		sdkMessgage.setMessage(data);
		return sdkMessgage;
	}

	/**
	 * The message is serialized here only to size the header.
	 */
	private HsSdkMessage createSdkMessage(HsCommMessage msg) {
		HsSdkMessage sdkMessgage = new HsSdkMessage(this);
		HsProtoHeader header = createHeader(HsSdkMessage.SDK_MSG, msg.getFuncId(), msg.serialize());
		sdkMessgage.setHeader(header);
		sdkMessgage.setMessage(msg);
		return sdkMessgage;
	}

	/**
	 * Empty hook for sync packets from the Dispatcher thread.
	 */
	protected void processSync(HsSdkMessage sdkMessage) {
	}

	/**
	 * Integer.MIN_VALUE means no error; any other errorNo, 0 included, is reported as
	 * MSG_PARSE_FAIL. Exceptions are printed and swallowed so a failing callback cannot end the
	 * Dispatcher thread.
	 */
	protected void dispatchMessage(HsSdkMessage recvMsg, HsSdkMessage sendedMsg) {
		try {
			HsCommMessage commMessage = recvMsg.getCommMessage();
			int packageType = commMessage.getPackageType();
			long errorNo = commMessage.getErrorNo();
			if (errorNo != Integer.MIN_VALUE) {
				String infoStr = String.format(" ErrorNo: %d  , ErrorInfo: %s", errorNo, commMessage.getErrorInfo());
				System.out.println(infoStr);
				if (H5SDK_MSG_PACKAGE_PUSH == packageType) {
					if (mPushCallbackListener != null)
						mPushCallbackListener.handleMessage(MessageErrors.MSG_PARSE_FAIL, commMessage, this);
				} else {
					if (sendedMsg != null && sendedMsg.callback != null)
						sendedMsg.callback.handleMessage(MessageErrors.MSG_PARSE_FAIL, commMessage);
				}

			} else {
				if (H5SDK_MSG_PACKAGE_PUSH == packageType) {
					if (mPushCallbackListener != null)
						mPushCallbackListener.handleMessage(MessageErrors.MSG_SUCCESS, commMessage, this);
				} else {
					if (sendedMsg != null && sendedMsg.callback != null)
						sendedMsg.callback.handleMessage(MessageErrors.MSG_SUCCESS, commMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the queued request by the received sequence number.
	 */
	protected HsSdkMessage removeSdkMessageFromQueue(HsSdkMessage sdkMessage) {
		if (sdkMessage == null) {
			return null;
		}
		synchronized (mQueue) {
			return mQueue.removeMessage(sdkMessage.getSequenceNo());
		}
	}

	@Override
	public void sendMessage(HsCommMessage msg, INetworkResponse resp) {
		sendMessage(msg, resp, null, mSettings.getTimeout(), RESEND_TIMES);
	}

	@Override
	public void sendMessage(HsCommMessage msg, INetworkResponse resp, Object userinfo) {
		sendMessage(msg, resp, userinfo, mSettings.getTimeout(), RESEND_TIMES);
	}

	/**
	 * timeout is in seconds: 30 becomes 30000 ms in sdkMsg.timeout.
	 */
	@Override
	public void sendMessage(HsCommMessage msg, INetworkResponse handler, Object userinfo, int timeout,
			int resendTimes) {
		msg.getHeaderRecord().setFieldValue(8, mServerSessionId);
		HsSdkMessage sdkMsg = createSdkMessage(msg);
		sdkMsg.extra = userinfo;
		sdkMsg.maxSendTimes = resendTimes;
		sdkMsg.timeout = timeout * 1000;
		sdkMsg.callback = handler;

		// If not connected, a connection is started first; when none is made this send is skipped,
		// and the queued message is then resent or timed out by the queue.
		if (mConnection == null || !mConnection.isConnected()) {
			initiate(mSessionReadyListener);
		}
		// The message is queued before sending, so a very fast reply finds its queued entry.
		synchronized (mQueue) {
			mQueue.addSdkMessage(sdkMsg);
		}
		send(sdkMsg);
	}

	/**
	 * Send time and count change only when bytes were actually written.
	 */
	private void send(HsSdkMessage sdkMsg) {
		if (mConnection != null && mConnection.isConnected()) {
			mConnection.send(sdkMsg.serialize());
			sdkMsg.setSendTime(System.currentTimeMillis());
			sdkMsg.sendedTimes++;
		}

	}

	/**
	 * Must not run on the Dispatcher thread: the reply's callback runs there, so it would wait out
	 * the full timeout. A timeout of 0 gives wait(0), which waits until notified.
	 */
	public HsSyncMessage sendMessagesync(HsCommMessage msg, Object userinfo, int timeout, int resendTimes) {
		final HsSyncMessage result = new HsSyncMessage();
		INetworkResponse tHandler = new INetworkResponse() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage msg) {
				// A non-null error is the completion signal the waiting caller checks.
				result.setErrors(errors);
				result.setMessage(msg);
				synchronized (result) {
					result.notify();
				}
			}
		};
		sendMessage(msg, tHandler, userinfo, timeout, resendTimes);

		try {
			synchronized (result) {
				// A reply that came before this point has already set the error; no wait then.
				if (result.getErrors() == null) {
					result.wait(timeout * 1000);
				}
				if (result.getErrors() == null) {
					// A spurious wakeup lands here too; on timeout the result carries the original
					// request.
					result.setErrors(MessageErrors.MSG_TIMEOUT);
					result.setMessage(msg);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Passes the message to the sender thread instead of writing on the caller's thread.
	 */
	protected void reSendMessage(HsSdkMessage sdkMsg) {
		mSenderHandler.sendMessage(sdkMsg);
	}

	@Override
	public SessionStatus getStatus() {
		return mStatus;
	}

	@Override
	public boolean setPushCallback(INetworkServerPush handler) {
		mPushCallbackListener = handler;
		return true;
	}

	/**
	 * Runs on the shared timer's thread.
	 */
	@Override
	public void onTimer() {
		mQueue.checkMessageTimeout();
		if (mStatus == SessionStatus.INITIATED) {
			sendHeartbeatMessage(false);
		}
	}

	/**
	 * Reports MSG_TIMEOUT with the original request message; heartbeats carry no callback and are
	 * skipped.
	 */
	void onMessageTimeout(HsSdkMessage hsSdkMessage) {
		if (hsSdkMessage != null && hsSdkMessage.callback != null) {
			hsSdkMessage.callback.handleMessage(MessageErrors.MSG_TIMEOUT, hsSdkMessage.getCommMessage());
		}
	}

	void onSyncTimeout(HsSdkMessage hsSdkMessage) {
		hsSdkMessage.getSequenceNo();
	}

	/**
	 * With an empty address list or an index past its end this returns "".
	 */
	protected String getHostAndPort() {
		int addressCount = mSettings.getNetworkAddrList().size();
		if (addressCount > mCurrentNetworkAddressIndex) {
			NetworkAddr address = mSettings.getNetworkAddr(mCurrentNetworkAddressIndex);
			return address.getServerIP() + address.getServerPort();
		}
		return "";
	}

	private String getTemplateFilePath() {
		return mSettings.getTemplatePath() + H5_PROTOCOL_TEMPLATE + getHostAndPort();
	}


	/**
	 * Get the id this session is registered under in the session manager
	 * 
	 * @return session id
	 */
	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}

	public void sendHeartbeatMessage(boolean forceSend) {
		if (mConnection != null && mConnection.isConnected()) {
			// send at most once every 10 seconds unless forced
			final long timeout = 1000 * 10;
			long now = System.currentTimeMillis();
			// Last sent at 100000, a call at 105000 gives -5000 and sends nothing; at 110000 it
			// gives 0 and sends.
			long time = now - mLastHeartbeatSendedTime - timeout;
			if (forceSend || time >= 0L) {
				HsCommMessage heartbeatMsg = createMessage(3, H5SDK_MSG_HEARTBEAT, H5SDK_MSG_PACKAGE_REQUEST);
				// No callback, so a heartbeat's reply or timeout is not reported to anyone.
				sendMessage(heartbeatMsg, null);
				mLastHeartbeatSendedTime = now;
			}
		}
	}

}
