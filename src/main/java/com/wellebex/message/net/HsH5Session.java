/*
 * Drives one session against the quote servers. initiate walks the configured addresses
 * round-robin from the current index until one connects, then runs init and reports
 * TEMPLATE_SYNC_SUCCESS. loginByUser and registerUser each fill a request body with UTF-8 values
 * under the numeric field ids below and send it. userInfo turns the answer into a HashMap for the
 * caller's callback. A successful login also keeps the server's session id from the answer header,
 * which printSessionId shows. Listener events all go through event.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.INetworkServerPush;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.utils.HsWatchTimeUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The H5 session: connects over TCP to the first of its server addresses that answers, loads the
 * template for that server, signs in and registers users (business 3, functions 1001 and 1007).
 * Made by HsSessionManager.createSession.
 */
public class HsH5Session extends HsH5SessionBase {

	/**
	 * These are field ids in the message header (SESSION_ID) and in the user request and answer
	 * bodies. The USER_INFO sequence holds one record per INFO_KEY/INFO_VALUE pair.
	 */
	private static final int SESSION_ID = 8;
	private static final int USER_NAME = 20001;
	private static final int PASSWORD = 20002;
	private static final int APP_KEY = 20003;
	private static final int APP_SECRET = 20004;
	private static final int CLIENT_TYPE = 20005;
	private static final int OS_TYPE = 20006;
	private static final int USER_INFO = 20007;
	private static final int INFO_KEY = 20008;
	private static final int INFO_VALUE = 20009;

	HsH5Session() {
	}

	/**
	 * Connects unless connected, then reports TEMPLATE_SYNC_SUCCESS; when no address answers it
	 * reports CONNECTED_FAIL, or, while initiated, counts a reconnect as HsH5SessionBase does.
	 */
	@Override
	public synchronized void initiate(IOnSessionEvent resp) {
		// super.initiate runs on every call, even for a destroyed or already connected session.
		super.initiate(resp);
		// A destroyed session is not reconnected, and a live connection is kept as it is.
		if (mStatus == SessionStatus.DESTROY || (mConnection != null && mConnection.isConnected())) {
			return;
		}
		// A connection that exists but is no longer connected is shut down first. That sets its
		// shutdown flag, so its reader thread does not also report handleConnectClosed for it.
		if (mConnection != null) {
			mConnection.shutdown();
			mConnection = null;
		}
		// Each address is tried at most once, starting from mCurrentNetworkAddressIndex and
		// wrapping. For example, with 3 addresses and index 2 it tries 2, 0, 1. The index stays on
		// the address that connected, so the next initiate starts there. Each connect may block
		// for CONNECT_TIMEOUT, so three dead addresses hold this synchronized method for about 15
		// seconds. With an empty list the loop does not run.
		int count = mSettings.getNetworkAddrList().size();
		for (int i = 0; i < count && mConnection == null; i++) {
			// The session itself is passed as the HSMessageFoctory that the reader thread hands to
			// every HsSdkMessage it builds.
			NetworkConnection connection = new NetworkConnection(
					mSettings.getNetworkAddr(mCurrentNetworkAddressIndex), mRecvCallback, this);
			if (connection.connect()) {
				mConnection = connection;
			} else {
				mCurrentNetworkAddressIndex = (mCurrentNetworkAddressIndex + 1) % count;
			}
		}
		// When no address connects, a session that is already INITIATED goes through
		// mRecvCallback.handleConnectClosed, the same path a dropped connection takes. Otherwise
		// the listener gets CONNECTED_FAIL.
		if (mConnection == null) {
			if (mStatus == SessionStatus.INITIATED) {
				mRecvCallback.handleConnectClosed();
			} else {
				event(SessionEvents.CONNECTED_FAIL, "no server address answered");
			}
			return;
		}
		// init runs before the status changes and the event is sent, so the listener hears
		// TEMPLATE_SYNC_SUCCESS only after init has finished.
		isReconnect = false;
		init();
		mStatus = SessionStatus.INITIATED;
		event(SessionEvents.TEMPLATE_SYNC_SUCCESS, null);
	}

	/**
	 * The event goes to the listener along with this session; when no listener is set, the event
	 * is dropped.
	 */
	private void event(SessionEvents event, String info) {
		if (mSessionReadyListener != null) {
			mSessionReadyListener.onEvent(event, info, this);
		}
	}

