/*
 * Turns the raw string fields of one StockFinalInfoData into display text. Per-share figures
 * become two-decimal strings through parserFloatData, while asset, liability and equity totals are
 * handed to QWFormatUtils.numberToStringWithUnit. setFinalData must be called before the getters
 * are read. Until then, and for any field that is null or empty, each getter returns "--".
 */
package com.wellebex.quotewidget.viewmodel;

import android.text.TextUtils;

import com.wellebex.quotewidget.item.StockFinalInfoData;
import com.wellebex.quotewidget.utils.QWFormatUtils;

import java.text.DecimalFormat;

public class StockFinalInfoViewModel {
	
	 private StockFinalInfoData finalData;
	 /**
	  * Placeholder returned by every getter when no data is set or the requested field is null or
	  * empty.
	  */
	 private static final String EMPTY = "--";
	 /**
	  * Static, so one formatter is shared by all instances; the pattern 0.00 gives exactly two
	  * decimals, so "3" becomes "3.00" and "1.234" becomes "1.23".
	  */
	 private static DecimalFormat df = new DecimalFormat("0.00");
	
	public StockFinalInfoData getFinalData() {
		return finalData;
	}

	public void setFinalData(StockFinalInfoData finalData) {
		this.finalData = finalData;
	}
	 
	public String getBasicEps() {
		if (finalData == null) {
			return EMPTY;
		}
		String basicEps = finalData.getBasicEps();
		// Null and empty both fall to "--"; any other text is reformatted, even text that is not a
		// number, which parserFloatData turns into "0.00".
		if (!TextUtils.isEmpty(basicEps)) {
			basicEps = parserFloatData(basicEps);
		} else {
			basicEps = EMPTY;
		}
		return basicEps;
	}

	/**
	 * Follows the same null, empty and two-decimal rules as getBasicEps, only reading a different
	 * field.
	 */
	public String getTotalOperRevenueps() {
		if (finalData == null) {
			return EMPTY;
		}
		String TotalOperRevenueps = finalData.getTotalOperRevenueps();
		if (!TextUtils.isEmpty(TotalOperRevenueps)) {
			TotalOperRevenueps = parserFloatData(TotalOperRevenueps);
		} else {
			TotalOperRevenueps = EMPTY;
		}
		return TotalOperRevenueps;
	}

	public String getEps() {
		if (finalData == null) {
			return EMPTY;
		}
		String Eps = finalData.getEps();
		if (!TextUtils.isEmpty(Eps)) {
			Eps = parserFloatData(Eps);
		} else {
			Eps = EMPTY;
		}
		return Eps;
	}

	public String getEbitps() {
		if (finalData == null) {
			return EMPTY;
		}
		String Ebitps = finalData.getEbitps();
		if (!TextUtils.isEmpty(Ebitps)) {
			Ebitps = parserFloatData(Ebitps);
		} else {
			Ebitps = EMPTY;
		}
		return Ebitps;
	}

	public String getNaps() {
		if (finalData == null) {
			return EMPTY;
		}
		String Naps = finalData.getNaps();
		if (!TextUtils.isEmpty(Naps)) {
			Naps = parserFloatData(Naps);
		} else {
			Naps = EMPTY;
		}
		return Naps;
	}

	public String getTotalNonCurrentAssets() {
		if (finalData == null) {
			return EMPTY;
		}
		String TotalNonCurrentAssets = finalData.getTotalNonCurrentAssets();
		// The check here is inverted compared with the per-share getters, but the outcome is the
		// same: empty or null gives "--".
		if (TextUtils.isEmpty(TotalNonCurrentAssets)) {
			TotalNonCurrentAssets = EMPTY;
		} else {
			// No rounding is done in this class for totals; the raw string and 2 go to
			// QWFormatUtils.numberToStringWithUnit and its output is returned unchanged.
			TotalNonCurrentAssets = QWFormatUtils.numberToStringWithUnit(TotalNonCurrentAssets, 2);
		}

		return TotalNonCurrentAssets;
	}

	public String getTotalCurrentAssets() {
		if (finalData == null) {
			return EMPTY;
		}

		String TotalCurrentAssets = finalData.getTotalCurrentAssets();
		if (TextUtils.isEmpty(TotalCurrentAssets)) {
			TotalCurrentAssets = EMPTY;
		} else {
			TotalCurrentAssets = QWFormatUtils.numberToStringWithUnit(TotalCurrentAssets, 2);
		}
		return TotalCurrentAssets;
	}

	public String getTotalAssets() {
		if (finalData == null) {
			return EMPTY;
		}
		String TotalAssets = finalData.getTotalAssets();
		if (!TextUtils.isEmpty(TotalAssets)) {
			TotalAssets = QWFormatUtils.numberToStringWithUnit(TotalAssets, 2);
		} else {
			TotalAssets = EMPTY;
		}
		return TotalAssets;
	}

	/**
	 * Like the other totals, the text goes to numberToStringWithUnit only when the field is
	 * non-empty.
	 */
	public String getTotalCurrentLiability() {
		if (finalData == null) {
			return EMPTY;
		}
		String getTotalCurrentLiability = finalData.getTotalCurrentLiability();

		if (!TextUtils.isEmpty(getTotalCurrentLiability)) {
			getTotalCurrentLiability = QWFormatUtils.numberToStringWithUnit(getTotalCurrentLiability, 2);
		} else {
			getTotalCurrentLiability = EMPTY;
		}
		return getTotalCurrentLiability;
	}

	public String getTotalLiability() {
		if (finalData == null) {
			return EMPTY;
		}
		String getTotalLiability = finalData.getTotalLiability();
		if (!TextUtils.isEmpty(getTotalLiability)) {
			getTotalLiability = QWFormatUtils.numberToStringWithUnit(getTotalLiability, 2);
		} else {
			getTotalLiability = EMPTY;
		}
		return getTotalLiability;
	}

	public String getTotalShareHolderEquity() {
		if (finalData == null) {
			return EMPTY;
		}
		String getTotalShareHolderEquity = finalData.getTotalShareHolderEquity();

		if (!TextUtils.isEmpty(getTotalShareHolderEquity)) {
			getTotalShareHolderEquity = QWFormatUtils.numberToStringWithUnit(getTotalShareHolderEquity, 2);
		} else {
			getTotalShareHolderEquity = EMPTY;
		}
		return getTotalShareHolderEquity;
	}

	/**
	 * 解析为保留两位小数的数据
	 */
	private String parserFloatData(String radio) {
		// Stays empty only for null or empty input; every caller in this class checks for that
		// first, so this empty result never reaches them.
		String result = "";
		if (!TextUtils.isEmpty(radio)) {
			float value = 0;
			try {
				// On NumberFormatException the stack trace is printed and value keeps 0, so input
				// such as "n/a" yields "0.00" instead of an exception.
				value = Float.parseFloat(radio);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Example: "12.345" parses to a float and is formatted with the shared two-decimal
			// pattern, giving a two-decimal string.
			result = df.format(value);
		}
		return result;
	}
}
