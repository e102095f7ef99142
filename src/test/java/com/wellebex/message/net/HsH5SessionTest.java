/*
 * Runs HsH5Session against the QuoteServer started fresh on its own port for each test, and
 * against a mute loopback server that reads and records frames but never answers. session() builds
 * a session under a new key, points it at a port and sends every session event into one queue.
 * Tests poll that queue, and the mute server's frame queue, with time limits, so a missing event
 * yields null rather than a hang. stopServers destroys every session the test made, then stops the
 * quote server and closes the mute socket if one was opened.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSessionException;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5Session.MessageErrors;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.quoteserver.QuoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Sessions against the quote server replacement on loopback, and against a server that never
 * answers.
 */
public class HsH5SessionTest {

	/**
	 * Counts up across test instances, so each session() call gets a fresh key ("test1", "test2",
	 * …); createSession refuses a second live session under one key (see oneSessionPerKey).
	 */
	private static int sKeys;
	/**
	 * The port QuoteServer.start returned; stopServers passes it back to QuoteServer.stop.
	 */
	private int mPort;
	/**
	 * JUnit builds a new instance for each test, so this holds only the current test's sessions.
	 */
	private final List<IH5Session> mSessions = new ArrayList<IH5Session>();
	/**
	 * Filled from the sessions' callback threads; a LinkedBlockingQueue lets the test thread wait
	 * on it with poll.
	 */
	private final BlockingQueue<SessionEvents> mEvents = new LinkedBlockingQueue<SessionEvents>();
	/**
	 * Stays null unless the test called muteServer.
	 */
	private ServerSocket mMute;
	/**
	 * The message id of each frame the mute server has read in full, in arrival order.
	 */
	private final BlockingQueue<Integer> mMuteFrames = new LinkedBlockingQueue<Integer>();

	@Before
	public void startServer() throws IOException {
		mPort = QuoteServer.start(0);
	}

	@After
	public void stopServers() throws IOException {
		for (IH5Session session : mSessions) {
			session.destroy();
		}
		QuoteServer.stop(mPort);
		if (mMute != null) {
			mMute.close();
		}
	}

	private HsH5Session session(int port) throws HsSessionException {
		// Cast because the tests call HsH5Session methods such as sendMessagesync.
		HsH5Session session = (HsH5Session) HsSessionManager.createSession("test" + (++sKeys));
		mSessions.add(session);
		NetworkAddr addr = new NetworkAddr();
		addr.setServerIP("127.0.0.1");
		addr.setServerPort(port);
		// The address must be in the settings before initiate, which starts the connection whose
		// outcome arrives as events (CONNECTED_FAIL when nothing listens).
		session.getSessionSettings().setNetworkAddr(addr);
		session.initiate(new IOnSessionEvent() {
			@Override
			public void onEvent(SessionEvents event, String eventInfo, IH5Session session) {
				mEvents.add(event);
			}
		});
		return session;
	}

	private HsH5Session loggedIn() throws Exception {
		HsH5Session session = session(mPort);
		// Template sync is the first event expected after connecting; login is sent only once it
		// has arrived.
		assertEquals(SessionEvents.TEMPLATE_SYNC_SUCCESS, mEvents.poll(2, TimeUnit.SECONDS));
		// The quote server accepts an empty user name and password, and no callback is needed
		// since success arrives as an event.
		session.loginByUser("", "", null);
		assertEquals(SessionEvents.LOGIN_SUCCESS, mEvents.poll(2, TimeUnit.SECONDS));
		return session;
	}

	/** A server that accepts one connection, reads its frames and answers none. */
	private int muteServer() throws IOException {
		// Port 0 picks a free port; backlog 50; bound to loopback only.
		mMute = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Accepts just one connection, then reads it until the stream ends or the
					// socket fails.
					Socket socket = mMute.accept();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						// A frame is a fixed-length header followed by a body whose length the
						// header gives; readFully blocks until each part is complete and throws
						// EOFException at end of stream, which ends the loop.
						byte[] head = new byte[HsProtoHeader.LENGTH];
						in.readFully(head);
						HsProtoHeader header = HsProtoHeader.parse(head);
						in.readFully(new byte[header.getmBodyLength()]);
						// Only the message id is kept; the body bytes are read just to reach the
						// next header.
						mMuteFrames.add(header.getMessageId());
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
		// A daemon thread left blocked on read or accept does not keep the JVM alive.
		thread.setDaemon(true);
		thread.start();
		return mMute.getLocalPort();
	}

