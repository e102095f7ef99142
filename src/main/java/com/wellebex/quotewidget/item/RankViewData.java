/*
 * Turns the quote in a RealtimeViewModel into one display cell per ranking column.
 * getRankFieldValue takes a column id and returns a RankResult with the text, a color and a sort
 * key. The model must first be set through setRealTimeViewModel; until then every column yields
 * "--". Prices are formatted against the model's Stock through getPrice. Most price-like columns
 * get their color from QWColorUtils, which compares a value with the previous close.
 */
package com.wellebex.quotewidget.item;

import android.text.TextUtils;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase.SORT_KEY;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.R;

public class RankViewData {

    private RealtimeViewModel realTimeViewModel;
    public RealtimeViewModel getRealTimeViewModel() {
        return realTimeViewModel;
    }
    public void setRealTimeViewModel(RealtimeViewModel realTimeViewModel) {
        this.realTimeViewModel = realTimeViewModel;
    }
	/**
	 * The three color arguments override the default colors of the name, code and block-name
	 * columns, and Integer.MIN_VALUE means no override. stockCodeColor is also the zero color for
	 * the two columns whose percent text is parsed.
	 */
	public RankResult getRankFieldValue(int field,int stockNameColor,int stockCodeColor,int blockNameColor) {
		RankResult rr = new RankResult();
		// Without a model no field can be read, so whatever the field, a "--" placeholder with key
		// 0 is returned.
		if (realTimeViewModel == null) {
			rr.setColor(R.dimen.trade_cancel_left);
			rr.setValue("--");
			rr.setKey(0);
			return rr;
		}
		double newPrice =  realTimeViewModel.getNewPrice();
		double prevClose =  realTimeViewModel.getPreClosePrice();		
		int mTradeStatus = realTimeViewModel.getTradeStatus();
		// The default color compares the latest price with the previous close; the open, high and
		// low columns recompute it from their own value.
		int color = QWColorUtils.getColor(newPrice, prevClose);
		double tempHold = 0.0;
		// field is the id of a rank view column
		switch (field) {
			case SORT_KEY.STOCK_NAME:
				if(stockNameColor == Integer.MIN_VALUE)
					rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
				else
					rr.setColor(stockNameColor);
				rr.setValue(getShowName());
				rr.setKey(SORT_KEY.STOCK_NAME);
				break;
			case SORT_KEY.STOCK_CODE:
				rr.setColor(com.cjj.R.dimen.abc_action_bar_overflow_padding_start_material);
				rr.setValue(getShowCode());
				rr.setKey(SORT_KEY.STOCK_CODE);
				break;
			case SORT_KEY.PRE_CLOSE_PRICE:
				rr.setColor(R.dimen.trade_cancel_left);
				// Shows the plain double text, without the Stock-based formatting that getPrice
				// applies.
				rr.setValue(Double.toString(prevClose));
				rr.setKey(SORT_KEY.PRE_CLOSE_PRICE);
				break;
			case SORT_KEY.NEW_PRICE:
				rr.setColor(color);
				rr.setValue(getPrice(newPrice, mTradeStatus ,realTimeViewModel.getStock()));
				rr.setKey(SORT_KEY.NEW_PRICE);
				break;
			case SORT_KEY.OPEN_PRICE:
				// Open, high and low each take their color from their own value against prevClose,
				// not from the latest price.
				tempHold =  realTimeViewModel.getOpenPrice();
				color = QWColorUtils.getColor(tempHold, prevClose);
				rr.setColor(color);
				rr.setValue(getPrice(tempHold, mTradeStatus, realTimeViewModel.getStock()));
				rr.setKey(SORT_KEY.OPEN_PRICE);
				break;
			case SORT_KEY.HIGH_PRICE:
				tempHold =  realTimeViewModel.getHighPrice();
				color = QWColorUtils.getColor(tempHold, prevClose);
				rr.setColor(color);
				rr.setValue(getPrice(tempHold, mTradeStatus, realTimeViewModel.getStock()));
				rr.setKey(SORT_KEY.HIGH_PRICE);
				break;
			case SORT_KEY.LOW_PRICE:
				tempHold =  realTimeViewModel.getLowPrice();
				color = QWColorUtils.getColor(tempHold, prevClose);
				rr.setColor(color);
				rr.setValue(getPrice(tempHold, mTradeStatus, realTimeViewModel.getStock()));
				rr.setKey(SORT_KEY.LOW_PRICE);
				break;
			case SORT_KEY.TOTAL_VOLUME:
				rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getTotalVolumeStr());
				rr.setKey(SORT_KEY.PRICE_CHANGE_PERCENT);
				break;
			case SORT_KEY.TOTAL_MONEY:
				rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getTotalMoneyStr());
				rr.setKey(SORT_KEY.TOTAL_MONEY);
                break;
			case SORT_KEY.PRICE_CHANGE:
				rr.setColor(color);
				rr.setValue(realTimeViewModel.getPriceChange());
				rr.setKey(SORT_KEY.PRICE_CHANGE);
				break;
			case SORT_KEY.PRICE_CHANGE_PERCENT:
				rr.setColor(color);
				rr.setValue(realTimeViewModel.getPriceChangePercent());
				rr.setKey(SORT_KEY.PRICE_CHANGE_PERCENT);
				break;
            case SORT_KEY.CHANGE_HAND_RADIO:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getChangedHandRatio());
				rr.setKey(SORT_KEY.CHANGE_HAND_RADIO);
                break;
            // Shows the same changed-hand ratio as CHANGE_HAND_RADIO, under a different key.
            case SORT_KEY.CURRENT:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getChangedHandRatio());
				rr.setKey(SORT_KEY.CURRENT);
                break;
            case SORT_KEY.FUND_NETVALUE:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getIOPV());
				rr.setKey(SORT_KEY.FUND_NETVALUE);
				break;
            case SORT_KEY.FUND_PREMIUMRATE:
            	// The text is shown as returned; only the color depends on parsing it.
            	String prValue = realTimeViewModel.getPremiumRate();
				rr.setValue(realTimeViewModel.getPremiumRate());
				double intValue=0;
            	// Parses the number before the first '%': "1.25%" gives 1.25 and COLOR_RED, and
            	// "-0.4%" gives -0.4 and COLOR_GREEN. Empty text, text without '%', or a prefix
            	// that fails to parse leaves 0 and takes the stockCodeColor branch.
            	if(TextUtils.isEmpty(prValue)==false && prValue.contains("%")){
            		String newValue_ = prValue.substring(0, prValue.indexOf("%"));
            		if(TextUtils.isEmpty(newValue_)==false){
            			try{
            				// A parse failure is printed and swallowed, so the value stays 0.
            				intValue = Double.parseDouble(newValue_);
            			}catch(Exception e){
            				e.printStackTrace();
            			}
            		}
            	}
            	if(intValue > 0){
            		rr.setColor(QWColorUtils.COLOR_RED);
            	}else if(intValue == 0){
            		// Zero takes stockCodeColor as passed, with none of the Integer.MIN_VALUE
            		// fallback that the code columns apply.
            		rr.setColor(stockCodeColor);
            	}else {
            		rr.setColor(QWColorUtils.COLOR_GREEN);
            	}
            	
				rr.setKey(SORT_KEY.FUND_PREMIUMRATE);
				break;
            case SORT_KEY.FUTURES_AMOUNT:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getFuturesAmount());
				rr.setKey(SORT_KEY.FUTURES_AMOUNT);
				break;
            case SORT_KEY.FUTURES_AMOUNTDELTA:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getFuturesAmountDelta());
				rr.setKey(SORT_KEY.OPEN_PRICE);
				break;
            // Shows the same text as STOCK_NAME; only the color override and the key differ.
            case SORT_KEY.BLOCK_NAME:
            	if(blockNameColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(blockNameColor);
				rr.setValue(getShowName());
				rr.setKey(SORT_KEY.BLOCK_NAME);
				break;
            // Same text and color as PRICE_CHANGE_PERCENT, under a block-specific key.
            case SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT:
				rr.setColor(color);
				rr.setValue(realTimeViewModel.getPriceChangePercent());
				rr.setKey(SORT_KEY.BLOCK_PRICE_CHANGE_PERCENT);
				break;
            // The rise-leading columns read the model's rise-leading stock fields and reuse the
            // stock name and code color overrides.
            case SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME:
            	rr.setValue(realTimeViewModel.getRiseLeadingStockName());
            	if(stockNameColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(stockNameColor);
				rr.setKey(SORT_KEY.BLOCK_RISK_LEADING_STOCK_NAME);
				break;
            case SORT_KEY.BLOCK_RISK_LEADING_STOCK_CODE:
            	rr.setValue(realTimeViewModel.getRiseLeadingStockCode());
            	if(stockCodeColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(stockCodeColor);
				rr.setKey(SORT_KEY.BLOCK_RISK_LEADING_STOCK_CODE);
				break;
            case SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT:
            	// Uses the same percent-sign parsing and coloring as the premium rate column
            	// (FUND_PREMIUMRATE).
            	String pcpValue = realTimeViewModel.getRiseLeadingStockPriceChangePercent();
				rr.setValue(pcpValue);
				double pcpIntValue = 0;
            	if(TextUtils.isEmpty(pcpValue)==false && pcpValue.contains("%")){
            		String pcpValue_ = pcpValue.substring(0, pcpValue.indexOf("%"));
            		if(TextUtils.isEmpty(pcpValue_)==false){
            			try{
            				pcpIntValue = Double.parseDouble(pcpValue_);
            			}catch(Exception e){
            				e.printStackTrace();
            			}
            		}
            	}
            	if(pcpIntValue > 0){
            		rr.setColor(QWColorUtils.COLOR_RED);
            	}else if(pcpIntValue == 0){
            		rr.setColor(stockCodeColor);
            	}else {
            		rr.setColor(QWColorUtils.COLOR_GREEN);
            	}
				rr.setKey(SORT_KEY.BLOCK_RISK_LEADING_PRICE_CHANGE_PERCENT);
				break;
			case SORT_KEY.BLOCK_RISK_LEADING_DISPLAY_CODE:
            	rr.setValue(realTimeViewModel.getRiseLeadingDisplayCode());
            	if(stockCodeColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(stockCodeColor);
				rr.setKey(SORT_KEY.BLOCK_RISK_LEADING_DISPLAY_CODE);
				break;
			// An unknown field id returns the RankResult untouched, with no value, color or key
			// set.
			default:
				break;
		}
		return rr;
	}
    
    /**
     * With no Stock the placeholder "--" is returned instead of formatted text.
     */
    protected String getPrice(double price, int mTradeStatus, Stock stock) {
		if (stock != null) {
			return QWFormatUtils.formatPrice(stock, price);
		} else {
			return "--";
		}
	}
    /**
     * Returns "--" only when no model is set; otherwise it reads the name from the model's Stock.
     */
    private String getShowName() {
		if (realTimeViewModel == null) {
			return "--";
		}
		return realTimeViewModel.getStock().getStockName();
	}
    /**
     * Prefers the model's combined code-and-type display text and falls back to the Stock's plain
     * code when that text is null or empty.
     */
    public String getShowCode() {
		if (realTimeViewModel == null) {
			return "--";
		}
    	String show = realTimeViewModel.getStockCodeTypeComplexShow();
    	if(TextUtils.isEmpty(show)){
    		show = realTimeViewModel.getStock().getStockCode();
    	}
		return show;
	}
}
