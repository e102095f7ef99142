/*
 * Renders one quote entry as an Android LinearLayout. The layout it inflates depends on a display
 * type: index or custom tiles, block tiles with a leading stock, futures tiles, or list rows.
 * Callers pass style and config JSON first, then set the display type, which inflates the layout,
 * looks up its text views and fills them with placeholder text and the parsed font settings. Each
 * later RealtimeViewModel update writes name, code, price, change and a third column, coloring
 * them by comparing the new price with the previous close, or with the previous settlement for
 * futures. Unset colors, sizes and weights are held as Integer.MIN_VALUE, -1 and "non", so each
 * style applies only when given.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QiiQuoteItemWidget extends LinearLayout {
	
	/**
	 * Display type keys; initViews matches them ignoring case, so "IndexTiles" selects the same
	 * layout as "indexTiles".
	 */
	public static final String INDEXTILES = "indexTiles";
	public static final String FUTURETILES = "futuretiles";
	public static final String	BLOCKTILES	= "blockTiles";
	public static final String	GMUPAGE		= "gmupage";
	public static final String	LISTS		= "lists";
	public static final String	CUSTOM		= "custom";
	Context mContext;
	private String mDisplayType;
	protected TextView mNameTV;
	protected TextView mCodeTV;
	protected TextView mPriceTV;
	protected TextView mChangeTV;
	protected TextView mPercentTV;

	private View indexView;
	

	private TextView mFutureName;
	private TextView mLeadStockName;
	private TextView mLeadStockCode;
	private TextView mLeadStockUpdown;
	private TextView mLeadStockPercent;

	private boolean isChangeCharts = false;	//为true时不设置涨跌颜色
	/**
	 * Caller overrides from setColor. Integer.MIN_VALUE means not set: name and code then keep
	 * their earlier color, and normal text falls back to a color resource.
	 */
	private int mStockNameColor = Integer.MIN_VALUE;
	private int mStockCodeColor = Integer.MIN_VALUE;
	private int mNormalTextColor = Integer.MIN_VALUE;
	
	private TextView msBusi02Tv;
	private TextView msBusi01Tv;
	private TextView msMarketTv;
	private View quoteListView;
	
	private JSONObject mGmuStyleObj;
	private JSONObject mGmuConfigObj;
	private HashMap<String, String> mNonGmuStyleParam;
	
	/**
	 * Overwritten in initViews with the screen density; 2 holds only until then.
	 */
	private float DENSITY = 2;
	/**
	 * Font settings parsed by setStyleParam and applied in initText; the third set styles both the
	 * change and the percent views. The sentinels -1, Integer.MIN_VALUE and "non" leave the
	 * layout's own size, color and typeface in place.
	 */
	private float name_txtsize = -1;
	private int name_txtcolor = Integer.MIN_VALUE;
	private String name_weight = "non";
	private float code_txtsize = -1;
	private int code_txtcolor = Integer.MIN_VALUE;
	private String code_weight = "non";
	private float price_txtsize = -1;
	private int price_txtcolor = Integer.MIN_VALUE;
	private String price_weight = "non";
	private float third_txtsize = -1;
	private int third_txtcolor = Integer.MIN_VALUE;
	private String third_weight = "non";
	private int listitem_height = -1;
	private int riseColor = Integer.MIN_VALUE;
	private int fallColor = Integer.MIN_VALUE;
	private int stableColor = Integer.MIN_VALUE;

	/**
	 * Switched by setConfig and read on each setRealtimeViewModel call to decide whether list rows
	 * fill their market and business tags.
	 */
	private boolean showmarkettag = true;
	private boolean showspecialtag = true;
	
	public QiiQuoteItemWidget(Context context) {
		super(context);
	}

	public QiiQuoteItemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setColor(int nameColor, int stockColor, int normalTextColor) {
		mStockNameColor = nameColor;
		mStockCodeColor = stockColor;
		mNormalTextColor = normalTextColor;
	}

	public void setDisplayType(String displayType) {
		this.mDisplayType = displayType;
		// Inflation happens here and initText applies the font fields, so setStyle must run before
		// this call for those fonts to show on the first render.
		initViews(getContext());
	}

	public void setIsChangeCharts(boolean isChange){
		isChangeCharts = isChange;
	}
	
	private void initViews(Context context) {
		mContext = context;
		DENSITY = mContext.getResources().getDisplayMetrics().density;
		setOrientation(LinearLayout.VERTICAL);
		// Futures tiles get only a display-name view, filled by setFuctureShowName; they skip the
		// shared stock views and initText.
		if(FUTURETILES.equalsIgnoreCase(mDisplayType))	{
			inflate(context, QWResUtil.getLayout(context, "hlqb_widget_qii_quote_future_list_item"), this);
			mFutureName = (TextView) findViewById(QWResUtil.getID(context, "hlqb_future_list_item_display_tv"));
		}else {

			if (INDEXTILES.equalsIgnoreCase(mDisplayType) || CUSTOM.equalsIgnoreCase(mDisplayType)) {
				// indexView is set only for index and custom tiles; setRealtimeViewModel uses it
				// being non-null to color the price and to clear its background.
				indexView = inflate(context, QWResUtil.getLayout(context, "hlqb_widget_qii_quote_item"), this);
			} else if (BLOCKTILES.equalsIgnoreCase(mDisplayType))	{
				inflate(context, QWResUtil.getLayout(context, "hlqb_widget_qii_quote_block_item"), this);
				mLeadStockName = (TextView)findViewById(QWResUtil.getID(context, "lead_stock_name"));
				mLeadStockCode = (TextView)findViewById(QWResUtil.getID(context, "lead_stock_code"));
				mLeadStockUpdown = (TextView)findViewById(QWResUtil.getID(context, "lead_stock_price_change"));
				mLeadStockPercent = (TextView)findViewById(QWResUtil.getID(context, "lead_stock_change_percent"));
			} else if (LISTS.equalsIgnoreCase(mDisplayType)) {
				quoteListView =  inflate(context, QWResUtil.getLayout(context, "hlqb_widget_qii_quote_list_item"), this);
				msMarketTv = (TextView)findViewById(QWResUtil.getID(context, "MyStockMarketTv"));
				msBusi01Tv = (TextView)findViewById(QWResUtil.getID(context, "MyStockBusiIcon1"));
				msBusi02Tv = (TextView)findViewById(QWResUtil.getID(context, "MyStockBusiIcon2"));
			}

			// Looked up after the type-specific inflate. A layout without one of these ids leaves
			// that field null, and the later null checks skip code, price, change and percent in
			// that case.
			mNameTV = (TextView)findViewById(QWResUtil.getID(context, "stock_name"));
			mCodeTV = (TextView)findViewById(QWResUtil.getID(context, "stock_code"));
			mPriceTV = (TextView)findViewById(QWResUtil.getID(context, "stock_price"));
			mChangeTV = (TextView)findViewById(QWResUtil.getID(context, "quote_updown"));
			mPercentTV = (TextView)findViewById(QWResUtil.getID(context, "quote_updown_percent"));

			initText();
        }
	}
	
	/**
	 * 设置页面控件默认字样
	 */
	private void initText() {
		// Each view first shows the placeholder string resource in the normal color, then the
		// parsed style fields override color, size and typeface where set.
		int color = getNormalTextColor();
		int nullText = QWResUtil.getStringId(getContext(), "hlqb_qii_quote_price_null");
		mNameTV.setText(nullText);
		mNameTV.setTextColor(color);
		if (mPriceTV != null) {
			mPriceTV.setText(nullText);
			mPriceTV.setTextColor(color);
		}
		if (mChangeTV != null) {
			mChangeTV.setText(nullText);
			mChangeTV.setTextColor(color);
		}
		if (mPercentTV != null) {
			mPercentTV.setText(nullText);
			mPercentTV.setTextColor(color);
		}
		// mLeadStockName is found only in block tiles, where the other three lead views are looked
		// up with it, so one check covers all four.
		if (mLeadStockName != null) {
			mLeadStockName.setText(nullText);
			mLeadStockCode.setText(nullText);
			mLeadStockUpdown.setText(nullText);
			mLeadStockPercent.setText(nullText);
		}

		if (mNameTV != null) {
			if(name_txtcolor != Integer.MIN_VALUE)
				mNameTV.setTextColor(name_txtcolor);
			if(name_txtsize != -1)
				mNameTV.setTextSize(name_txtsize);
			if(!name_weight.equals("non"))
				mNameTV.setTypeface(QWQuoteBase.getTypefaceByString(name_weight));
        }
        if (mCodeTV != null) {
        	if(code_txtcolor != Integer.MIN_VALUE)
        		mCodeTV.setTextColor(code_txtcolor);
        	if(code_txtsize != -1)
        		mCodeTV.setTextSize(code_txtsize);
        	if(!code_weight.equals("non"))
        		mCodeTV.setTypeface(QWQuoteBase.getTypefaceByString(code_weight));
        }
		if (mPriceTV != null) {
			if(price_txtcolor != Integer.MIN_VALUE)
				mPriceTV.setTextColor(price_txtcolor);
			if(price_txtsize != -1)
				mPriceTV.setTextSize(price_txtsize);
			if(!price_weight.equals("non"))
				mPriceTV.setTypeface(QWQuoteBase.getTypefaceByString(price_weight));
		}
		if (mChangeTV != null) {
			if(third_txtcolor != Integer.MIN_VALUE)
				mChangeTV.setTextColor(third_txtcolor);
			if(third_txtsize != -1)
				mChangeTV.setTextSize(third_txtsize);
			if(!third_weight.equals("non"))
				mChangeTV.setTypeface(QWQuoteBase.getTypefaceByString(third_weight));
		}
		// Percent shares the third-column style with change, so both columns look alike.
		if (mPercentTV != null) {
			if(third_txtcolor != Integer.MIN_VALUE)
				mPercentTV.setTextColor(third_txtcolor);
			if(third_txtsize != -1)
				mPercentTV.setTextSize(third_txtsize);
			if(!third_weight.equals("non"))
				mPercentTV.setTypeface(QWQuoteBase.getTypefaceByString(third_weight));
		}
	}

	public void setNormalTextColor(int textColor) {
		this.mNormalTextColor = textColor;
	}

	private int getNormalTextColor() {
		// Looks up the color resource again on every call while no caller color has been set.
		return mNormalTextColor != Integer.MIN_VALUE
				? mNormalTextColor
				: getContext().getResources().getColor(QWResUtil.getColorId(getContext(), "hlqb_qii_quote_nomal_text_color"));
	}

	/**
	 * Fills the views from one quote snapshot, and sorts picks what the percent view shows. A null
	 * model, or a model without a stock, leaves the views unchanged.
	 */
	public void setRealtimeViewModel(RealtimeViewModel viewModel, String sorts) {
		if (viewModel != null) {
			Stock stock = viewModel.getStock();
			if (stock != null) {
				if(indexView != null)
					indexView.setBackgroundDrawable(null);
				// A null name shows "--"; a non-null name has surrounding spaces trimmed.
				String stockName = null;
				if(stock.getStockName() != null)
					stockName = stock.getStockName().trim();
				else
					stockName = "--";
				mNameTV.setText(stockName);
				if(mStockNameColor != Integer.MIN_VALUE)
					mNameTV.setTextColor(mStockNameColor);
				if (mCodeTV != null) {
					mCodeTV.setText(QWQuoteBase.getDisplayCode(stock));
					if(mStockCodeColor != Integer.MIN_VALUE) {
						try {
							mCodeTV.setTextColor(mStockCodeColor);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// The color compares the new price with the previous close. Futures replace that
				// reference with the previous settlement, so their color reflects the move against
				// settlement rather than against close.
				double newPrice = viewModel.getNewPrice();
				double prevClose = viewModel.getPreClosePrice();
				int priceColor = QWColorUtils.getColor(newPrice, prevClose);

				if (viewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE) ){
					priceColor = QWColorUtils.getColor(newPrice, viewModel.getFuturesPrevSettlement());
				}

				// update price
				if (mPriceTV != null) {
					mPriceTV.setText(QWFormatUtils.formatPrice(stock, newPrice));
					// 指数卡片需要变红变绿，其他不需要
					if(indexView != null)
						mPriceTV.setTextColor(priceColor);
					else {
						// Non-index layouts keep the price in the normal color whatever the
						// direction.
						int normalTextColor = getNormalTextColor();
						mPriceTV.setTextColor(normalTextColor);
					}
				}
				// Tags are set only on list rows, where these views exist, and only while the
				// config flags allow.
				if (msMarketTv != null && showmarkettag) {
					QWQuoteBase.setMarketFlag(getContext().getResources(), msMarketTv, stock);
				}

				if (showspecialtag && msBusi01Tv != null && msBusi02Tv != null) {
					QWQuoteBase.setBusiFlag(getContext().getResources(), msBusi01Tv, msBusi02Tv, stock, false);
				}

				// update percent
				if (mPercentTV != null) {
					// An empty sorts, an unknown sort, an explicit percent sort and any other sort
					// all show the change percent. It gets a "+" prefix only when the new price is
					// strictly above the previous close. For example, new 10.5 against close 10
					// puts "+" before the model's percent text, while 10 against 10 gets no sign.
					String txt = null;
					if (!TextUtils.isEmpty(sorts)) {
						QWQuoteBase.SORT sortId = QWQuoteBase.getSortType(sorts);
						if (sortId != null) {
							if (sortId == QWQuoteBase.SORT.PRICE_CHANGE_PERCENT) {
								txt = viewModel.getPriceChangePercent();
								if (newPrice > prevClose) {
									txt = "+" + txt;
								}
							} else if (sortId == QWQuoteBase.SORT.PRICE_CHANGE) {
								// PRICE_CHANGE and CHANGE_HAND_RADIO sorts show the model's text
								// without a prefix.
								txt = viewModel.getPriceChange();
							} else if (sortId == QWQuoteBase.SORT.CHANGE_HAND_RADIO) {
								txt = viewModel.getChangedHandRatio();
							} else {
								txt = viewModel.getPriceChangePercent();
								if (newPrice > prevClose) {
									txt = "+" + txt;
								}
							}
						} else {
							txt = viewModel.getPriceChangePercent();
							if (newPrice > prevClose) {
								txt = "+" + txt;
							}
						}
					} else {
						txt = viewModel.getPriceChangePercent();
						if (newPrice > prevClose) {
							txt = "+" + txt;
						}
					}

					// 交易状态为7或21时显示停牌
					if (7 == viewModel.getTradeStatus() || 21 == viewModel.getTradeStatus()) {
						mPercentTV.setText("停牌");
						mPercentTV.setTextColor(QWColorUtils.COLOR_WHITE);
					} else {
						mPercentTV.setText(txt);
						// With isChangeCharts true, percent and change keep the color set in
						// initText instead of the price direction color.
						if (!isChangeCharts)
							mPercentTV.setTextColor(priceColor);
					}

				}

				// update change
				if (mChangeTV != null) {
					// Change always shows the model's price change, whatever sorts holds.
					mChangeTV.setText(viewModel.getPriceChange());

					if (!isChangeCharts)
						mChangeTV.setTextColor(priceColor);
				}

				// update lead stock
				if (mLeadStockName != null) {
					// Only the first rising lead stock is shown. A null or empty list leaves the
					// earlier lead texts, such as the placeholders, in place.
					ArrayList<Realtime> stocks = viewModel.getRiseLeadingStocks();
					if (stocks != null && !stocks.isEmpty()) {
						getContext().getResources().getColor(QWResUtil.getColorId(getContext(), "hlqb_qii_quote_label"));
						Realtime leadStock = stocks.get(0);
						String leadName = leadStock.getName();
						if (leadName != null)
							leadName = leadName.trim();
						// Names longer than six characters are cut to six plus "...", so an
						// eight-character name becomes nine characters on screen.
						if (!TextUtils.isEmpty(leadName) && leadName.length() > 6) {
							leadName = leadName.substring(0, 6) + "...";
						}
						mLeadStockName.setText(leadName);
						mLeadStockCode.setText(leadStock.getCode());
						// The lead price is formatted with the parent stock's rules rather than
						// the lead stock's.
						mLeadStockUpdown.setText(QWFormatUtils.formatPrice(stock, leadStock.getNewPrice()));
						mLeadStockPercent.setText(leadStock.getPriceChangePrecent());
						int lead_color = getNormalTextColor();
						mLeadStockName.setTextColor(lead_color);
						mLeadStockCode.setTextColor(lead_color);
						mLeadStockUpdown.setTextColor(lead_color);
						mLeadStockPercent.setTextColor(lead_color);
					}

				}
			}
		}

	}
	
	/**
	 * Only futures tiles have mFutureName; in other layouts this call does nothing.
	 */
	public void setFuctureShowName(String showName) {
		if(mFutureName != null) {
			mFutureName.setText(showName);
			if(mStockNameColor != Integer.MIN_VALUE)
				mFutureName.setTextColor(mStockNameColor);
		}
	}

	/**
	 * Parses the fonts into fields at once; the views pick them up only when initText next runs
	 * through setDisplayType.
	 */
	public void setStyle(JSONObject gmuStyleObj) {
		mGmuStyleObj = gmuStyleObj;
		setStyleParam(mGmuStyleObj);
	}
	
	public void setConfig(JSONObject gmuConfigObj) {
		// A null config keeps the previous flags, and an absent key keeps its current value.
		if(gmuConfigObj != null){
			mGmuConfigObj = gmuConfigObj;
			// getBoolean fails on values that are neither booleans nor "true"/"false" strings; the
			// catch then skips any flag after the failing one.
			try {
				if(mGmuConfigObj.has("showMarketTags"))
					showmarkettag = mGmuConfigObj.getBoolean("showMarketTags");
				if(mGmuConfigObj.has("showSpecialTags"))
					showspecialtag = mGmuConfigObj.getBoolean("showSpecialTags");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setNonGmuStyleParam(HashMap<String, String> styleMap) {
		try {
			// A non-numeric value throws and is swallowed, leaving listitem_height at -1 or its
			// last value.
			if(styleMap != null && styleMap.containsKey("listitemheight"))
				listitem_height = Integer.valueOf(styleMap.get("listitemheight"));
		} catch (Exception e) {
		}
	}
	
	private void setStyleParam(JSONObject styleObj) {
		if(styleObj != null){
			// One try covers all four font groups, so a bad entry stops parsing of the groups
			// after it while earlier groups stay applied. Sizes are read as whole numbers, and
			// colors go through Color.parseColor, which throws IllegalArgumentException for
			// unknown color strings.
			try {
				if(styleObj.has("listStockNameFont")) {
					JSONObject nameObj = styleObj.getJSONObject("listStockNameFont");
					if(nameObj.has("size"))
						name_txtsize = nameObj.getInt("size");
					if(nameObj.has("color"))
						name_txtcolor = Color.parseColor(nameObj.getString("color"));
					if(nameObj.has("weight"))
						name_weight = nameObj.getString("weight");
				}
				
				if(styleObj.has("listStockCodeFont")) {
					JSONObject codeObj = styleObj.getJSONObject("listStockCodeFont");
					if(codeObj.has("size"))
						code_txtsize = codeObj.getInt("size");
					if(codeObj.has("color"))
						code_txtcolor = Color.parseColor(codeObj.getString("color"));
					if(codeObj.has("weight"))
						code_weight = codeObj.getString("weight");
				}
				
				if(styleObj.has("listStockPriceFont")) {
					JSONObject priceObj = styleObj.getJSONObject("listStockPriceFont");
					if(priceObj.has("size"))
						price_txtsize = priceObj.getInt("size");
					if(priceObj.has("color"))
						price_txtcolor = Color.parseColor(priceObj.getString("color"));
					if(priceObj.has("weight"))
						price_weight = priceObj.getString("weight");
				}
				
				if(styleObj.has("listThirdColumnFont")) {
					JSONObject thirdObj = styleObj.getJSONObject("listThirdColumnFont");
					if(thirdObj.has("size"))
						third_txtsize = thirdObj.getInt("size");
					if(thirdObj.has("color"))
						third_txtcolor = Color.parseColor(thirdObj.getString("color"));
					if(thirdObj.has("weight"))
						third_weight = thirdObj.getString("weight");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
