package com.wellebex.message;

import com.wellebex.message.interfaces.INetworkResponse;

/**
 * One frame on the connection: its HsProtoHeader and either a message to send or the received
 * body, decoded on first use. Sent messages also carry their callback and resend bookkeeping.
 */
public class HsSdkMessage {

	public static final byte SDK_MSG = 1;
	public static final byte SDK_SYN = 2;

	public INetworkResponse callback;
	public Object extra;
	public int maxSendTimes;
	/** milliseconds */
	public int timeout;
	public int sendedTimes;

	private final HSMessageFoctory mFactory;
	private HsProtoHeader mHeader;
	private HsCommMessage mCommMessage;
	private byte[] mData;
	private long mSendTime;

	public HsSdkMessage(HSMessageFoctory factory) {
		mFactory = factory;
	}

	public HsProtoHeader getHeader() {
		return mHeader;
	}

	public void setHeader(HsProtoHeader header) {
		mHeader = header;
	}

	/**
	 * The cached decoded message is cleared so the next getCommMessage decodes these bytes.
	 */
	public void setMessage(byte[] data) {
		mData = data;
		mCommMessage = null;
	}

	public void setMessage(HsCommMessage message) {
		mCommMessage = message;
		mData = null;
	}

	/**
	 * @throws IllegalArgumentException when a received body is not a message
	 */
	public HsCommMessage getCommMessage() {
		// Received bytes are decoded once, on first call, and later calls get the same object.
		// With neither a message nor bytes set, this returns null.
		if (mCommMessage == null && mData != null) {
			mCommMessage = new HsCommMessage(mData, mFactory);
		}
		return mCommMessage;
	}

	public boolean isMessage() {
		return mHeader != null && mHeader.getProtoFlag() == SDK_MSG;
	}

	public boolean isSyn() {
		return mHeader != null && mHeader.getProtoFlag() == SDK_SYN;
	}

	/**
	 * @return the message's sequence number, or -1 when the body can't be decoded
	 */
	public int getSequenceNo() {
		try {
			HsCommMessage message = getCommMessage();
			// Both a frame with no body and a body that fails to decode give -1.
			return message == null ? -1 : message.SequenceNo;
		} catch (IllegalArgumentException e) {
			return -1;
		}
	}

	public long getSendTime() {
		return mSendTime;
	}

	public void setSendTime(long sendTime) {
		mSendTime = sendTime;
	}

	/**
	 * @return the frame: header, with the body's length, then the body
	 */
	public byte[] serialize() {
		// A message given as HsCommMessage is serialized again on each call. Both a header and a
		// body must be set.
		byte[] body = mCommMessage != null ? mCommMessage.serialize() : mData;
		// The body length goes into the header before the header is serialized, so the frame's
		// header always matches its body.
		mHeader.setmBodyLength(body.length);
		byte[] head = mHeader.serialize();
		byte[] frame = new byte[head.length + body.length];
		System.arraycopy(head, 0, frame, 0, head.length);
		System.arraycopy(body, 0, frame, head.length, body.length);
		return frame;
	}
}
