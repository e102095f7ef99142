package com.wellebex.message.template;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Template of one record: the fields it may carry, in template order. A sequence field carries
 * the template of each record in the sequence.
 */
public class HsRecordTemplate {

	/**
	 * One field: id, name, type (HsFieldItem.TYPE_*) and, for a sequence, its records' template.
	 */
	public static class Field {
		public final int id;
		public final String name;
		public final int type;
		/**
		 * null unless type is TYPE_SEQUENCE.
		 */
		public final HsRecordTemplate record;

		public Field(int id, String name, int type, HsRecordTemplate record) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.record = record;
		}
	}

	private final String mName;
	private final LinkedHashMap<Integer, Field> mFields = new LinkedHashMap<Integer, Field>();

	public HsRecordTemplate(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void addField(Field field) {
		// A repeated id replaces the field but keeps its first position.
		mFields.put(field.id, field);
	}

	/**
	 * @return the field, or null when the template has no such field
	 */
	public Field getField(int fieldId) {
		return mFields.get(fieldId);
	}

	/**
	 * A live view of the fields, not a copy.
	 */
	public Collection<Field> getFields() {
		return mFields.values();
	}
}
