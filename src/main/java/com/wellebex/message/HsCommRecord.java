/*
 * Holds one record's field values in a map keyed by field id, each value checked against the
 * template's id and type. write emits the fields in template order. read replays the bytes through
 * the same typed setters, so decoded and built records follow the same rules. Sequence fields hold
 * nested records, which write and read handle recursively. getItemByFieldId returns the shared
 * NoneItem for an absent field, while the typed getters return null or 0.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.HsRecordTemplate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * One record of a message, read and written by its template: a field id the template lacks, or a
 * getter or setter of another type than the template's, throws IllegalArgumentException. The
 * encoding is described in HsProtoHeader.
 */
public class HsCommRecord {

	private final HsRecordTemplate mTemplate;
	/**
	 * Holds only fields that passed field(), so every key is in the template and has the
	 * template's type.
	 */
	private final HashMap<Integer, HsFieldItem> mItems = new HashMap<Integer, HsFieldItem>();

	public HsCommRecord(HsRecordTemplate template) {
		mTemplate = template;
	}

	/**
	 * Every typed getter and setter goes through this check, so a wrong id or type fails at once.
	 * The type is shown as its letter, e.g. I.
	 */
	private HsRecordTemplate.Field field(int fieldId, int type) {
		HsRecordTemplate.Field field = mTemplate.getField(fieldId);
		if (field == null) {
			throw new IllegalArgumentException("field " + fieldId + " is not in record " + mTemplate.getName());
		}
		if (field.type != type) {
			throw new IllegalArgumentException("field " + fieldId + " (" + field.name + ") is not of type " + (char) type);
		}
		return field;
	}

	/**
	 * @return the field, or HsNoneItem.NoneItem when the record does not hold it
	 */
	public HsFieldItem getItemByFieldId(int fieldId) {
		HsFieldItem item = mItems.get(fieldId);
		return item == null ? HsNoneItem.NoneItem : item;
	}

	/**
	 * Sets a string field to UTF-8 bytes; null removes the field.
	 */
	public void setFieldValue(int fieldId, byte[] value) {
		field(fieldId, HsFieldItem.TYPE_STRING);
		// Null removes the field, so it is left out of write and getStringValue returns null.
		if (value == null) {
			mItems.remove(fieldId);
			return;
		}
		HsFieldItem item = new HsFieldItem(fieldId, HsFieldItem.TYPE_STRING);
		item.setBytes(value);
		mItems.put(fieldId, item);
	}

	public void setUint32Value(int fieldId, int value) {
		field(fieldId, HsFieldItem.TYPE_INT);
		HsFieldItem item = new HsFieldItem(fieldId, HsFieldItem.TYPE_INT);
		item.setNumber(value);
		mItems.put(fieldId, item);
	}

	public void setInt64Value(int fieldId, long value) {
		field(fieldId, HsFieldItem.TYPE_INT64);
		HsFieldItem item = new HsFieldItem(fieldId, HsFieldItem.TYPE_INT64);
		item.setNumber(value);
		mItems.put(fieldId, item);
	}

	/**
	 * Puts a new, empty sequence in the field, replacing any held before.
	 */
	public HsCommSequenceItem newSequenceField(int fieldId) {
		// Uses the field's nested record template, so records added with newRecord follow that
		// template.
		HsCommSequenceItem item = new HsCommSequenceItem(fieldId,
				field(fieldId, HsFieldItem.TYPE_SEQUENCE).record);
		mItems.put(fieldId, item);
		return item;
	}

	/**
	 * @return the value, or null when the field is absent
	 */
	public String getStringValue(int fieldId) {
		field(fieldId, HsFieldItem.TYPE_STRING);
		HsFieldItem item = mItems.get(fieldId);
		return item == null ? null : new String(item.getBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * @return the value, or 0 when the field is absent
	 */
	public int getIntValue(int fieldId) {
		field(fieldId, HsFieldItem.TYPE_INT);
		HsFieldItem item = mItems.get(fieldId);
		// Narrows the stored long to int; values set through setUint32Value were ints already.
		return item == null ? 0 : (int) item.getNumber();
	}

	/**
	 * @return the value, or 0 when the field is absent
	 */
	public long getInt64Value(int fieldId) {
		field(fieldId, HsFieldItem.TYPE_INT64);
		HsFieldItem item = mItems.get(fieldId);
		return item == null ? 0 : item.getNumber();
	}

	void write(DataOutputStream out) throws IOException {
		// The count is the map size, which matches the fields written below because every key is a
		// template field.
		out.writeShort(mItems.size());
		for (HsRecordTemplate.Field field : mTemplate.getFields()) {
			HsFieldItem item = mItems.get(field.id);
			if (item == null) {
				continue;
			}
			out.writeInt(field.id);
			out.writeByte(field.type);
			// The value layout depends on the type letter. A sequence writes its record count,
			// then each record with this same method.
			if (field.type == HsFieldItem.TYPE_INT) {
				out.writeInt((int) item.getNumber());
			} else if (field.type == HsFieldItem.TYPE_INT64) {
				out.writeLong(item.getNumber());
			} else if (field.type == HsFieldItem.TYPE_STRING) {
				out.writeInt(item.getBytes().length);
				out.write(item.getBytes());
			} else {
				HsCommSequenceItem seq = (HsCommSequenceItem) item;
				out.writeInt(seq.getRecordCount());
				for (int i = 0; i < seq.getRecordCount(); i++) {
					seq.getRecord(i).write(out);
				}
			}
		}
	}

	void read(DataInputStream in) throws IOException {
		HsRecordTemplate template = mTemplate;
		// Reads an unsigned count (0–65535). Fields already in the record are kept, and an id that
		// appears again overwrites the earlier value.
		int count = in.readUnsignedShort();
		for (int n = 0; n < count; n++) {
			int fieldId = in.readInt();
			int type = in.readByte();
			HsRecordTemplate.Field field = template.getField(fieldId);
			// Rejects an unknown id or a type letter that differs from the template's, as an
			// IOException, which the message constructor turns into IllegalArgumentException.
			if (field == null || field.type != type) {
				throw new IOException("field " + fieldId + " of type " + (char) type + " does not match record "
						+ template.getName());
			}
			// Stores each value through the public setters, so decoding and building keep the same
			// map rules. A sequence is read by reading each new record recursively.
			if (type == HsFieldItem.TYPE_INT) {
				setUint32Value(fieldId, in.readInt());
			} else if (type == HsFieldItem.TYPE_INT64) {
				setInt64Value(fieldId, in.readLong());
			} else if (type == HsFieldItem.TYPE_STRING) {
				byte[] bytes = new byte[length(in)];
				in.readFully(bytes);
				setFieldValue(fieldId, bytes);
			} else {
				HsCommSequenceItem seq = newSequenceField(fieldId);
				int records = length(in);
				for (int i = 0; i < records; i++) {
					seq.newRecord().read(in);
				}
			}
		}
	}

	/**
	 * Bounds a length by the bytes still available, so a corrupt value fails before a large array
	 * is allocated. For example, length 6 with 5 bytes left throws "bad length 6".
	 */
	private static int length(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0 || length > in.available()) {
			throw new IOException("bad length " + length);
		}
		return length;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (HsRecordTemplate.Field field : mTemplate.getFields()) {
			HsFieldItem item = mItems.get(field.id);
			if (item != null) {
				// Lists the fields held, in template order, with a comma only after the first,
				// e.g. {a=1, b=x}.
				sb.append(sb.length() > 1 ? ", " : "").append(field.name).append('=').append(item);
			}
		}
		return sb.append('}').toString();
	}
}
