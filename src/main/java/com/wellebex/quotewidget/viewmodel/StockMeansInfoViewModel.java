/*
 * Turns one StockMeansInfoData into display text for a stock profile. Descriptive text fields fall
 * back to an empty string, while numeric fields fall back to "--". Share counts go through
 * QWFormatUtils.numberToStringWithUnit2 with "股" appended. Percentages are cut at "%", reformatted
 * to two decimals and given the sign back. getTenShareHolderLists can rewrite each shareholder's
 * percentage in place, so the list inside the data object changes for any later reader.
 * setMeansData must be called first.
 */
package com.wellebex.quotewidget.viewmodel;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder;
import com.wellebex.quotewidget.item.StockMeansInfoData;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockMeansInfoViewModel {

	private StockMeansInfoData meansData;

	/**
	 * Fallback for numeric fields; the descriptive text getters use EMPTY_TXT instead.
	 */
	private static final String EMPTY = "--";
	private static final String EMPTY_TXT = "";
	private static DecimalFormat df = new DecimalFormat("0.00");

	public StockMeansInfoData getMeansData() {
		return meansData;
	}

	public void setMeansData(StockMeansInfoData meansData) {
		this.meansData = meansData;
	}

	public String getCompanyName() {
		if (meansData == null) {
			return EMPTY_TXT;
		}
		String getChi_name = meansData.getChi_name();
		// A non-empty value is returned exactly as stored, with no trimming or formatting.
		if (TextUtils.isEmpty(getChi_name)) {
			getChi_name = EMPTY_TXT;
		}
		return getChi_name;
	}

	public String getCompanyIndustry() {
		if (meansData == null) {
			return EMPTY_TXT;
		}
		String getIndurstry = meansData.getIndurstry();
		if (TextUtils.isEmpty(getIndurstry)) {
			getIndurstry = EMPTY_TXT;
		}
		return getIndurstry;
	}

	public String getCompanyWorkAddress() {
		if (meansData == null) {
			return EMPTY_TXT;
		}
		String getReg_addr = meansData.getReg_addr();
		if (TextUtils.isEmpty(getReg_addr)) {
			getReg_addr = EMPTY_TXT;
		}
		return getReg_addr;
	}

	public String getCompanyIntruduce() {
		if (meansData == null) {
			return EMPTY_TXT;
		}
		String getBrief_intro = meansData.getBrief_intro();
		if (TextUtils.isEmpty(getBrief_intro)) {
			getBrief_intro = EMPTY_TXT;
		}
		return getBrief_intro;
	}

	public String getCapitalStockTotal() {
		if (meansData == null) {
			return EMPTY;
		}
		String getCapitalStockTotal = meansData.getCapitalStockTotal();
		if (TextUtils.isEmpty(getCapitalStockTotal)) {
			getCapitalStockTotal = EMPTY;
		} else {
			// The "股" suffix is added after numberToStringWithUnit2, whose output is not inspected
			// here.
			getCapitalStockTotal = QWFormatUtils.numberToStringWithUnit2(getCapitalStockTotal, 2) + "股";
		}
		return getCapitalStockTotal;
	}

	public String getCapitalStockCirculateA() {
		if (meansData == null) {
			return EMPTY;
		}
		String getCapitalStockCirculateA = meansData.getCapitalStockCirculateA();
		if (TextUtils.isEmpty(getCapitalStockCirculateA)) {
			getCapitalStockCirculateA = EMPTY;
		} else {
			getCapitalStockCirculateA = QWFormatUtils.numberToStringWithUnit2(getCapitalStockCirculateA, 2) + "股";
		}
		return getCapitalStockCirculateA;
	}

	public String getCapitalStockCirculateARadio() {
		if (meansData == null) {
			return EMPTY;
		}
		String captitalCircu = meansData.getCapitalStockCirculateARadio();
		// Everything from the first "%" on is dropped: "45.5%" becomes "45.5" and then "45.50%",
		// while "%" alone becomes empty and so "--".
		if (!TextUtils.isEmpty(captitalCircu) && captitalCircu.contains("%")) {
			captitalCircu = captitalCircu.substring(0, captitalCircu.indexOf("%"));
		}

		if (TextUtils.isEmpty(captitalCircu)) {
			captitalCircu = EMPTY;
		} else {
			// A value that still does not parse, such as "n/a", comes out as "0.00%".
			captitalCircu = parserFloatData(captitalCircu) + "%";
		}
		return captitalCircu;
	}
	
	ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists;

	/**
	 * 获取十大股东数据
	 * 
	 * @return the top ten shareholder list, or null when no data is set
	 */
	public ArrayList<StockFinalInfoTenShareHolder> getTenShareHolderLists(boolean needParser) {
		// Null is returned both when no data is set and when the data holds no list; with
		// needParser false the list is returned untouched.
		ArrayList<StockFinalInfoTenShareHolder> tenShares;
		if (meansData == null) {
			tenShares = null;
		} else {
			tenShares = meansData.getTenShareHolderLists();
			// This mutates the list items held by meansData in place. A trailing "%" is stripped
			// before parsing, so a second call with true keeps "12.50%" as it is.
			if (needParser && tenShares != null) {
				// The size is read once, which is sound because the loop only replaces field
				// values on the items and never adds or removes any.
				int length = tenShares.size();
				for (int t = 0; t < length; t++) {
					StockFinalInfoTenShareHolder share = tenShares.get(t);
					String radio = share.getPctOfTotalShares();
					if (!TextUtils.isEmpty(radio) && radio.contains("%")) {
						radio = radio.substring(0, radio.indexOf("%"));
					}
					// An empty or null percentage is stored as "--".
					if (TextUtils.isEmpty(radio) || EMPTY.equals(radio)) {
						share.setPctOfTotalShares(EMPTY);
					} else {
						// Example: "8.1%" is cut to "8.1", formatted to "8.10" and stored as
						// "8.10%"; a value already equal to "--" is written back as "--".
						String radio_ = parserFloatData(radio);
						share.setPctOfTotalShares(radio_ + "%");
					}
				}
			}
		}
		return tenShares;
	}

	/**
	 * 解析为保留两位小数的数据
	 */
	private String parserFloatData(String radio) {
		// Stays empty only for null or empty input, which both callers rule out before calling.
		String result = EMPTY_TXT;
		if (!TextUtils.isEmpty(radio)) {
			float value = 0;
			try {
				// Unparsable text is logged and treated as 0, so it is formatted as "0.00".
				value = Float.parseFloat(radio);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			result = df.format(value);
		}
		return result;
	}
}
