/*
 * Displays a realtime quote for one security: a headline row with the latest price and its change,
 * up to four label/value pairs above, and a grid of label/value cells below filled by a
 * QuoteSimpleAdapter. The constructor stores which labels go above and below. initView then
 * inflates the layout, caches the views and sizes the grid from the label count.
 * initTextValueAndColor fills every slot with "--" and must run before setRealtimeViewModel,
 * because it builds the tvs array that the update path reuses. Each update turns every label into
 * a value through getContent and colours prices through QWColorUtils.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.adapter.QuoteSimpleAdapter;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QWStockRealtimeWidget extends RelativeLayout {

	private Context context;

	/**
	 * Callback run when the related-block button layout is clicked; it can be set through
	 * setStockRelatedBlockI or the public field.
	 */
	public static interface StockRelatedBlockI {
		void goToStockRelatedBlock();
	}

	/**
	 * Passed unchanged to every QuoteSimpleAdapter this widget builds.
	 */
	private Boolean isLargeText = false;

	/**
	 * Integer.MIN_VALUE means no custom colour has been set; while it stays, the label and value
	 * colours come from colour resources looked up by name instead.
	 */
	private int mKeyC = Integer.MIN_VALUE;
	private int mValueC = Integer.MIN_VALUE;
	private GridView gridView = null;
	private QuoteSimpleAdapter simpleAdapter = null;
	/**
	 * Backing rows for the grid, each map holding a "key" (the label) and a "value"; cleared and
	 * refilled on every disposeDownInfomation call.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private LinearLayout stockRelatedBlockBtnLayout = null;
	private boolean isOpenOnclick = false;

	/**
	 * 获取相关板块按钮布局
	 */
	public LinearLayout getStockRelatedBlockBtnLayout() {
		return stockRelatedBlockBtnLayout;
	}

	/**
	 * Labels for the upper pairs; only the first four are ever shown.
	 */
	private String[] upInfomation;

	/**
	 * 设置上方与下方显示的字段名称及下方列数
	 */
	public QWStockRealtimeWidget(Context context, AttributeSet attrs, String[] upInfomation,
			String[] downInfomation, int columnNum, boolean isShowRelatedBlockBtn, Boolean isLargeText) {
		super(context, attrs);
		this.context = context;
		this.isLargeText = isLargeText;
		// Labels and column count must be stored before initView, which reads downInfomation and
		// columnNum to size the grid.
		setDisplayProperty(upInfomation, downInfomation, columnNum);
		this.initView(context, isShowRelatedBlockBtn);
	}

	public void setDisplayProperty(String[] upInfomation,
			String[] downInfomation, int columnNum) {
		this.upInfomation = upInfomation;
		this.downInfomation = downInfomation;
		this.columnNum = columnNum;
		
	}

	public QWStockRealtimeWidget(Context context, String[] upInfomation,
			String[] downInfomation, int columnNum, boolean isShowRelatedBlockBtn, Boolean isLargeText) {
		// Delegates with a null AttributeSet, for widgets created in code rather than from XML.
		this(context, null, upInfomation, downInfomation, columnNum, isShowRelatedBlockBtn, isLargeText);
		
	}

	private RelativeLayout stockInfomationlinearLayout;

	private QiiAutoTextSizeView quote_last, quote_updown, quote_updown_percent;
	private TextView B1, C1, B3, C3;
	private QiiAutoTextSizeView  B2,C2,B4,C4;
	private String[] downInfomation;
	private int columnNum;
	/**
	 * 初始化视图
	 */
	private void initView(Context context, boolean isShowRelatedBlockBtn) {
		// With this widget passed as root, the layout is attached to it and the root is returned,
		// so this field refers to the widget itself and the RelativeLayout cast holds.
		stockInfomationlinearLayout = (RelativeLayout) View.inflate(
				context,
				QWResUtil.getLayout(getContext(),
						"hlsdb_gridview_layout_parent"), this);

		quote_last = (QiiAutoTextSizeView) stockInfomationlinearLayout
				.findViewById(QWResUtil.getID(getContext(),
						"hlsdb_quote_last"));
		quote_updown = (QiiAutoTextSizeView) stockInfomationlinearLayout
				.findViewById(QWResUtil.getID(getContext(),
						"hlsdb_quote_updown"));
		quote_updown_percent = (QiiAutoTextSizeView) stockInfomationlinearLayout
				.findViewById(QWResUtil.getID(getContext(),
						"hlsdb_quote_updown_percent"));

		B1 = (TextView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_B1"));
		B2 = (QiiAutoTextSizeView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_B2"));
		B3 = (TextView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_B3"));
		B4 = (QiiAutoTextSizeView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_B4"));
		C1 = (TextView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_C1"));
		C2 = (QiiAutoTextSizeView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_C2"));
		C3 = (TextView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_C3"));
		C4 = (QiiAutoTextSizeView) stockInfomationlinearLayout.findViewById(QWResUtil
				.getID(getContext(), "hlsdb_C4"));

		// 相关板块按钮布局
		stockRelatedBlockBtnLayout = (LinearLayout) stockInfomationlinearLayout
				.findViewById(QWResUtil
						.getID(getContext(),
								"hlsdb_stock_related_block_icon_layout"));

		// The listener reads stockRelatedBlockI at click time, so the callback may be set after
		// construction; with none set, clicks do nothing.
		stockRelatedBlockBtnLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (stockRelatedBlockI != null) {
							stockRelatedBlockI.goToStockRelatedBlock();
						}
					}
				});

		stockRelatedBlockBtnLayout.setVisibility(View.GONE);

		if (isShowRelatedBlockBtn) {
			stockRelatedBlockBtnLayout.setVisibility(View.VISIBLE);
		} else {
			stockRelatedBlockBtnLayout.setVisibility(View.GONE);
		}

		gridView = (GridView) stockInfomationlinearLayout
				.findViewById(QWResUtil.getID(getContext(),
						"hlsdb_myGridView"));
		// The grid only displays values; disabling it stops its cells from reacting to touches.
		gridView.setEnabled(false);

		// A column count of 0 falls back to three columns, which also keeps the division and
		// modulo below from failing on zero.
		columnNum = columnNum == 0 ? 3 : columnNum;
		gridView.setNumColumns(columnNum);
		RelativeLayout.LayoutParams layoutParams = (LayoutParams) gridView
				.getLayoutParams();

		int rows = downInfomation.length;
		int oneLineHeight = context
				.getResources()
				.getDimensionPixelSize(
						QWResUtil.getDimensionId(getContext(),
								"hlsdb_gridView_oneLine_Height"));
		// Height is the number of grid rows times the one-line height plus 14 pixels, rounding
		// rows up; for example, 7 labels in 3 columns gives 7 % 3 = 1, so (2 + 1) rows, and 6
		// labels gives exactly 2 rows.
		layoutParams.height = rows % columnNum == 0 ? rows / columnNum
				* oneLineHeight + 14 : (rows / columnNum + 1) * oneLineHeight + 14;

		gridView.setLayoutParams(layoutParams);
	}

	/**
	 * Upper views in label/value order: each even index shows a field name and the odd index after
	 * it shows that field's value.
	 */
	TextView[] tvs;

	public void initTextValueAndColor() {
		quote_last.setText("--");
		quote_updown.setText("--");
		quote_updown_percent.setText("--");
		quote_last.setTextColor(getColor(QWResUtil.getColorId(getContext(),
				"hlsdb_QW_quote_nomal_text_color")));
		quote_updown.setTextColor(getColor(QWResUtil.getColorId(getContext(),
				"hlsdb_QW_quote_nomal_text_color")));
		quote_updown_percent.setTextColor(getColor(QWResUtil.getColorId(
				getContext(), "hlsdb_QW_quote_nomal_text_color")));

		// This array is built only here, so setRealtimeViewModel depends on this method having run
		// first.
		tvs = new TextView[] { B1, B2, C1, C2, B3, B4, C3, C4};

		disposeUpInfomation(null, tvs, true);
		disposeDownInfomation(null, true);
		
	}
	private int getColor(int i){
		return getContext().getResources().getColor(i);
	}

	/**
	 * RealtimeViewModel转字符串显示
	 */
	public void setRealtimeViewModel(ViewModel realtimeViewModel) {
		if (realtimeViewModel != null
				&& realtimeViewModel instanceof RealtimeViewModel) {
			RealtimeViewModel realtime = (RealtimeViewModel) realtimeViewModel;
			Stock stock = realtime.getStock();
			// Trade status 7 or 21 puts the label 停牌 in place of the latest price; the change
			// fields below are still filled.
			if (7 == realtime.getTradeStatus()
					|| 21 == realtime
							.getTradeStatus()) {
				quote_last
						.setText("停牌");// 停牌
			} else {
				String fomatPrice = QWFormatUtils.formatPrice(stock,
						((RealtimeViewModel) realtimeViewModel).getNewPrice());
				// A price formatted as "0.00" is shown as "--" rather than as a real zero.
				if (fomatPrice.equals("0.00")) {
					fomatPrice = "--";
				}
				quote_last.setText(fomatPrice);
			}
			quote_updown.setText(realtime.getPriceChange());
			quote_updown_percent.setText(realtime.getPriceChangePercent());

			int lastColor = QWColorUtils.getColor(realtime.getNewPrice(),
					realtime.getPreClosePrice());
			// For futures, the colour compares the new price with the previous settlement instead
			// of the previous close.
			if (realtimeViewModel.getStock().getProductType()
					.equals(Stock.ProductType.PRODUCT_FURTURE)) {
				// 期货
				lastColor = QWColorUtils.getColor(
						realtime.getNewPrice(),
						realtime.getFuturesPrevSettlement());
			}

			quote_last.setTextColor(lastColor);
			quote_updown.setTextColor(lastColor);
			quote_updown_percent.setTextColor(lastColor);


			// The model is known to be a RealtimeViewModel here, so the cast always succeeds.
			disposeUpInfomation((RealtimeViewModel) realtimeViewModel, tvs,
					false);
			disposeDownInfomation((RealtimeViewModel) realtimeViewModel, false);
		}
	}

	/**
	 * With init true, every grid cell gets "--", or an empty value if its label is empty, and no
	 * model is read; otherwise each value is looked up in rvm. A new adapter is built on each
	 * call, so colours set through the setters take effect at the next call.
	 */
	public void disposeDownInfomation(RealtimeViewModel rvm, boolean init) {
		if (init) {
			list.clear();
			for (int i = 0; i < downInfomation.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", this.downInfomation[i]);

				// An empty label marks a blank cell, so it gets no "--" placeholder either.
				if (TextUtils.isEmpty(downInfomation[i])) {
					map.put("value", EMPTYSTRING);
				} else {
					map.put("value", "--");
				}
				list.add(map);
			}
			simpleAdapter = new QuoteSimpleAdapter(context, list,mKeyC,mValueC, isLargeText, rvm);
			gridView.setAdapter(simpleAdapter);
		} else {

			list.clear();
			for (int i = 0; i < downInfomation.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", this.downInfomation[i]);
				// The average-price label shows the weighted average price, not the plain average
				// price.
				if (this.downInfomation[i].equals(AVERAGEPRICEKEY)) {
					map.put("value", getContent(WEIGHTAVERAGEDPRICEKEY, rvm));
				} else {
					map.put("value", getContent(this.downInfomation[i], rvm));
				}

				list.add(map);
			}
			simpleAdapter = new QuoteSimpleAdapter(context, list,mKeyC,mValueC, isLargeText, rvm);
			gridView.setAdapter(simpleAdapter);
		}
	}

	/**
	 * Fills up to four label/value pairs in tvs; with init true it sets placeholders and base
	 * colours, otherwise it sets values from rvm and colours the open, high and low prices.
	 */
	public void disposeUpInfomation(RealtimeViewModel rvm, TextView[] tvs,
			boolean init) {
		// In both branches, i steps through the value indices 1, 3, 5, 7 while j indexes the
		// labels; with three labels the bound 3 * 2 - 1 = 5 stops after j = 2, with six labels the
		// j < 4 check stops after four pairs, and with no labels nothing is set.
		if (init) {

			// 上方最多显示四组字段名与数值
			for (int i = 1, j = 0; i <= upInfomation.length * 2 - 1
					&& j < 4; i = i + 2, j++) {

				if (mKeyC == Integer.MIN_VALUE) {
					tvs[i - 1].setTextColor(getColor(QWResUtil.getColorId(
							getContext(), "hlsdb_QW_quote_label")));
				} else {
					tvs[i - 1].setTextColor(mKeyC);
				}

				if (mValueC == Integer.MIN_VALUE) {
					tvs[i].setTextColor(getColor(QWResUtil.getColorId(
							getContext(), "hlsdb_QW_quote_nomal_text_color")));
				} else {
					tvs[i].setTextColor(mValueC);
				}

				tvs[i - 1].setText(upInfomation[j]);
				tvs[i].setText("--");
			}
		} else {

			// Labels are written again on each update, so a change made through setDisplayProperty
			// shows up without calling init.
			for (int i = 1, j = 0; i <= upInfomation.length * 2 - 1
					&& j < 4; i = i + 2, j++) {
				tvs[i - 1].setText(upInfomation[j]);

				tvs[i].setText(getContent(upInfomation[j], rvm));

				// Only the open, high and low values are coloured against the previous close; an
				// exception here leaves that value's colour unchanged and the loop goes on.
				try {
					if (upInfomation[j].equals(OPENPRICEKEY)) {
						tvs[i].setTextColor(QWColorUtils.getColor(
								rvm.getOpenPrice(), rvm.getPreClosePrice()));
					} else if (upInfomation[j].equals(HIGHPRICEKEY)) {
						tvs[i].setTextColor(QWColorUtils.getColor(
								rvm.getHighPrice(), rvm.getPreClosePrice()));
					} else if (upInfomation[j].equals(LOWPRICEKEY)) {
						tvs[i].setTextColor(QWColorUtils.getColor(
								rvm.getLowPrice(), rvm.getPreClosePrice()));
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Maps a display label to the matching value in rvm, formatting prices with the stock's
	 * settings; rvm must be non-null because its stock is read before the key is checked. A null
	 * or unknown key gives an empty string.
	 */
	public String getContent(String key, RealtimeViewModel rvm) {
		Stock stock = rvm.getStock();
		if (key == null) {
			return EMPTYSTRING;
		} else if (key.equals(OPENPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getOpenPrice());
		} else if (key.equals(PREVCLOSEPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getPreClosePrice());
		} else if (key.equals(VOLUMEKEY)) {
			return rvm.getTotalVolumeStr();
		} else if (key.equals(TOTALVALUEKEY)) {
			return rvm.getTotalMarketValue();
		} else if (key.equals(HIGHPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getHighPrice());
		} else if (key.equals(LOWPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getLowPrice());
		} else if (key.equals(PEKEY)) {
			return rvm.getPE();
		} else if (key.equals(EPSKEY)) {
			return rvm.getEPS();
		} else if (key.equals(WEEK52HIGHKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.get52WeekHighPrice());
		} else if (key.equals(WEEK52LOWKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.get52WeekLowPrice());
		} else if (key.equals(TURNOVERRATEKEY)) {
			return rvm.getChangedHandRatio();
		} else if (key.equals(CIRCULATIONVALUEKEY)) {
			return rvm.getCirculationMarketValue();
		} else if (key.equals(TOTALMONEYKEY)) {
			return rvm.getTotalMoneyStr();
		} else if (key.equals(AMPLITUDEKEY)) {
			return rvm.getAmplitude();
		} else if (key.equals(RISECOUNTKEY)) {
			return rvm.getRiseCount();
		} else if (key.equals(UNCHANGEDCOUNTKEY)) {
			return rvm.getFlatCount();
		} else if (key.equals(FALLCOUNTKEY)) {
			return rvm.getFallCount();
		} else if (key.equals(INSIDE)) {
			return rvm.getInside();
		} else if (key.equals(OUTSIDE)) {
			return rvm.getOutside();
		} else if (key.equals(CURRENTAMOUNT)) {
			return rvm.getCurrent();
		} else if (key.equals(AMOUNTDELTA)
				|| key.equals(DAYAMOUNTDELTA)) {
			// Both the short and the long label for the daily change in open interest map to the
			// same value.
			return rvm.getFuturesAmountDelta();
		} else if (key.equals(PRESETTLEMENT)) {
			return QWFormatUtils.formatPrice(stock,
					rvm.getFuturesPrevSettlement());
		} else if (key.equals(AMOUNT)
				|| key.equals(HOLDAMOUNT)) {
			return rvm.getFuturesAmount();
		}else if (key.equals(VOLUMERATIO)) {
			return rvm.getVolumeRatio();
		}else if (key.equals(UPLIMITPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock,
					rvm.getUpperLimitPrice());
		}else if (key.equals(DOWNLIMITPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getLowerLimitPrice());
		}else if (key.equals(AVERAGEPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getAveragePrice());
		}else if (key.equals(WEIGHTAVERAGEDPRICEKEY)) {
			return QWFormatUtils.formatPrice(stock, rvm.getWeightAveragedPrice());
		}else if (key.equals(ENTRUSTRATIOKEY)) {
			return rvm.getEntrustRatio() ;
		}else if (key.equals(ENTRUSTDIFFKEY)) {
			return rvm.getEntrustDifference() ;
		}else if (key.equals(CIRCULATIONSTOCKSKEY)) {
			return rvm.getCirculationShares();
		}else if (key.equals(TOTALSTOCKSKEY)) {
			return rvm.getTotalShares();
		}else if (key.equals(CITYNETRATEKEY)) {
			return rvm.getPBRate();
		}else if (key.equals(DEBTFUNDVALUE)) {
			return rvm.getFundValue();
		}else if (key.equals(IOPV)) {
			return rvm.getIOPV();
		}else if (key.equals(PREMIUM)) {
			return rvm.getPremium();
		}else if (key.equals(PREMIUMRATE)) {
			return rvm.getPremiumRate();
		}
		return EMPTYSTRING;
	}

	/**
	 * Converts a field name, ignoring case, into its display label; for example "openprice" gives
	 * OPENPRICEKEY and an unknown name gives EMPTYSTRING. A null name throws NullPointerException
	 * at the first equalsIgnoreCase.
	 */
	public static String getFieldValue(String filedName) {
		return filedName.equalsIgnoreCase("OpenPrice") ? OPENPRICEKEY
				: filedName.equalsIgnoreCase("PrevClosePrice") ? PREVCLOSEPRICEKEY
						: filedName.equalsIgnoreCase("Volume") ? VOLUMEKEY
								: filedName.equalsIgnoreCase("TotalValue") ? TOTALVALUEKEY
										: filedName
												.equalsIgnoreCase("HighPrice") ? HIGHPRICEKEY
												: filedName
														.equalsIgnoreCase("LowPrice") ? LOWPRICEKEY
														: filedName
																.equalsIgnoreCase("PE") ? PEKEY
																: filedName
																		.equalsIgnoreCase("EPS") ? EPSKEY
																		: filedName
																				.equalsIgnoreCase("52WeekHigh") ? WEEK52HIGHKEY
																				: filedName
																						.equalsIgnoreCase("52WeekLow") ? WEEK52LOWKEY
																						: filedName
																								.equalsIgnoreCase("TurnoverRate") ? TURNOVERRATEKEY
																								: filedName
																										.equalsIgnoreCase("CirculationValue") ? CIRCULATIONVALUEKEY
																										: filedName
																												.equalsIgnoreCase("TotalMoney") ? TOTALMONEYKEY
																												: filedName
																														.equalsIgnoreCase("Amplitude") ? AMPLITUDEKEY
																														: filedName
																																.equalsIgnoreCase("RiseCount") ? RISECOUNTKEY
																																: filedName
																																		.equalsIgnoreCase("StableCount") ? UNCHANGEDCOUNTKEY
																																		: filedName
																																				.equalsIgnoreCase("FallCount") ? FALLCOUNTKEY
																																				: filedName
																																						.equalsIgnoreCase("Inside") ? INSIDE
																																						: filedName
																																								.equalsIgnoreCase("Outside") ? OUTSIDE
																																								: filedName
																																										.equalsIgnoreCase("CurrentAmount") ? CURRENTAMOUNT
																																										: filedName
																																												.equalsIgnoreCase("AmountDelta") ?AMOUNTDELTA
																																												: filedName
																																														.equalsIgnoreCase("Amount") ? AMOUNT
																																														: filedName
																																																	.equalsIgnoreCase("PrevSettlement") ? PRESETTLEMENT
																																																	: filedName.equalsIgnoreCase("DebtFundValue") ? DEBTFUNDVALUE
																																																			: filedName.equalsIgnoreCase("IOPV") ? IOPV
																																																					: filedName.equalsIgnoreCase("Premium") ? PREMIUM
																																																							: filedName.equalsIgnoreCase("PremiumRate") ? PREMIUMRATE
																																														: EMPTYSTRING;
	}

	
	/**
	 * These labels are shown on screen and also serve as the lookup keys in getContent, so a label
	 * passed in must match exactly, padding characters included.
	 */
	public static final String PREMIUMRATE = "溢价率";
	/**
	 * PREMIUM and IOPV are padded with two ASCII spaces, while several other two-character labels
	 * use a single full-width space, so the two kinds of padding are not interchangeable.
	 */
	public static final String PREMIUM = "溢  价";
	public static final String IOPV = "净  值";
	public static final String DEBTFUNDVALUE = "国债净值";
	public static final String FALLCOUNTKEY = "跌家数";
	public static final String UNCHANGEDCOUNTKEY = "平家数";
	public static final String RISECOUNTKEY = "涨家数";
	public static final String AMPLITUDEKEY = "振　幅";
	public static final String TOTALMONEYKEY = "成交额";
	public static final String PEKEY = "市盈率";
	public static final String EPSKEY = "每股收益";
	public static final String WEEK52HIGHKEY = "52周高";
	public static final String WEEK52LOWKEY = "52周低";
	
	public static final String OPENPRICEKEY = "今　开";
	public static final String PREVCLOSEPRICEKEY = "昨　收";
	public static final String VOLUMEKEY = "成交量";
	public static final String TOTALVALUEKEY = "总市值";
	public static final String HIGHPRICEKEY = "最　高";
	public static final String LOWPRICEKEY = "最　低";
	public static final String TURNOVERRATEKEY = "换手率";
	public static final String CIRCULATIONVALUEKEY = "流通值";
	
	public static final String INSIDE = "内　盘";
	public static final String OUTSIDE = "外　盘";
	public static final String CURRENTAMOUNT = "现　手";
	public static final String AMOUNT = "持　仓";
	public static final String AMOUNTDELTA = "日　增";
	public static final String DAYAMOUNTDELTA = "日增仓";
	public static final String HOLDAMOUNT = "持仓量";
	public static final String PRESETTLEMENT = "昨　结";
	public static final String VOLUMERATIO = "量　比";
	
	public static final String UPLIMITPRICEKEY = "涨停价";
	public static final String DOWNLIMITPRICEKEY = "跌停价";
	public static final String AVERAGEPRICEKEY = "均　价";
	public static final String WEIGHTAVERAGEDPRICEKEY = "加权均价";
	public static final String ENTRUSTRATIOKEY = "委　比";
	public static final String ENTRUSTDIFFKEY = "委　差";
	public static final String CIRCULATIONSTOCKSKEY = "流通股";
	public static final String TOTALSTOCKSKEY = "总股本";
	public static final String CITYNETRATEKEY = "市净率";
	/**
	 * Returned for blank cells, null keys and unmatched names.
	 */
	public static final String EMPTYSTRING = "";
	
	/**
	 * Integer.MIN_VALUE is ignored, so once a custom label colour is set it cannot be reset to the
	 * resource colour through this method.
	 */
	public void setStockFieldNameColor(int fieldNameColor) {
		if(fieldNameColor != Integer.MIN_VALUE){
			mKeyC = fieldNameColor;
		}
	}
	
	/**
	 * 设置数据的颜色
	 * 
	 * @param fieldValueColor
	 */
	public void setStockFieldValueColor(int fieldValueColor) {
		// Same MIN_VALUE rule as the label colour; the value is read when placeholders are drawn
		// and when each adapter is built.
		if(fieldValueColor != Integer.MIN_VALUE){
			mValueC = fieldValueColor;
		}
	}

	public boolean isOpenOnclick() {
		return isOpenOnclick;
	}

	public void setIsOpenOnclick(boolean isOpen) {
		this.isOpenOnclick = isOpen;
	}
	
	public StockRelatedBlockI getStockRelatedBlockI() {
		return stockRelatedBlockI;
	}

	/**
	 * Replaces the callback that the related-block click listener reads at click time.
	 */
	public void setStockRelatedBlockI(StockRelatedBlockI stockRelatedBlockI) {
		this.stockRelatedBlockI = stockRelatedBlockI;
	}
	
	/**
	 * Public and read directly by the click listener set up in initView; null means clicks are
	 * ignored.
	 */
	public StockRelatedBlockI stockRelatedBlockI;
	
}
