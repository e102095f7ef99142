/*
 * A RelativeLayout for landscape quotes that shows a header (name, code, last price, change,
 * change percent) above a two-row grid of label/value cells. The caller must call
 * setDisplayProperty first: it stores the labels, inflates the layout, sizes the grid and fills
 * every field with "--". setViewModel then writes the real values from a RealtimeViewModel and
 * colours the price fields. It rebuilds the grid through getContent, which maps each label
 * constant to a view-model getter. The name and code colours live in fields that the inner adapter
 * reads when it draws each cell.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QWStockInfoLandscapeWidget extends RelativeLayout {
	/**
	 * Each constant is both the label shown and the lookup key in getContent, matched as an exact
	 * string including any full-width space, so a label passed in must be identical or getContent
	 * returns null for it.
	 */
	public final static String AMOUNTDELTA="日　增";
	public final static String PRESETTLEMENT="昨　结";
	public final static String AMOUNT="持　仓";
	public final static String INSIDE="内　盘";
	public final static String OUTSIDE="外　盘";
	public final static String CURRENTAMOUNT="现　手";
	public final static String OPENPRICEKEY  = "今　开";   
	public final static String PREVCLOSEPRICEKEY  = "昨　收";   
	public final static String VOLUMEKEY  = "成交量";   
	public final static String TOTALVALUEKEY  = "总市值";   
	public final static String HIGHPRICEKEY  = "最　高";   
	public final static String LOWPRICEKEY  = "最　低";   
	public final static String PEKEY  = "市盈率";   
	public final static String EPSKEY  = "每股收益";   
	public final static String WEEK52HIGHKEY  = "52周高";   
	public final static String WEEK52LOWKEY  = "52周低";   
	public final static String TURNOVERRATEKEY  = "换手率";   
	public final static String CIRCULATIONVALUEKEY  = "流通值";   
	public final static String TOTALMONEYKEY  = "成交额";   
	public final static String AMPLITUDEKEY  = "振　幅";   
	public final static String RISECOUNTKEY  = "涨家数";   
	public final static String UNCHANGEDCOUNTKEY  = "平家数";   
	public final static String FALLCOUNTKEY  = "跌家数";   
	
	private TextView mStockName;
	private TextView mStockCode;
	private TextView mQuote_last;
	private TextView mQuote_updown;
	private TextView mQuote_updown_percent;
	
	/**
	 * Labels from setDisplayProperty, in grid cell order; initView and disposeRightInfomation read
	 * its length, so it must be set before either runs.
	 */
	private String[] rightInfomation;
	private GridView gridView;
	private int columnNum;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Grid rows, one map per label with "key" and "value" entries; cleared and refilled on each
	 * update and handed to the adapter by reference.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	private Context context;
	private RelativeLayout LandscapeInfomationlinearLayout;
	/**
	 * Fixed row count of the grid; initView derives the column count from it.
	 */
	private int lineNum=2;
	/**
	 * Defaults for header name/code and grid colours; setViewModel replaces them unless it is
	 * passed Integer.MIN_VALUE.
	 */
	private int mStockNameColor=    0xFF333333;
	private int mStockCodeColor=    0xFF999999;
	
	public QWStockInfoLandscapeWidget(Context context){
		this(context, null);
	}
	public QWStockInfoLandscapeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Context is kept because the views are not built here but later in setDisplayProperty,
		// which inflates and resolves resources with it.
		this.context = context;
		if(this.isInEditMode()){
		
		}
	}
	
	/***
	 *设置需要显示的内容
	 *@param RIGHText 右边的内容
	 **/ 
	public void setDisplayProperty(String [] RIGHText){
		// Order matters: initView needs the labels to size the grid, and initTextValueAndColor
		// needs the views that initView finds.
		this.rightInfomation=RIGHText;
		initView(context);
		initTextValueAndColor();
	}
	
	
	private void initView(Context context){
		// Passing this as root attaches the inflated layout to this widget and returns this
		// widget, so the lookups below search the whole widget.
		LandscapeInfomationlinearLayout=(RelativeLayout) View.inflate(context,QWResUtil.getLayout(context,"hlsdlg_landscape_gridview_layout_parent2"), this);//横屏信息父容器LandscapeInfomationlinearLayout
		mStockName=(TextView) LandscapeInfomationlinearLayout.findViewById(QWResUtil.getID(context,"stock_name"));
		mStockCode=(TextView) LandscapeInfomationlinearLayout.findViewById(QWResUtil.getID(context,"stock_code"));
		mQuote_last=(TextView) LandscapeInfomationlinearLayout.findViewById(QWResUtil.getID(context,"quote_last"));
		mQuote_updown=(TextView) LandscapeInfomationlinearLayout.findViewById(QWResUtil.getID(context,"quote_updown"));
		mQuote_updown_percent=(TextView) LandscapeInfomationlinearLayout.findViewById(QWResUtil.getID(context,"quote_updown_percent"));
		gridView=(GridView) LandscapeInfomationlinearLayout.findViewById(QWResUtil.getID(context,"landscapeGridview"));
		gridView.setSelector(android.R.color.transparent);
		// Ceiling of length / lineNum, e.g. 5 labels gives 5 / 2 + 1 = 3 columns (rows of 3 and 2
		// cells) and 4 labels gives 2 columns.
		columnNum=rightInfomation.length%lineNum==0?rightInfomation.length/lineNum:rightInfomation.length/lineNum+1;//列数
		gridView.setNumColumns(columnNum);
	}
	/**
	 * Blanks the header with "--" in the normal resource colour and refills the grid with
	 * placeholder rows; it uses the views from initView, so it works only after
	 * setDisplayProperty.
	 */
	public void initTextValueAndColor(){
		mStockName.setText("--");
		mStockCode.setText("--");
		mQuote_last.setText("--");
		mQuote_updown.setText("--");
		mQuote_updown_percent.setText("--");
		mStockName.setTextColor(QWResUtil.getColor(context,"hlsdlg_QW_quote_nomal_text_color"));
		mStockCode.setTextColor(QWResUtil.getColor(context,"hlsdlg_QW_quote_nomal_text_color"));
		mQuote_last.setTextColor(QWResUtil.getColor(context,"hlsdlg_QW_quote_nomal_text_color"));
		mQuote_updown.setTextColor(QWResUtil.getColor(context,"hlsdlg_QW_quote_nomal_text_color"));
		mQuote_updown_percent.setTextColor(QWResUtil.getColor(context,"hlsdlg_QW_quote_nomal_text_color"));	
		disposeRightInfomation(null,true);
	}
	
	private int getColor(int colorResId) {
		return getContext().getResources().getColor(colorResId);
	}
	
	public void setStockCode(String str){
		mStockCode.setText(str);
	}

	/**
	 * A null view model leaves the widget as it is; a colour of Integer.MIN_VALUE keeps the
	 * current name or code colour.
	 */
	public void setViewModel(RealtimeViewModel viewModel,int textNameColor,int textCodeColor){
		if(viewModel!=null){
			Stock stock = viewModel.getStock();
			if(textNameColor != Integer.MIN_VALUE){
				mStockNameColor=textNameColor;
				mStockName.setTextColor(textNameColor);
			}
			if(textCodeColor != Integer.MIN_VALUE){
				mStockCodeColor=textCodeColor;
				mStockCode.setTextColor(textCodeColor);
			}
			mStockName.setText(stock.getStockName());
			mStockCode.setText(stock.getStockCode());
			// Trade status 7 or 21 shows the suspended text in place of the price; the change and
			// percent fields are still written from the view model.
			if(7== viewModel.getTradeStatus()|| 21 == viewModel.getTradeStatus()){				
				mQuote_last.setText("停牌");	
			}else{
				mQuote_last.setText(QWFormatUtils.formatPrice(stock,viewModel.getNewPrice()));
			}
			mQuote_updown.setText(viewModel.getPriceChange());
			mQuote_updown_percent.setText(viewModel.getPriceChangePercent());
			// One colour, from comparing the new price with the previous close, is used for the
			// price and both change fields.
			int color = QWColorUtils.getColor(viewModel.getNewPrice(), viewModel.getPreClosePrice());
			mQuote_last.setTextColor(color);
			mQuote_updown.setTextColor(color);
			mQuote_updown_percent.setTextColor(color);
			disposeRightInfomation(viewModel, false);
		}
	}
	
	/*
	 * 右边展示信息处理
	 */
	private void disposeRightInfomation(RealtimeViewModel viewModel,boolean isInitCol){
		// The placeholder branch clears list first, so calling initTextValueAndColor again
		// replaces the existing rows with one set of "--" rows.
		if(isInitCol){
			list.clear();
			for(int i=0;i<rightInfomation.length;i++){
				 HashMap<String, String> map=new HashMap<String, String>();
				 map.put("key", rightInfomation[i]+":");
				 map.put("value", "--");
				 list.add(map);
			}
		}else{
			list.clear();
			for(int i=0;i<rightInfomation.length;i++){
				 HashMap<String, String> map=new HashMap<String, String>();
				 map.put("key", rightInfomation[i]+":");
				 map.put("value", getContent(rightInfomation[i],viewModel));
				 list.add(map);
			}
		}
		// A new adapter is set on each update over the same list, so the grid redraws every cell
		// with the current rows and colours.
		GridViewAdapter gridViewAdapter= new GridViewAdapter(context, list);
		gridView.setAdapter(gridViewAdapter);
	}

	/**
	 * Compares the key against each label constant in turn; price fields go through formatPrice
	 * with the view model's stock, other fields are the view model's strings as returned, and an
	 * unmatched key returns null. viewModel must be non-null, since getStock is called first.
	 */
	public String getContent(String key, RealtimeViewModel viewModel){
		Stock stock = viewModel.getStock();
		if(key.equals(OPENPRICEKEY)){
			return QWFormatUtils.formatPrice(stock,viewModel.getOpenPrice());   
		}else if(key.equals(PREVCLOSEPRICEKEY)){
			return QWFormatUtils.formatPrice(stock,viewModel.getPreClosePrice());   
		}else if(key.equals(VOLUMEKEY)){
			return viewModel.getTotalVolumeStr();   
		}else if(key.equals(TOTALVALUEKEY)){
			return viewModel.getTotalMarketValue();   
		}else if(key.equals(HIGHPRICEKEY)){
			return QWFormatUtils.formatPrice(stock,viewModel.getHighPrice());   
		}else if(key.equals(LOWPRICEKEY)){
			return QWFormatUtils.formatPrice(stock,viewModel.getLowPrice());   
		}else if(key.equals(PEKEY)){
			return viewModel.getPE();   
		}else if(key.equals(EPSKEY)){
			return viewModel.getEPS();   
		}else if(key.equals(WEEK52HIGHKEY)){
			return QWFormatUtils.formatPrice(stock,viewModel.get52WeekHighPrice()); 
		}else if(key.equals(WEEK52LOWKEY)){
			return QWFormatUtils.formatPrice(stock,viewModel.get52WeekLowPrice());   
		}else if(key.equals(TURNOVERRATEKEY)){
			return viewModel.getChangedHandRatio();   
		}else if(key.equals(CIRCULATIONVALUEKEY)){
			return viewModel.getCirculationMarketValue();   
		}else if(key.equals(TOTALMONEYKEY)){
			return viewModel.getTotalMoneyStr();   
		}else if(key.equals(AMPLITUDEKEY)){
			return viewModel.getAmplitude();   
		}else if(key.equals(RISECOUNTKEY)){
			return viewModel.getRiseCount();   
		}else if(key.equals(UNCHANGEDCOUNTKEY)){
			return viewModel.getFlatCount();   
		}else if(key.equals(FALLCOUNTKEY)){
			return viewModel.getFallCount();   
		}else if(key.equals(INSIDE)){
			return viewModel.getInside();   
		}else if(key.equals(OUTSIDE)){
			return viewModel.getOutside();   
		}else if(key.equals(CURRENTAMOUNT)){
			return viewModel.getCurrent();   
		}else if(key.equals(AMOUNTDELTA)){
			return viewModel.getFuturesAmountDelta();   
			
		}else if(key.equals(PRESETTLEMENT)){
			return QWFormatUtils.formatPrice(stock,viewModel.getFuturesPrevSettlement());   
		}else if(key.equals(AMOUNT)){
			return viewModel.getFuturesAmount();   
		}
		return null;
	}

	
	
/**
 * Inner, non-static adapter, so getView reads the outer colour fields and outer getContext when it
 * draws, not when it is created.
 */
private class GridViewAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String, String>> list;
	public GridViewAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated for each position and convertView is not reused.
		View view = View.inflate(context,QWResUtil.getLayout(getContext(),"hlsdlg_landscape_gridview_layout_gmu"), null);
		QiiAutoTextSizeView key = (QiiAutoTextSizeView) view.findViewById(QWResUtil.getID(getContext(),"key"));
		QiiAutoTextSizeView value = (QiiAutoTextSizeView) view.findViewById(QWResUtil.getID(getContext(),"value"));
		// The cast holds because disposeRightInfomation only adds HashMap instances.
		HashMap<String, String> hashMap = (HashMap<String, String>) list.get(position);
		// Labels take the name colour and values take the code colour, so colours set by
		// setViewModel carry into the grid.
		if(mStockNameColor!= Integer.MIN_VALUE){
			key.setTextColor(mStockNameColor);
		}
		if(mStockNameColor!= Integer.MIN_VALUE){
			value.setTextColor(mStockCodeColor);
		}
		key.setText(hashMap.get("key"));
		value.setText(hashMap.get("value"));
		return view;
	}
}
	
}
