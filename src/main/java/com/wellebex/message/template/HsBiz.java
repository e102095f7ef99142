package com.wellebex.message.template;

import java.util.HashMap;

/**
 * One business: the record template of each of its function ids and package types.
 */
public class HsBiz {

	private final int mBizId;
	private final HashMap<String, HsRecordTemplate> mRecords = new HashMap<String, HsRecordTemplate>();

	public HsBiz(int bizId) {
		mBizId = bizId;
	}

	public int getBizId() {
		return mBizId;
	}

	/**
	 * A second template for the same function and package type replaces the first.
	 */
	public void addRecord(int funcId, int packageType, HsRecordTemplate record) {
		// Function 1001 with package type 1 is stored under "1001_1".
		mRecords.put(funcId + "_" + packageType, record);
	}

	/**
	 * @return the template, or null when the function does not have that package type
	 */
	public HsRecordTemplate getRecord(int funcId, int packageType) {
		return mRecords.get(funcId + "_" + packageType);
	}
}