	@Override
	public boolean setPushCallback(final INetworkResponse handler) {
		// The INetworkResponse is wrapped as an INetworkServerPush that ignores the session
		// argument. A null handler is passed on as null.
		return setPushCallback(handler == null ? null : new INetworkServerPush() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage msg, IH5Session session) {
				handler.handleMessage(errors, msg);
			}
		});
	}

	@Override
	public void loginByUser(String userName, String password, final IUserOperationCallback callback) {
		// Login sends business 3 with the user's credentials plus the app key, secret, client type
		// and OS type from the settings. The settings default to empty strings, and null values
		// stay null through bytes.
		HsCommMessage msg = createMessage(3, H5SDK_MSG_LOGIN, H5SDK_MSG_PACKAGE_REQUEST);
		HsCommRecord body = msg.getBodyRecord();
		body.setFieldValue(USER_NAME, bytes(userName));
		body.setFieldValue(PASSWORD, bytes(password));
		body.setFieldValue(APP_KEY, bytes(mSettings.getAppKey()));
		body.setFieldValue(APP_SECRET, bytes(mSettings.getAppSecret()));
		body.setFieldValue(CLIENT_TYPE, bytes(mSettings.getClientType()));
		body.setFieldValue(OS_TYPE, bytes(mSettings.getOSType()));
		sendMessage(msg, new INetworkResponse() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage answer) {
				HashMap<String, String> info = userInfo(errors, answer);
				if (errors == MessageErrors.MSG_SUCCESS) {
					// On success, the server's session id from the answer header is stored as
					// UTF-8 bytes.
					mServerSessionId = bytes(answer.getHeaderRecord().getStringValue(SESSION_ID));
					event(SessionEvents.LOGIN_SUCCESS, null);
				} else {
					// Any failure other than a timeout puts an "error" key in the map, so the
					// event carries the server's error text. A timeout carries "timeout".
					event(SessionEvents.LOGIN_FAILED,
							info.containsKey("error") ? info.get("error") : info.get("userinfo_error"));
				}
				// The callback is optional and runs after the listener event.
				if (callback != null) {
					callback.onResponse(info, HsH5Session.this);
				}
			}
		});
	}

	@Override
	public void registerUser(String userName, String password, HashMap<String, String> userInfo,
			final IUserOperationCallback callback) {
		// Registration sends the same user fields as login, under H5SDK_MSG_CHANGE_USER_INFO.
		// Extra info becomes one sequence record per map entry, in HashMap iteration order. A null
		// map sends no sequence.
		HsCommMessage msg = createMessage(3, H5SDK_MSG_CHANGE_USER_INFO, H5SDK_MSG_PACKAGE_REQUEST);
		HsCommRecord body = msg.getBodyRecord();
		body.setFieldValue(USER_NAME, bytes(userName));
		body.setFieldValue(PASSWORD, bytes(password));
		if (userInfo != null) {
			HsCommSequenceItem infoSeq = body.newSequenceField(USER_INFO);
			for (Map.Entry<String, String> entry : userInfo.entrySet()) {
				HsCommRecord record = infoSeq.newRecord();
				record.setFieldValue(INFO_KEY, bytes(entry.getKey()));
				record.setFieldValue(INFO_VALUE, bytes(entry.getValue()));
			}
		}
		sendMessage(msg, new INetworkResponse() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage answer) {
				if (callback != null) {
					callback.onResponse(userInfo(errors, answer), HsH5Session.this);
				}
			}
		});
	}

	/**
	 * The answer to a user operation as a map: the user's name and info, or "userinfo_error" when
	 * there was no answer, or "error" with the server's error text.
	 */
	private static HashMap<String, String> userInfo(MessageErrors errors, HsCommMessage answer) {
		// For example, a success answer with user name "a" and one info record k=v gives
		// {user_name=a, k=v}. All entries share one map, so an info key "user_name" would replace
		// the name.
		HashMap<String, String> info = new HashMap<String, String>();
		if (errors == MessageErrors.MSG_TIMEOUT) {
			info.put("userinfo_error", "timeout");
		} else if (errors != MessageErrors.MSG_SUCCESS) {
			info.put("error", answer.getErrorInfo());
		} else {
			HsCommRecord body = answer.getBodyRecord();
			info.put("user_name", body.getStringValue(USER_NAME));
			HsFieldItem item = body.getItemByFieldId(USER_INFO);
			// HsNoneItem.NoneItem marks an absent field and is compared by identity. Any other
			// item is cast to a sequence.
			if (item != HsNoneItem.NoneItem) {
				HsCommSequenceItem infoSeq = (HsCommSequenceItem) item;
				for (int i = 0; i < infoSeq.getRecordCount(); i++) {
					HsCommRecord record = infoSeq.getRecord(i);
					info.put(record.getStringValue(INFO_KEY), record.getStringValue(INFO_VALUE));
				}
			}
		}
		return info;
	}

	/**
	 * Returns the UTF-8 bytes, or null for a null string.
	 */
	private static byte[] bytes(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void printSessionId() {
		// Shows the server session id, or "none" until a login has succeeded.
		HsWatchTimeUtil.printMessage("HsH5Session " + mSessionId + " server session id "
				+ (mServerSessionId == null ? "none" : new String(mServerSessionId, StandardCharsets.UTF_8)));
	}
}
