/*
 * Shows a stock's company profile, share capital figures and a list of top shareholders in a
 * vertical LinearLayout built from a layout resource looked up by name through QWResUtil.
 * Construction inflates that layout and caches its child views once. setStockMeansInfoData then
 * fills the text views from a StockMeansInfoViewModel, applies the colors stored by
 * setStockMeansInfoColor, and appends one built-in-code row per shareholder. Colors must be set
 * before data is bound to take effect, and clearAllChildrenView empties the values and removes the
 * shareholder rows so that a later bind does not add to old rows.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.StockFinalInfoTenShareHolder;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.StockMeansInfoViewModel;

import java.util.ArrayList;

public class QiiStockInfoMeansWidget extends LinearLayout {

	/**
	 * Value views filled from the view model; each matching ...Tab field below is the caption
	 * beside it and only ever gets a text color.
	 */
	private TextView mCompanyNameTV;
	private TextView mCompanyIndustryTV;
	private TextView mCompanyWorkAddressTV;
	private TextView mCompanyIntruduceTV;
	private TextView mCapitalStockTotalTV;
	private TextView mCapitalStockCirculateATV;
	private TextView mCapitalStockCirculateARadioTV;
	private TextView mCompanyNameTVTab;
	private TextView mCompanyIndustryTVTab;
	private TextView mCompanyWorkAddressTVTab;
	private TextView mCompanyIntruduceTVTab;
	private TextView mCapitalStockTotalTVTab;
	private TextView mCapitalStockCirculateATVTab;
	private TextView mCapitalStockCirculateARadioTVTab;

	/**
	 * Group headings, always colored with mInfoTextColor when data is bound.
	 */
	private TextView mCompanyProfileTab;
	private TextView mCapitalStockTab;
	private TextView mCapitalStockCirculationARadioTenTab;

	/**
	 * Separator lines, whose background is set to mSeperatorLineColor on each bind.
	 */
	private View mSpliteView01;
	private View mSpliteView02;
	private View mSpliteView03;

	/**
	 * Receives one horizontal row per shareholder; setStockMeansInfoData only adds rows, and only
	 * clearAllChildrenView removes them.
	 */
	private LinearLayout tenShareHolderTL;

	private Context mContext;

	/**
	 * Defaults in use until setStockMeansInfoColor is called. Integer.MIN_VALUE works as a
	 * sentinel: for the heading and separator colors it makes setStockMeansInfoData load a color
	 * resource instead, and for mInfoTipsColor it leaves the caption and value colors from the
	 * layout untouched.
	 */
	private int mInfoTextColor = 0xFF666666;
	private int mInfoTipsColor = 0xFF999999;
	private int mSeperatorLineColor = 0xFF000333;

	public QiiStockInfoMeansWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	/**
	 * Delegates to the two-argument constructor, so initView runs exactly once on this path as
	 * well.
	 */
	public QiiStockInfoMeansWidget(Context context) {
		this(context, null);
		mContext = context;
	}

	/**
	 * 可以设置 3个颜色值
	 * @param innerTextColor 分组标题颜色
	 * @param lineColor      分割线颜色
	 * @param prevTabColor   条目标题及内容颜色
     */
	public void setStockMeansInfoColor(int innerTextColor,int lineColor,int prevTabColor) {
		// Only stored here; no view is recolored until the next setStockMeansInfoData call.
		mInfoTextColor = innerTextColor;
		mInfoTipsColor = prevTabColor;
		mSeperatorLineColor = lineColor;
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this view as the root attaches the layout's children directly to it, so
		// the findViewById calls below search them. Every ID is resolved from a string at run
		// time, so a renamed resource is not caught at compile time.
		inflate(
				context,
						QWResUtil.getLayout(getContext(), "hlsdb_widget_stock_info_means"),
				this);

		// 初始化 View
		mCompanyNameTV = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_name_value"));
		mCompanyProfileTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_profile_tab"));
		mCapitalStockTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_tab"));
		mCapitalStockCirculationARadioTenTab = findViewById(QWResUtil.getID(getContext(),
				"hlsdb_capital_stock_circulation_a_radio_ten_tab"));

		mCompanyIndustryTV = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_industry_value"));
		mCompanyWorkAddressTV = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_work_address_value"));
		mCompanyIntruduceTV = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_intruduce_value"));
		mCapitalStockTotalTV = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_total_value"));
		mCapitalStockCirculateATV = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_circulation_a_value"));
		mCapitalStockCirculateARadioTV = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_circulation_a_radio_value"));
		tenShareHolderTL =  findViewById(QWResUtil.getID(getContext(), "hlsdb_ten_share_holder_value_tl"));

		mCompanyNameTVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_name_tab"));
		mCompanyIndustryTVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_industry_tab"));
		mCompanyWorkAddressTVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_work_address_tab"));
		mCompanyIntruduceTVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_company_intruduce_tab"));
		mCapitalStockTotalTVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_total_tab"));
		mCapitalStockCirculateATVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_circulation_a_tab"));
		mCapitalStockCirculateARadioTVTab = findViewById(QWResUtil.getID(getContext(), "hlsdb_capital_stock_circulation_a_radio_tab"));

		mSpliteView01 = findViewById(QWResUtil.getID(getContext(), "hlsdb_SpliteLine01"));
		mSpliteView02 = findViewById(QWResUtil.getID(getContext(), "hlsdb_SpliteLine02"));
		mSpliteView03 = findViewById(QWResUtil.getID(getContext(), "hlsdb_SpliteLine03"));

	}

	private int getColor(int colorId) {
		return getContext().getResources().getColor(colorId);
	}

	/**
	 * Resets the seven value texts and drops the shareholder rows; captions, headings and colors
	 * keep their current state.
	 */
	public void clearAllChildrenView() {
		String emptyValueString = "";
		mCompanyNameTV.setText(emptyValueString);
		mCompanyIndustryTV.setText(emptyValueString);
		mCompanyWorkAddressTV.setText(emptyValueString);
		mCompanyIntruduceTV.setText(emptyValueString);
		mCapitalStockTotalTV.setText(emptyValueString);
		mCapitalStockCirculateATV.setText(emptyValueString);
		mCapitalStockCirculateARadioTV.setText(emptyValueString);
		// Guarded because the container comes from a run-time ID lookup, and skipped when there
		// are no rows to remove.
		if (tenShareHolderTL != null && tenShareHolderTL.getChildCount() > 0) {
			tenShareHolderTL.removeAllViews();
		}
	}

	/**
	 * A null view model leaves every view as it was. parserTopShareHolder is passed straight to
	 * getTenShareHolderLists.
	 */
	public void setStockMeansInfoData(StockMeansInfoViewModel stockMeansInfoVM, boolean parserTopShareHolder) {
		final int wc = LinearLayout.LayoutParams.WRAP_CONTENT;
		final int mp = LinearLayout.LayoutParams.MATCH_PARENT;
		// Each shareholder row spans the full width, and its two cells share it 3:1 by weight: in
		// a 400 px row the first cell gets 300 px and the second gets 100 px. These parameter
		// objects are shared by all the rows built below.
		LinearLayout.LayoutParams ll_semmLP = new LinearLayout.LayoutParams(mp, wc);
		LinearLayout.LayoutParams ll_tv_semmLP = new LinearLayout.LayoutParams(0, mp);
		ll_tv_semmLP.weight = 3;
		LinearLayout.LayoutParams ll_tv_semmLP_r = new LinearLayout.LayoutParams(0, mp);
		ll_tv_semmLP_r.weight = 1;
		if(stockMeansInfoVM !=null) {
			// Sentinel check: a heading color of Integer.MIN_VALUE is replaced here by a color
			// resource and kept for later binds.
			if(mInfoTextColor == Integer.MIN_VALUE) {
				mInfoTextColor = mContext.getResources()
						.getColor(QWResUtil.getColorId(getContext(), "hlsdb_button_hit"));
			}
			if(mSeperatorLineColor == Integer.MIN_VALUE){
				mSeperatorLineColor = mContext.getResources()
						.getColor(QWResUtil.getColorId(getContext(), "hlsdb_white_c"));
			}
			mCompanyNameTV.setText(stockMeansInfoVM.getCompanyName());
			mCompanyIndustryTV.setText(stockMeansInfoVM.getCompanyIndustry());
			mCompanyWorkAddressTV.setText(stockMeansInfoVM.getCompanyWorkAddress());
			mCompanyIntruduceTV.setText(stockMeansInfoVM.getCompanyIntruduce());
			mCapitalStockTotalTV.setText(stockMeansInfoVM.getCapitalStockTotal());
			mCapitalStockCirculateATV.setText(stockMeansInfoVM.getCapitalStockCirculateA());
			mCapitalStockCirculateARadioTV.setText(stockMeansInfoVM.getCapitalStockCirculateARadio());

			// 设置 View 的颜色值
			mCapitalStockCirculationARadioTenTab.setTextColor(mInfoTextColor);
			mCompanyProfileTab.setTextColor(mInfoTextColor);
			mCapitalStockTab.setTextColor(mInfoTextColor);

			// With the sentinel, captions and values keep the colors from the layout.
			if(mInfoTipsColor != Integer.MIN_VALUE){
				mCompanyNameTVTab.setTextColor(mInfoTipsColor);
				mCompanyIndustryTVTab.setTextColor(mInfoTipsColor);
				mCompanyWorkAddressTVTab.setTextColor(mInfoTipsColor);
				mCompanyIntruduceTVTab.setTextColor(mInfoTipsColor);
				mCapitalStockTotalTVTab.setTextColor(mInfoTipsColor);
				mCapitalStockCirculateATVTab.setTextColor(mInfoTipsColor);
				mCapitalStockCirculateARadioTVTab.setTextColor(mInfoTipsColor);
				mCompanyNameTV.setTextColor(mInfoTipsColor);
				mCompanyIndustryTV.setTextColor(mInfoTipsColor);
				mCompanyWorkAddressTV.setTextColor(mInfoTipsColor);
				mCompanyIntruduceTV.setTextColor(mInfoTipsColor);
				mCapitalStockTotalTV.setTextColor(mInfoTipsColor);
				mCapitalStockCirculateATV.setTextColor(mInfoTipsColor);
				mCapitalStockCirculateARadioTV.setTextColor(mInfoTipsColor);
			}

			mSpliteView01.setBackgroundColor(mSeperatorLineColor);
			mSpliteView02.setBackgroundColor(mSeperatorLineColor);
			mSpliteView03.setBackgroundColor(mSeperatorLineColor);
			// Converts 14 dp to pixels and later applies it with COMPLEX_UNIT_PX, so row text is
			// 14 dp and does not follow the system font scale.
			final int tvSize = QWResUtil.dip2px(getContext(), 14.0f);
			// 展示 10大流通股
			ArrayList<StockFinalInfoTenShareHolder> tenShareHolderLists = stockMeansInfoVM.getTenShareHolderLists(parserTopShareHolder);
			final int size;
			// A null or empty list adds no rows; size is assigned inside the condition so the loop
			// bound is read only once.
			if (tenShareHolderLists != null && (size = tenShareHolderLists.size()) > 0) {
				for (int i = 0; i < size; i++) {
					StockFinalInfoTenShareHolder stockFinalInfoTenShareHolder = tenShareHolderLists.get(i);
					// 动态View，每一行之间都需要数据
					LinearLayout ll_smmi = new LinearLayout(mContext);
					ll_smmi.setLayoutParams(ll_semmLP);
					ll_smmi.setOrientation(LinearLayout.HORIZONTAL);
					// Padding is in raw pixels, not dp.
					ll_smmi.setPadding(0, 10, 0, 10);

					// The two cells of a row, holding the values from getShLst and
					// getPctOfTotalShares.
					String[] tables = new String[] { stockFinalInfoTenShareHolder.getShLst(), stockFinalInfoTenShareHolder.getPctOfTotalShares() };
					for (int m = 0, tableLength = tables.length; m < tableLength; m++) {
						TextView tv_table = new TextView(mContext);
						// 左 右
						if (m == 0) {
							tv_table.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
							tv_table.setLayoutParams(ll_tv_semmLP);
						} else {
							tv_table.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
							tv_table.setLayoutParams(ll_tv_semmLP_r);
						}
						tv_table.setTextColor(mInfoTipsColor);
						tv_table.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
						tv_table.setText(tables[m]);
						ll_smmi.addView(tv_table);
					}
					tenShareHolderTL.addView(ll_smmi);
				}
			}
		}
	}

}