	private static HsCommMessage request(IH5Session session, int funcId, String code, String codeType) {
		HsCommMessage msg = session.createMessage(3, funcId, 0);
		// Fields 48 and 167 carry the stock code and code type.
		msg.getBodyRecord().setFieldValue(48, code.getBytes());
		msg.getBodyRecord().setFieldValue(167, codeType.getBytes());
		return msg;
	}

	/** The fields of the data file's last "min" row of a stock: time, price, volume. */
	private static String[] lastMinute(String stock) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				QuoteServer.class.getResourceAsStream("stocks.csv"), StandardCharsets.UTF_8));
		String[] last = null;
		boolean in = false;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			// Each "stock," line starts a section; the trailing comma keeps "600570" from matching
			// a longer code that begins with it.
			if (line.startsWith("stock,")) {
				in = line.startsWith("stock," + stock + ",");
			} else if (in && line.startsWith("min,")) {
				// Each later "min" row of the section overwrites the last, so the final one wins;
				// null when the stock or its rows are absent.
				last = line.substring(4).split(",");
			}
		}
		reader.close();
		return last;
	}

	@Test
	public void marketListFromTheServer() throws Exception {
		HsH5Session session = loggedIn();
		HsCommMessage msg = session.createMessage(3, 2002, 0);
		HsCommSequenceItem codes = msg.getBodyRecord().newSequenceField(30065);
		codes.newRecord().setFieldValue(20018, "XNAS".getBytes());
		codes.newRecord().setFieldValue(20018, "XSHG".getBytes());
		codes.newRecord().setFieldValue(20018, "BLP".getBytes());

		HsSyncMessage result = session.sendMessagesync(msg, null, 2, 1);

		assertEquals(MessageErrors.MSG_SUCCESS, result.getErrors());
		HsCommSequenceItem markets = (HsCommSequenceItem) result.getMessage().getBodyRecord().getItemByFieldId(30065);
		// Three codes are asked for but two markets come back: BLP has none, and XSHG comes before
		// XNAS.
		assertEquals(2, markets.getRecordCount());
		HsCommRecord xshg = markets.getRecord(0);
		assertEquals("XSHG", xshg.getStringValue(20018));
		assertEquals(20250110, xshg.getIntValue(75));
		HsCommRecord esa = ((HsCommSequenceItem) xshg.getItemByFieldId(20022)).getRecord(0);
		assertEquals("ESA", esa.getStringValue(167));
		assertEquals(1000, esa.getIntValue(20024));
		HsCommSequenceItem times = (HsCommSequenceItem) esa.getItemByFieldId(20025);
		assertEquals(2, times.getRecordCount());
		// ESA's second trading period runs from 1300 to 1500.
		assertEquals(1300, times.getRecord(1).getIntValue(20026));
		assertEquals(1500, times.getRecord(1).getIntValue(20027));
		assertEquals("XNAS", markets.getRecord(1).getStringValue(20018));
	}

	@Test
	public void timeoutAfterEverySendWhenTheServerDoesNotAnswer() throws Exception {
		// No template-sync wait here, since the mute server never answers.
		HsH5Session session = session(muteServer());
		HsCommMessage msg = session.createMessage(3, 2002, 0);
		final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
		long start = System.currentTimeMillis();
		session.sendMessage(msg, new INetworkResponse() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage message) {
				results.add(new Object[] {errors, message});
			}
		}, null, 1, 2);

		Object[] result = results.poll(4, TimeUnit.SECONDS);
		long elapsed = System.currentTimeMillis() - start;
		assertEquals(MessageErrors.MSG_TIMEOUT, result[0]);
		assertEquals(msg, result[1]);
		// With 1 and 2 as the last arguments, the timeout must arrive between 2000 and 3000 ms
		// after the first send.
		assertTrue("timed out after " + elapsed + " ms", elapsed >= 2000 && elapsed < 3000);
		int sends = 0;
		// The mute server also records other frames, such as heartbeats (1003), so only requests
		// with id 2002 are counted.
		for (Integer funcId : mMuteFrames) {
			sends += funcId == 2002 ? 1 : 0;
		}
		assertEquals(2, sends);
		// The callback must fire only once, not again for each send.
		assertNull(results.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void heartbeatIsSentOnTheTimer() throws Exception {
		session(muteServer());
		// The session sends 1003 on its own within a second, with no request and no answer from
		// the server.
		assertEquals(Integer.valueOf(1003), mMuteFrames.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void dataNeedsALogin() throws Exception {
		HsH5Session session = session(mPort);
		assertEquals(SessionEvents.TEMPLATE_SYNC_SUCCESS, mEvents.poll(2, TimeUnit.SECONDS));
		HsSyncMessage result = session.sendMessagesync(request(session, 6001, "600570", "XSHG.ESA"), null, 2, 1);
		// An error reply from the server arrives as MSG_PARSE_FAIL, with the server's error number
		// and text on the message, not as a timeout.
		assertEquals(MessageErrors.MSG_PARSE_FAIL, result.getErrors());
		assertEquals(1, result.getMessage().getErrorNo());
		assertEquals("not logged in", result.getMessage().getErrorInfo());
	}

	@Test
	public void registerThenLogin() throws Exception {
		HsH5Session session = session(mPort);
		assertEquals(SessionEvents.TEMPLATE_SYNC_SUCCESS, mEvents.poll(2, TimeUnit.SECONDS));
		final BlockingQueue<HashMap<String, String>> answers = new LinkedBlockingQueue<HashMap<String, String>>();
		IUserOperationCallback callback = new IUserOperationCallback() {
			@Override
			public void onResponse(HashMap<String, String> userInfo, IH5Session session) {
				answers.add(userInfo);
			}
		};
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("tel", "100000000");
		session.registerUser("ann", "secret", info, callback);
		// The register callback returns the extra info given, here the phone number.
		assertEquals("100000000", answers.poll(2, TimeUnit.SECONDS).get("tel"));

		// A wrong password raises LOGIN_FAILED and also hands the callback a map with the "error"
		// text.
		session.loginByUser("ann", "wrong", callback);
		assertEquals(SessionEvents.LOGIN_FAILED, mEvents.poll(2, TimeUnit.SECONDS));
		assertEquals("wrong user name or password", answers.poll(2, TimeUnit.SECONDS).get("error"));
		session.loginByUser("ann", "secret", callback);
		assertEquals(SessionEvents.LOGIN_SUCCESS, mEvents.poll(2, TimeUnit.SECONDS));
		// The success map carries the user name and the phone number stored at registration.
		HashMap<String, String> user = answers.poll(2, TimeUnit.SECONDS);
		assertEquals("ann", user.get("user_name"));
		assertEquals("100000000", user.get("tel"));
	}

	@Test
	public void subscriptionPushesTheQuoteFromTheDataFile() throws Exception {
		HsH5Session session = loggedIn();
		final BlockingQueue<HsCommMessage> pushes = new LinkedBlockingQueue<HsCommMessage>();
		session.setPushCallback(new INetworkResponse() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage message) {
				pushes.add(message);
			}
		});
		HsCommMessage msg = session.createMessage(3, 4001, 0);
		HsCommRecord stock = msg.getBodyRecord().newSequenceField(20030).newRecord();
		stock.setFieldValue(48, "600570".getBytes());
		// Asked for with code type "SS"; the push names it "XSHG.ESA".
		stock.setFieldValue(167, "SS".getBytes());
		msg.getBodyRecord().setUint32Value(61, 1);
		msg.getBodyRecord().setUint32Value(13, 1);
		session.sendMessage(msg, null);

		HsCommMessage push = pushes.poll(2, TimeUnit.SECONDS);
		// Package type 4 marks a server push, as opposed to a reply.
		assertEquals(4, push.getPackageType());
		HsCommRecord quote = ((HsCommSequenceItem) push.getBodyRecord().getItemByFieldId(20030)).getRecord(0);
		String[] last = lastMinute("600570");
		assertEquals("XSHG.ESA", quote.getStringValue(167));
		// Prices travel as integers of price × 1000, rounded: a file price of 12.345 arrives as
		// 12345.
		assertEquals(Math.round(Double.parseDouble(last[1]) * 1000), quote.getInt64Value(10178));
		assertEquals(Integer.parseInt(last[0]), quote.getIntValue(20059));
	}

	@Test
	public void trendOfTheTradeDate() throws Exception {
		HsH5Session session = loggedIn();
		HsSyncMessage result = session.sendMessagesync(request(session, 6001, "600570", "XSHG.ESA"), null, 2, 1);
		HsCommSequenceItem trend = (HsCommSequenceItem) result.getMessage().getBodyRecord().getItemByFieldId(20040);
		// One point per minute from 930 to 1500 inclusive, 241 in all; the last uses the file's
		// final "min" row.
		assertEquals(241, trend.getRecordCount());
		assertEquals(930, trend.getRecord(0).getIntValue(20041));
		HsCommRecord last = trend.getRecord(240);
		assertEquals(1500, last.getIntValue(20041));
		assertEquals(Math.round(Double.parseDouble(lastMinute("600570")[1]) * 1000), last.getInt64Value(10178));
	}

	@Test
	public void klinesOfDaysAndMinutes() throws Exception {
		HsH5Session session = loggedIn();
		HsCommMessage days = request(session, 6002, "600570", "XSHG.ESA");
		// Period 6 with a count of 120 yields only 60 bars, the newest dated 20250110.
		days.getBodyRecord().setUint32Value(20050, 6);
		days.getBodyRecord().setUint32Value(20051, 120);
		HsCommSequenceItem bars = (HsCommSequenceItem) session.sendMessagesync(days, null, 2, 1).getMessage()
				.getBodyRecord().getItemByFieldId(20055);
		assertEquals(60, bars.getRecordCount());
		assertEquals(20250110, bars.getRecord(59).getInt64Value(20056));

		HsCommMessage page = request(session, 6002, "600570", "XSHG.ESA");
		page.getBodyRecord().setUint32Value(20050, 6);
		page.getBodyRecord().setUint32Value(20051, 10);
		// Paging from 20250110 with count 10 returns the 10 bars before that date, so the newest
		// of the page is bars' second-to-last (index 58).
		page.getBodyRecord().setInt64Value(20052, 20250110);
		HsCommSequenceItem older = (HsCommSequenceItem) session.sendMessagesync(page, null, 2, 1).getMessage()
				.getBodyRecord().getItemByFieldId(20055);
		assertEquals(10, older.getRecordCount());
		assertEquals(bars.getRecord(58).getInt64Value(10177), older.getRecord(9).getInt64Value(10177));

		HsCommMessage fiveMinutes = request(session, 6002, "600570", "XSHG.ESA");
		// Period 2 with no count returns 48 bars dated yyyyMMddHHmm: 24 ending 0935 to 1130, then
		// 24 from 1305, with none in the midday break.
		fiveMinutes.getBodyRecord().setUint32Value(20050, 2);
		HsCommSequenceItem minuteBars = (HsCommSequenceItem) session.sendMessagesync(fiveMinutes, null, 2, 1)
				.getMessage().getBodyRecord().getItemByFieldId(20055);
		assertEquals(48, minuteBars.getRecordCount());
		assertEquals(202501101130L, minuteBars.getRecord(23).getInt64Value(20056));
		assertEquals(202501101305L, minuteBars.getRecord(24).getInt64Value(20056));
	}

	@Test
	public void unknownStockOrPeriodIsAnError() throws Exception {
		HsH5Session session = loggedIn();
		HsSyncMessage unknown = session.sendMessagesync(request(session, 6001, "999999", "XSHG.ESA"), null, 2, 1);
		assertEquals(MessageErrors.MSG_PARSE_FAIL, unknown.getErrors());
		// Error 3 for an unknown stock code, and error 4 below for an unknown period (10).
		assertEquals(3, unknown.getMessage().getErrorNo());
		HsCommMessage kline = request(session, 6002, "600570", "XSHG.ESA");
		kline.getBodyRecord().setUint32Value(20050, 10);
		assertEquals(4, session.sendMessagesync(kline, null, 2, 1).getMessage().getErrorNo());
	}

	@Test
	public void oneSessionPerKey() throws Exception {
		IH5Session session = HsSessionManager.createSession("one");
		try {
			// A second session under a live key throws HsSessionException; once the first is
			// destroyed the key can be used again.
			HsSessionManager.createSession("one");
			fail("a second session under one key");
		} catch (HsSessionException expected) {
		}
		session.destroy();
		HsSessionManager.createSession("one").destroy();
	}

	@Test
	public void noServerIsReported() throws Exception {
		// Binding and closing a socket yields a port that nothing listens on, so the connection
		// fails and CONNECTED_FAIL is reported.
		ServerSocket free = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		int port = free.getLocalPort();
		free.close();
		session(port);
		assertEquals(SessionEvents.CONNECTED_FAIL, mEvents.poll(2, TimeUnit.SECONDS));
	}
}
