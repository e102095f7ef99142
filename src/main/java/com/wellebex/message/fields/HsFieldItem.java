/*
 * Value holder for one record field. An integer field uses mNumber, a string field uses mBytes,
 * and a sequence field is the HsCommSequenceItem subclass. HsCommRecord checks types before it
 * reads or stores either value.
 */
package com.wellebex.message.fields;

/**
 * One field of a record: id, type and value. Integers are kept in number, strings as UTF-8 bytes.
 */
public class HsFieldItem {

	/**
	 * Each type is the code of an ASCII letter, written as one byte on the wire and shown by that
	 * letter in errors.
	 */
	public static final int TYPE_INT = 'I';
	public static final int TYPE_INT64 = 'L';
	public static final int TYPE_STRING = 'S';
	public static final int TYPE_SEQUENCE = 'Q';

	protected final int mFieldId;
	protected final int mType;
	private long mNumber;
	private byte[] mBytes;

	public HsFieldItem(int fieldId, int type) {
		mFieldId = fieldId;
		mType = type;
	}

	public int getFieldId() {
		return mFieldId;
	}

	public int getType() {
		return mType;
	}

	public long getNumber() {
		return mNumber;
	}

	public void setNumber(long number) {
		mNumber = number;
	}

	public byte[] getBytes() {
		return mBytes;
	}

	public void setBytes(byte[] bytes) {
		mBytes = bytes;
	}

	@Override
	public String toString() {
		if (mType == TYPE_STRING) {
			// A string field prints its bytes decoded as UTF-8; any other type prints its number.
			return new String(mBytes, java.nio.charset.StandardCharsets.UTF_8);
		}
		return String.valueOf(mNumber);
	}
}
