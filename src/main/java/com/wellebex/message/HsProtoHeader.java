package com.wellebex.message;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The frame header. The wire layout of the H5 protocol (every message is one frame on the TCP
 * connection; numbers are big-endian):
 * <pre>
 * frame   = header (LENGTH = 13 bytes) + body (bodyLength bytes)
 * header  = 'H' '5' | protoFlag u8 (1 message, HsSdkMessage.SDK_MSG; 2 sync, SDK_SYN)
 *           | messageAttr i16 | messageId i32 (function id) | bodyLength i32
 * body    = HsCommMessage.getMessageBuffer() = header record + body record
 *           header record, template business 0 function 0: 1 business id, 2 function id,
 *           3 package type (0 request, 1 answer, 4 push), 4 sequence number (an answer carries
 *           its request's), 5 error number (absent: success), 6 error text, 8 server session id;
 *           body record: the template of the business, function and package type in the header
 * record  = field count u16, then each field in template order: field id i32 | type u8 | value
 * value   = 'I' i32 | 'L' i64 | 'S' length i32 + UTF-8 bytes | 'Q' record count i32 + records
 * </pre>
 * A field id or type that does not match the template fails the decoding.
 */
public class HsProtoHeader {

	/**
	 * 2 magic bytes + 1 flag + 2 attribute + 4 id + 4 body length = 13.
	 */
	public static final int LENGTH = 13;
	private static final byte MAGIC_0 = 'H';
	private static final byte MAGIC_1 = '5';

	private byte mProtoFlag;
	private short mMessageAttr;
	private int mMessageId;
	private int mBodyLength;

	public byte getProtoFlag() {
		return mProtoFlag;
	}

	public void setProtoFlag(byte protoFlag) {
		mProtoFlag = protoFlag;
	}

	public void setMessageAttr(short messageAttr) {
		mMessageAttr = messageAttr;
	}

	public int getMessageId() {
		return mMessageId;
	}

	public void setMessageId(int messageId) {
		mMessageId = messageId;
	}

	public int getmBodyLength() {
		return mBodyLength;
	}

	public void setmBodyLength(int bodyLength) {
		mBodyLength = bodyLength;
	}

	public byte[] serialize() {
		// ByteBuffer is big-endian by default, matching the wire layout. The array is exactly
		// LENGTH bytes.
		return ByteBuffer.allocate(LENGTH).put(MAGIC_0).put(MAGIC_1).put(mProtoFlag).putShort(mMessageAttr)
				.putInt(mMessageId).putInt(mBodyLength).array();
	}

	/**
	 * @param bytes LENGTH bytes
	 * @throws IOException when they are not a frame header (wrong magic or negative length)
	 */
	public static HsProtoHeader parse(byte[] bytes) throws IOException {
		// Fewer than LENGTH bytes throws BufferUnderflowException, not IOException. Bytes after
		// the first LENGTH are ignored.
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		// The second magic byte is read only when the first one matches.
		if (buffer.get() != MAGIC_0 || buffer.get() != MAGIC_1) {
			throw new IOException("not an H5 frame");
		}
		HsProtoHeader header = new HsProtoHeader();
		header.mProtoFlag = buffer.get();
		header.mMessageAttr = buffer.getShort();
		header.mMessageId = buffer.getInt();
		header.mBodyLength = buffer.getInt();
		// A negative body length cannot describe a body, so it fails here before any body is read.
		if (header.mBodyLength < 0) {
			throw new IOException("bad body length " + header.mBodyLength);
		}
		return header;
	}
}
