package com.wellebex.message;

import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.HsRecordTemplate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A message: a header record (business, function, package type, sequence number, error, session
 * id) and a body record, both read and written by the factory's template. The encoding is
 * described in HsProtoHeader.
 */
public class HsCommMessage {

	private static final int BIZ_ID = 1;
	private static final int FUNCTION_ID = 2;
	private static final int PACKAGE_TYPE = 3;
	private static final int SEQUENCE_NO = 4;
	private static final int ERROR_NO = 5;
	private static final int ERROR_INFO = 6;

	/**
	 * This counter is shared by all messages in the process, so numbers stay unique across
	 * threads. The first number is 1.
	 */
	private static final AtomicInteger sLastSequenceNo = new AtomicInteger();

	/**
	 * Sequence number: a new message takes the next one (from 1), an answer carries its request's
	 * and a server push carries 0. It is written to the header record on serializing.
	 */
	public int SequenceNo;

	private final HSMessageFoctory mFactory;
	private final HsCommRecord mHeaderRecord;
	private HsCommRecord mBodyRecord;

	public HsCommMessage(HSMessageFoctory factory) {
		mFactory = factory;
		mHeaderRecord = new HsCommRecord(factory.getHeaderTemplate());
		// Only new messages take a number; a decoded message keeps the number it carried.
		SequenceNo = sLastSequenceNo.incrementAndGet();
	}

	/**
	 * Decodes a message, e.g. one that getMessageBuffer gave.
	 *
	 * @throws IllegalArgumentException when the bytes are not a message of the factory's template
	 */
	public HsCommMessage(byte[] buffer, HSMessageFoctory factory) {
		mFactory = factory;
		mHeaderRecord = new HsCommRecord(factory.getHeaderTemplate());
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
			// The header must be read first, because the body's template is chosen from the
			// business, function and package type it holds.
			mHeaderRecord.read(in);
			getBodyRecord().read(in);
			// Trailing bytes are rejected, so a buffer must hold exactly one message.
			if (in.available() > 0) {
				throw new IOException(in.available() + " bytes after the message");
			}
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException("not a message: " + e.getMessage(), e);
		}
		SequenceNo = mHeaderRecord.getIntValue(SEQUENCE_NO);
	}

	public int getBizId() {
		return mHeaderRecord.getIntValue(BIZ_ID);
	}

	public void setBizId(int bizId) {
		mHeaderRecord.setUint32Value(BIZ_ID, bizId);
	}

	public int getFuncId() {
		return mHeaderRecord.getIntValue(FUNCTION_ID);
	}

	public void setFuncId(int funcId) {
		mHeaderRecord.setUint32Value(FUNCTION_ID, funcId);
	}

	public int getPackageType() {
		return mHeaderRecord.getIntValue(PACKAGE_TYPE);
	}

	public void setPackageType(int packageType) {
		mHeaderRecord.setUint32Value(PACKAGE_TYPE, packageType);
	}

	/**
	 * @return the error number, or Integer.MIN_VALUE when the message reports no error
	 */
	public long getErrorNo() {
		// An absent error field means success. This keeps success apart from an error number of 0.
		return mHeaderRecord.getItemByFieldId(ERROR_NO) == HsNoneItem.NoneItem
				? Integer.MIN_VALUE : mHeaderRecord.getIntValue(ERROR_NO);
	}

	public String getErrorInfo() {
		return mHeaderRecord.getStringValue(ERROR_INFO);
	}

	public HsCommRecord getHeaderRecord() {
		return mHeaderRecord;
	}

	/**
	 * The body record, made on first use from the template of this message's business, function
	 * and package type, which must be set before.
	 *
	 * @throws IllegalStateException when the template has no such record
	 */
	public HsCommRecord getBodyRecord() {
		// The body is made once. Changing business, function or package type afterwards keeps the
		// body of the first template.
		if (mBodyRecord == null) {
			HsRecordTemplate template = mFactory.getTemplate(getBizId(), getFuncId(), getPackageType());
			if (template == null) {
				throw new IllegalStateException("no template for business " + getBizId() + " function "
						+ getFuncId() + " package type " + getPackageType());
			}
			mBodyRecord = new HsCommRecord(template);
		}
		return mBodyRecord;
	}

	public byte[] serialize() {
		// The public SequenceNo is copied into the header on every serialize, so a change made
		// before sending takes effect.
		mHeaderRecord.setUint32Value(SEQUENCE_NO, SequenceNo);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			mHeaderRecord.write(out);
			getBodyRecord().write(out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/**
	 * @return the encoded message, which new HsCommMessage(buffer, factory) reads back
	 */
	public byte[] getMessageBuffer() {
		return serialize();
	}

	@Override
	public String toString() {
		// This does not create the body record, so printing never throws for a missing template.
		return "HsCommMessage " + mHeaderRecord + " " + (mBodyRecord == null ? "{}" : mBodyRecord);
	}
}
