package com.wellebex.quotewidget.item;

import android.text.TextUtils;

import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.R;

/**
 * Builds the display value, color and key for one rank-list column from the current
 * RealtimeViewModel.
 */
public class RankViewData {

    private RealtimeViewModel realTimeViewModel;
    public RealtimeViewModel getRealTimeViewModel() {
        return realTimeViewModel;
    }
    public void setRealTimeViewModel(RealtimeViewModel realTimeViewModel) {
        this.realTimeViewModel = realTimeViewModel;
    }
	/**
	 * stockNameColor, stockCodeColor and blockNameColor use Integer.MIN_VALUE to mean "use the
	 * default color". An unknown field returns an empty RankResult with no value set.
	 */
	public RankResult getRankFieldValue(int field,int stockNameColor,int stockCodeColor,int blockNameColor) {
		RankResult rr = new RankResult();
		// Without a model, every column shows "--" with key 0.
		if (realTimeViewModel == null) {
			rr.setColor(R.dimen.trade_cancel_left);
			rr.setValue("--");
			rr.setKey(0);
			return rr;
		}
		double newPrice =  realTimeViewModel.getNewPrice();
		double prevClose =  realTimeViewModel.getPreClosePrice();		
		int mTradeStatus = realTimeViewModel.getTradeStatus();
		// The default up/down color compares the latest price with the previous close. Open, high
		// and low recompute it against their own price.
		int color = QWColorUtils.getColor(newPrice, prevClose);
		double tempHold = 0.0;
		// field is the id of a rank view column
		switch (field) {
			case 4098:
				if(stockNameColor == Integer.MIN_VALUE)
					rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
				else
					rr.setColor(stockNameColor);
				rr.setValue(getShowName());
				rr.setKey(4098);
				break;
			case 4097:
				rr.setColor(com.cjj.R.dimen.abc_action_bar_overflow_padding_start_material);
				rr.setValue(getShowCode());
				rr.setKey(4097);
				break;
			case 4101:
				rr.setColor(R.dimen.trade_cancel_left);
				// Printed raw with Double.toString, not through formatPrice. For example, 12.5
				// shows as "12.5".
				rr.setValue(Double.toString(prevClose));
				rr.setKey(4101);
				break;
			case 4099:
				rr.setColor(color);
				rr.setValue(getPrice(newPrice, mTradeStatus ,realTimeViewModel.getStock()));
				rr.setKey(4099);
				break;
			case 4100:
				tempHold =  realTimeViewModel.getOpenPrice();
				color = QWColorUtils.getColor(tempHold, prevClose);
				rr.setColor(color);
				rr.setValue(getPrice(tempHold, mTradeStatus, realTimeViewModel.getStock()));
				rr.setKey(4100);
				break;
			case 4103:
				tempHold =  realTimeViewModel.getHighPrice();
				color = QWColorUtils.getColor(tempHold, prevClose);
				rr.setColor(color);
				rr.setValue(getPrice(tempHold, mTradeStatus, realTimeViewModel.getStock()));
				rr.setKey(4103);
				break;
			case 4104:
				tempHold =  realTimeViewModel.getLowPrice();
				color = QWColorUtils.getColor(tempHold, prevClose);
				rr.setColor(color);
				rr.setValue(getPrice(tempHold, mTradeStatus, realTimeViewModel.getStock()));
				rr.setKey(4104);
				break;
			case 4119:
				rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getTotalVolumeStr());
				// The key returned differs from the field id here.
				rr.setKey(4116);
				break;
			case 4118:
				rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getTotalMoneyStr());
				rr.setKey(4118);
                break;
			case 4117:
				rr.setColor(color);
				rr.setValue(realTimeViewModel.getPriceChange());
				rr.setKey(4117);
				break;
			case 4116:
				rr.setColor(color);
				rr.setValue(realTimeViewModel.getPriceChangePercent());
				rr.setKey(4116);
				break;
            case 4115:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getChangedHandRatio());
				rr.setKey(4115);
                break;
            // Shows the same changed-hand ratio as 4115, under a different key.
            case 4120:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getChangedHandRatio());
				rr.setKey(4120);
                break;
            case 4160:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getIOPV());
				rr.setKey(4160);
				break;
            case 4161:
            	// Color follows the sign of the number before '%'. For example, "1.25%" gives red,
            	// "-0.50%" gives green, and "0.00%" gives stockCodeColor.
            	String prValue = realTimeViewModel.getPremiumRate();
				rr.setValue(realTimeViewModel.getPremiumRate());
				double intValue=0;
            	if(TextUtils.isEmpty(prValue)==false && prValue.contains("%")){
            		String newValue_ = prValue.substring(0, prValue.indexOf("%"));
            		if(TextUtils.isEmpty(newValue_)==false){
            			try{
            				// A value that fails to parse stays 0, so it gets the zero color
            				// instead of throwing.
            				intValue = Double.parseDouble(newValue_);
            			}catch(Exception e){
            				e.printStackTrace();
            			}
            		}
            	}
            	if(intValue > 0){
            		rr.setColor(QWColorUtils.COLOR_RED);
            	}else if(intValue == 0){
            		// stockCodeColor is used even when it is Integer.MIN_VALUE, since there is no
            		// default fallback in this branch.
            		rr.setColor(stockCodeColor);
            	}else {
            		rr.setColor(QWColorUtils.COLOR_GREEN);
            	}
            	
				rr.setKey(4161);
				break;
            case 4192:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getFuturesAmount());
				rr.setKey(4192);
				break;
            case 4193:
            	rr.setColor(R.dimen.trade_cancel_left);
				rr.setValue(realTimeViewModel.getFuturesAmountDelta());
				// The key returned differs from the field id here.
				rr.setKey(4100);
				break;
            case 4133:
            	if(blockNameColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(blockNameColor);
				rr.setValue(getShowName());
				rr.setKey(4133);
				break;
            case 4134:
				rr.setColor(color);
				rr.setValue(realTimeViewModel.getPriceChangePercent());
				rr.setKey(4134);
				break;
            case 4135:
            	rr.setValue(realTimeViewModel.getRiseLeadingStockName());
            	if(stockNameColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(stockNameColor);
				rr.setKey(4135);
				break;
            case 4136:
            	rr.setValue(realTimeViewModel.getRiseLeadingStockCode());
            	if(stockCodeColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(stockCodeColor);
				rr.setKey(4136);
				break;
            case 4137:
            	// Uses the same percent-sign parsing and coloring as the premium rate column
            	// (4161).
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
				rr.setKey(4137);
				break;
			case 4144:
            	rr.setValue(realTimeViewModel.getRiseLeadingDisplayCode());
            	if(stockCodeColor == Integer.MIN_VALUE)
            		rr.setColor(com.cjj.R.layout.abc_list_menu_item_radio);
            	else
            		rr.setColor(stockCodeColor);
				rr.setKey(4144);
				break;
			default:
				break;
		}
		return rr;
	}
    
    /**
     * mTradeStatus is not used. Returns "--" when there is no stock to format against.
     */
    protected String getPrice(double price, int mTradeStatus, Stock stock) {
		if (stock != null) {
			return QWFormatUtils.formatPrice(stock, price);
		} else {
			return "--";
		}
	}
    private String getShowName() {
		if (realTimeViewModel == null) {
			return "--";
		}
		// Assumes the model always has a non-null stock.
		return realTimeViewModel.getStock().getStockName();
	}
    public String getShowCode() {
		if (realTimeViewModel == null) {
			return "--";
		}
    	// Prefers the combined code/type display string and falls back to the plain stock code
    	// when it is empty.
    	String show = realTimeViewModel.getStockCodeTypeComplexShow();
    	if(TextUtils.isEmpty(show)){
    		show = realTimeViewModel.getStock().getStockCode();
    	}
		return show;
	}
}
