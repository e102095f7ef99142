/*
 * Field whose value is an ordered list of records, all made from the nested template given at
 * construction. HsCommRecord.read appends records with newRecord and fills them. write walks them
 * by count and index.
 */
package com.wellebex.message.fields;

import com.wellebex.message.HsCommRecord;
import com.wellebex.message.template.HsRecordTemplate;

import java.util.ArrayList;

/**
 * A sequence field: a list of records of one template.
 */
public class HsCommSequenceItem extends HsFieldItem {

	private final HsRecordTemplate mRecordTemplate;
	private final ArrayList<HsCommRecord> mRecords = new ArrayList<HsCommRecord>();

	public HsCommSequenceItem(int fieldId, HsRecordTemplate recordTemplate) {
		super(fieldId, TYPE_SEQUENCE);
		mRecordTemplate = recordTemplate;
	}

	/**
	 * Appends an empty record.
	 */
	public HsCommRecord newRecord() {
		// Each record shares the sequence's template and keeps the order in which it was added.
		HsCommRecord record = new HsCommRecord(mRecordTemplate);
		mRecords.add(record);
		return record;
	}

	public int getRecordCount() {
		return mRecords.size();
	}

	public HsCommRecord getRecord(int index) {
		// An index outside 0 to count − 1 throws IndexOutOfBoundsException from ArrayList.
		return mRecords.get(index);
	}

	@Override
	public String toString() {
		return mRecords.toString();
	}
}
