/*
 * Holds one security's code, code type, name, previous close and marker, and is serializable.
 * Identity rests on the stock code alone: equals and hashCode both use it, so two instances with
 * the same code but different names are one key in sets and maps. The code type drives two derived
 * values. One is the market prefix before its first dot. The other is a product category chosen by
 * prefix and exact-value matches in a fixed order, with plain stock as the fallback.
 */
package com.wellebex.quotewidget.item;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 股票抽象数据类-子类可以添加其他扩展信息。<br>
 */
public class Stock implements Serializable {

	/**
	 * A fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2128509187340809098L;
	/** 股票代码 */
	protected String			mStockCode;
	/** 股票代码类型 */
	protected String			mCodeType;
	/** 股票名称 */
	protected String			mStockName;
	/** 昨收 */
	protected double			mPreClosePrice;
	/** 特殊标记 */
	protected long				mSpecialMarker;

	/**
	 * 空构造函数
	 */
	public Stock() {
	}

	/**
	 * 构造函数
	 *
	 * @param pStockCode
	 *            股票代码
	 * @param codeType
	 *            股票代码类型
	 */
	public Stock(String pStockCode, String codeType) {
		this.mStockCode = pStockCode;
		this.mCodeType = codeType;
	}

	/**
	 * 得到股票代码
	 *
	 * @return 股票代码
	 */
	public String getStockCode() {
		return mStockCode;
	}

	/**
	 * 设置股票代码
	 *
	 * @param pStockCode
	 *            股票代码
	 */
	public void setStockCode(String pStockCode) {
		this.mStockCode = pStockCode;
	}

	/**
	 * 取股票代码类型
	 */
	public String getCodeType() {
		return this.mCodeType;
	}

	/**
	 * 取市场类型
	 */
	public String getMarketType() {
		if (mCodeType == null || mCodeType.isEmpty()) {
			return null;
		}
		// Returns the text before the first dot, e.g. "XSHG.EM.ETF" gives "XSHG"; a type with no
		// dot comes back whole.
		return mCodeType.split("\\.")[0];
	}

	/**
	 * 设置股票代码类型
	 *
	 * @param pCodeType
	 *            股票代码类型
	 */
	public void setCodeType(String pCodeType) {
		this.mCodeType = pCodeType;
	}

	/**
	 * 取股票名称
	 */
	public String getStockName() {
		return mStockName;
	}

	/**
	 * 设置股票名称
	 *
	 * @param mStockName
	 *            股票名称
	 */
	public void setStockName(String mStockName) {
		this.mStockName = mStockName;
	}


	/**
	 * 取昨收
	 */
	public double getPreClosePrice() {
		return mPreClosePrice;
	}

	/**
	 * 设置昨收
	 *
	 * @param mPrevPrice
	 *            昨收
	 */
	public void setPreClosePrice(double mPrevPrice) {
		this.mPreClosePrice = mPrevPrice;
	}

	public long getSpecialMarker() {
		return mSpecialMarker;
	}

	public void setSpecialMarker(long specialMarker) {
		this.mSpecialMarker = specialMarker;
	}

	@Override
	public boolean equals(Object obj) {
		boolean bln = false;
		if (obj != null) {
			if (this == obj) {
				bln = true;
			} else {
				final Stock temp = (Stock) obj;
				// Only the stock code is compared; name, type, price and marker are ignored.
				bln = (getStockCode().equals(temp.getStockCode()));
			}
		}
		return bln;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, with a null code hashing to 0, so
		// equal objects share a hash.
		return mStockCode == null ? 0 : mStockCode.hashCode();
	}

	/**
	 * 证券类型
	 */
	public ProductType getProductType() {
		// A null or empty type becomes "", which matches no branch and yields PRODUCT_STOCK;
		// uppercasing makes every match below case-insensitive.
		String codeType = TextUtils.isEmpty(mCodeType) ? "" : mCodeType
				.toUpperCase();
		// Branch order settles overlaps: "XBHS.MRI" is classed as a block before the index check
		// sees ".MRI".
		if (codeType.startsWith("XBHS") || codeType.startsWith("XBHK")
				|| codeType.startsWith("XBUS")) {// 板块
			return ProductType.PRODUCT_BLOCK;
		} else if (codeType.contains(".MRI")) {// 指数
			return ProductType.PRODUCT_INDEX;
		} else if (codeType.equals("XSHG.D")
				|| codeType.equals("XSHE.D")
				|| codeType.equals("XHKG-M.DB")) {// 债券
			return ProductType.PRODUCT_DEBENTRUE;
		} else if (codeType.equals("XSHG.EU") || codeType.equals("XSHE.EU") // 基金
				|| codeType.equals("XSHG.EM.ETF")
				|| codeType.equals("XSHE.EM.LOF")
				|| codeType.equals("XSHE.EM.ETF")
				|| codeType.equals("XSHG.EM.LOF")) {
			return ProductType.PRODUCT_FUND;
		} else if (codeType.startsWith("CCFX") || codeType.startsWith("XSGE")
				|| codeType.startsWith("XDCE") || codeType.startsWith("XFCC")
				|| codeType.startsWith("XZCE")) {// 期货
			return ProductType.PRODUCT_FURTURE;
		}
		// Any type not matched above, such as "XSHG.EM" without a fund suffix, falls through to
		// stock.
		return ProductType.PRODUCT_STOCK;
	}

	public enum ProductType {
		// 未知
		PRODUCT_UNKNOWN,

		// 个股
		PRODUCT_STOCK,

		// 指数
		PRODUCT_INDEX,

		// 板块
		PRODUCT_BLOCK,

		// 基金
		PRODUCT_FUND,

		// 债券
		PRODUCT_DEBENTRUE,

		// 期货
		PRODUCT_FURTURE,

	}
}
