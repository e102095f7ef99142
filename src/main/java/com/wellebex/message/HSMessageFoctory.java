package com.wellebex.message;

import com.wellebex.message.template.HsBiz;
import com.wellebex.message.template.HsRecordTemplate;

import java.util.HashMap;

/**
 * 恒生消息工厂类<br>
 * 对于具体的业务需要重载这个类，并且在init对各个业务进行初始化<br>
 *
 */
public abstract class HSMessageFoctory {

	protected HashMap<String, HsBiz> mBizs;

	public byte[] sessionId;

	public abstract void init();

	private void ensureBizs() {
		// Runs init again on every call while the map is null or empty, so init must fill mBizs
		// with at least one entry or lookups keep re-triggering it.
		if (mBizs == null || mBizs.isEmpty()) {
			init();
		}
	}

	/**
	 * 获取消息的包头模板<br>
	 * @return 获取包头对应的record的描述模式
	 */
	public HsRecordTemplate getHeaderTemplate() {
		ensureBizs();

		// The header template is the record at function 0, package type 0 of business "0"; if that
		// key is absent, get returns null and this throws.
		return mBizs == null ? null : mBizs.get("0").getRecord(0, 0);
	}

	/**
	 * 获取指定业务、功能号和包类型的消息模板<br>
	 * @param biz 业务[必选]
	 * @param funcId 功能号[必选]
	 * @param packageType 包类型[必选]
	 * @return 返回指定的消息模板
	 */
	public HsRecordTemplate getTemplate(int biz, int funcId, int packageType) {
		ensureBizs();

		// The business number is looked up as its decimal string, so init must key mBizs the same
		// way, e.g. biz 3 under "3".
		return mBizs == null ? null : mBizs.get(String.valueOf(biz)).getRecord(
				funcId, packageType);
	}

	/**
	 * 创建一个发送消息 <br>
	 * 
	 * @param biz
	 *            业务[必选]
	 * @param funcId
	 *            功能号[必选]
	 * @param packageType
	 *            包类型[必选]
	 * @return 新建的消息
	 */
	public HsCommMessage createMessage(int biz, int funcId, int packageType) {
		HsCommMessage msg = new HsCommMessage(this);
		msg.setBizId(biz);
		msg.setFuncId(funcId);
		msg.setPackageType(packageType);

		return msg;
	}

}
