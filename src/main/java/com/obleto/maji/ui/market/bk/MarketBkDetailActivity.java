/*
 * Shows one block (a stock group) with its latest quote, intraday trend chart and a ranked list of
 * member stocks, and keeps all three refreshed while the screen is in front. onCreate builds the
 * shared Stock and BlockItem from the launching intent, and onResume plus each timer tick send
 * three requests through H5DataCenter. Every reply comes back to the single mHandler, which
 * branches on msg.what to fill the quote fields, feed the trend model or rebuild the ranking list.
 * The timer callback is registered in onResume and removed in onPause, in the back button handler
 * and when a list row opens a stock.
 */
package com.obleto.maji.ui.market.bk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMoreHsAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.friends.FriendsSelectorActivity;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.Market.MyQwTrendViewTouchable2;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the header and tab views, and as the timer callback that
 * drives periodic refreshes.
 */
public class MarketBkDetailActivity extends Activity implements View.OnClickListener,QWTimer.ITimerCallback{

    private ImageView bk_detail_back_iv,bk_detail_share_iv;
    private TextView bk_detail_title_name_tv,bk_detail_title_code_tv;
    private TextView market_bk_detail_price_tv,market_bk_detail_fd_tv,market_bk_detail_fdrate_tv;
    private TextView market_bk_detail_high_price_tv,market_bk_detail_low_price_tv,market_bk_detail_open_price_tv,market_bk_detail_business_balance_tv;
    private MyQwTrendViewTouchable2 mQwTrendView;
    private TrendViewModel mTrendViewModel;
    private TextView market_bk_detail_anniu_lzg_tv,market_bk_detail_ldg_tv;
    private RecyclerView market_bk_detail_rcv;
    private MarketMoreHsAdapter adapter;
    /**
     * Ranking rows shown by the adapter; the list is cleared and refilled in place on each ranking
     * reply instead of being replaced.
     */
    private List<MyStock> StockDatas;
    private TextView market_bk_detail_huanshou_tv,market_bk_detail_liangbi_tv;
    
    private static final String TAG = "MarketBkDetailActivity";
    String stock_code;
    String stock_name;
    String code_type;
	Stock mStock;
	Realtime realtimeObj;
	BlockItem blockItem;
	/**
	 * Selected ranking tab, either "lzg" or "ldg"; it is read again on every resume and timer
	 * tick, so the list keeps following the tab the user picked.
	 */
	String fresh_Stock_type;
	/**
	 * Built from each realtime reply; in the code shown it is assigned but not read here.
	 */
	private ViewModel mRealtimeViewModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_bk_detail_layout);
        initView();
        initEvent();
        // Name, code and code type come only from the intent extras; they are later passed on
        // unchanged to the share screen.
        stock_name = getIntent().getStringExtra("stock_name");
        stock_code = getIntent().getStringExtra("stock_code");
        code_type = getIntent().getStringExtra("code_type");
        
        bk_detail_title_name_tv.setText(stock_name);
        bk_detail_title_code_tv.setText(stock_code);
		Log.i(TAG, "onCreate:bkdetial-- stock_code=="+stock_code+"--code_type--"+code_type);
        // The Stock built here is the request key for the realtime and trend loads and is tested
        // by QWQuoteBase for index or US stock, so it must exist before onResume sends any
        // request.
        mStock = new Stock();
        mStock.setStockCode(stock_code);
        mStock.setStockName(stock_name);
        mStock.setCodeType(code_type);
              
        mTrendViewModel = new TrendViewModel();
        // The ranking requests use this block key, built from the same code and code type as
        // mStock.
        blockItem = new BlockItem(stock_code,code_type);
        StockDatas = new ArrayList<MyStock>();
        // Default tab; it matches a layout whose first tab starts checked, since onCreate sets no
        // tab backgrounds itself.
        fresh_Stock_type = "lzg";
      
    }
    
    private void initView() {
        bk_detail_back_iv = (ImageView) findViewById(R.id.bk_detail_back_iv);
        bk_detail_share_iv = (ImageView) findViewById(R.id.bk_detail_share_iv);
        
        bk_detail_title_name_tv = (TextView) findViewById(R.id.bk_detail_title_name_tv);
        bk_detail_title_code_tv = (TextView) findViewById(R.id.bk_detail_title_code_tv);
        
        market_bk_detail_price_tv = (TextView) findViewById(R.id.market_bk_detail_price_tv);//最新价
        market_bk_detail_fd_tv = (TextView) findViewById(R.id.market_bk_detail_fd_tv);//涨跌额
        market_bk_detail_fdrate_tv = (TextView) findViewById(R.id.market_bk_detail_fdrate_tv);//涨跌幅
        market_bk_detail_high_price_tv = (TextView) findViewById(R.id.market_bk_detail_high_price_tv);//最高价
        market_bk_detail_low_price_tv = (TextView) findViewById(R.id.market_bk_detail_low_price_tv);//最低价
        market_bk_detail_open_price_tv = (TextView) findViewById(R.id.market_bk_detail_open_price_tv);//今开
        market_bk_detail_business_balance_tv = (TextView) findViewById(R.id.market_bk_detail_business_balance_tv);//成交额        
        mQwTrendView = (MyQwTrendViewTouchable2) findViewById(R.id.market_bk_detail_fst);//分时
		market_bk_detail_anniu_lzg_tv = (TextView) findViewById(R.id.market_bk_detail_anniu_lzg_tv);//领涨股
        market_bk_detail_ldg_tv = (TextView) findViewById(R.id.market_bk_detail_ldg_tv);//领跌股
        
        market_bk_detail_rcv = (RecyclerView) findViewById(R.id.market_bk_detail_rcv);
        market_bk_detail_huanshou_tv = (TextView) findViewById(R.id.market_bk_detail_huanshou_tv);//换手率
        market_bk_detail_liangbi_tv = (TextView) findViewById(R.id.market_bk_detail_liangbi_tv);//量比

    }

    /**
     * Registers only the back, share and two tab views; the list rows get their own listener when
     * ranking data arrives.
     */
    private void initEvent() {
        bk_detail_back_iv.setOnClickListener(this);
        bk_detail_share_iv.setOnClickListener(this);
        market_bk_detail_anniu_lzg_tv.setOnClickListener(this);
        market_bk_detail_ldg_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bk_detail_back_iv:
            	// Stopping the timer here as well as in onPause means no refresh is started for a
            	// screen that is already finishing.
            	finish();
            	QWTimer.getInstance().remove(this);
                break;
            // Share opens the friend picker with the same three extras this screen received.
            case R.id.bk_detail_share_iv:
            	Intent intent = new Intent(getApplicationContext(), FriendsSelectorActivity.class);  
            	intent.putExtra("stock_name", stock_name);
                intent.putExtra("stock_code", stock_code);
                intent.putExtra("code_type", code_type);
            	startActivity(intent);
                break;
            // Each tab handler sets checked and unchecked styles on both tabs, stores the type and
            // requests that ranking at once instead of waiting for the next tick.
            case R.id.market_bk_detail_anniu_lzg_tv:
            	market_bk_detail_anniu_lzg_tv.setBackgroundResource(R.mipmap.trade_title_left_checked);
            	market_bk_detail_anniu_lzg_tv.setTextColor(getResources().getColor(R.color.white));
            	market_bk_detail_ldg_tv.setBackgroundResource(R.mipmap.trade_title_right_unchecked);
            	market_bk_detail_ldg_tv.setTextColor(getResources().getColor(R.color.tab_top_title));
            	fresh_Stock_type = "lzg";
            	ReshBkStock(fresh_Stock_type);
                break;
            case R.id.market_bk_detail_ldg_tv:
            	market_bk_detail_anniu_lzg_tv.setBackgroundResource(R.mipmap.trade_title_left_unchecked);
            	market_bk_detail_anniu_lzg_tv.setTextColor(getResources().getColor(R.color.tab_top_title));
            	market_bk_detail_ldg_tv.setBackgroundResource(R.mipmap.trade_title_right_checked);
            	market_bk_detail_ldg_tv.setTextColor(getResources().getColor(R.color.white));
            	fresh_Stock_type = "ldg";
            	ReshBkStock(fresh_Stock_type);
                break;
            default:
                break;
        }
    }
    @Override  
    protected void onResume() {  
    	super.onResume();
    	// Requests are only sent when connected; the timer is registered either way, so a later
    	// tick retries once the network returns.
    	ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
		boolean isConnet = isConnect.isConnectingToInternet();
		if(isConnet) {
			RefreshStockDatas();
			RefreshKx1();
			loadTrendData();
			ReshBkStock(fresh_Stock_type);
		}
        //注册timer callback，在onResume周期注册，在onPause周期移除  
        QWTimer.getInstance().register(this);  
    }  
    
    /**
     * The reply is delivered to mHandler and handled in the realtime branch, which also updates
     * the previous close on mStock.
     */
    private void RefreshStockDatas() {
		H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
	}
    
  //更新分时图
  	private void RefreshKx1()  {
  		// Binds the trend view to the shared model; data reaches the chart later when the trend
  		// reply calls setTrends on that same model.
  		if(mStock != null) {
      		mQwTrendView.setIsDrawAxisInside(true);
  			mQwTrendView.setTrendViewModel(mTrendViewModel);
  		}
  	}
  	
  	/**
  	 * Makes the chart visible and redraws it, but only for US stocks or indices as judged from
  	 * mStock.
  	 */
  	private void showTrend(){
  		if (QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)) {				
  			if(mQwTrendView == null) {
  				mQwTrendView.setIsDrawAxisInside(true);
  			}
  			mQwTrendView.setVisibility(View.VISIBLE);
  			mQwTrendView.setTrendViewModel(mTrendViewModel);
  			mQwTrendView.invalidate();
	    }
  	}
  	
    /**
     * The trend reply fills mTrendViewModel in the handler's trend branch.
     */
    private void loadTrendData() {
  		H5DataCenter.getInstance().loadTrends(mStock, mHandler, null);
  	}

	//异步消息处理机制  
    private Handler mHandler = new Handler(){  
       // Runs on the main thread, so it can touch views directly; msg.obj is always cast to
       // DataCenterMessage, and msg.what selects which payload type is decoded from it.
       @Override  
       public void handleMessage(Message msg) {  
    	   DataCenterMessage datamessage = new DataCenterMessage();
    		datamessage = (DataCenterMessage) msg.obj;
    		switch(msg.what) {
    		// Realtime branch: decodes a Realtime, stores it in realtimeObj for the trend branch
    		// to reuse, and fills every quote field.
    		case 3001:	        	
    			String userInfo = (String) datamessage.getUserInfo(); 
    			realtimeObj = new Realtime();
    			realtimeObj = datamessage.getMessageData(realtimeObj);
    			RealtimeViewModel rv = new RealtimeViewModel();
    			rv.setRealtime(realtimeObj);
    			// Price and volume ratio are shown as raw numbers via string concatenation, while
    			// change, change percent and turnover come preformatted from the view model or
    			// Realtime.
    			String price = realtimeObj.getNewPrice()+"";
    			//最新价
    			market_bk_detail_price_tv.setText(price);
				//涨跌额
    			market_bk_detail_fd_tv.setText(rv.getPriceChange());
    			//涨跌幅
    			market_bk_detail_fdrate_tv.setText(realtimeObj.getPriceChangePrecent());
    			//最高
    			String high = rv.getHighPrice()+"";
    			//最低
    			String low = rv.getLowPrice()+"";
    			//今开
				String open = rv.getOpenPrice()+"";
				//成交额
				String total = rv.getTotalMoney()+"";
				Log.i("xyutest", "handleMessage: bkdetial==最新价="+price);
				//最高
    			market_bk_detail_high_price_tv.setText(rv.getHighPrice()+"");
    			//最低
    			market_bk_detail_low_price_tv.setText(rv.getLowPrice()+"");
				//今开
    			market_bk_detail_open_price_tv.setText(rv.getOpenPrice()+"");
    			//换手率
    			market_bk_detail_huanshou_tv.setText(rv.getChangedHandRatio());
				//量比
				market_bk_detail_liangbi_tv.setText(realtimeObj.getVolumeRatio()+"");

				// Every colour below compares a value against the previous close with >=, so a
				// value equal to it uses the rise colour; with previous close 10.00, a latest
				// price of 10.00 shows in rise colour and 9.99 in down colour.
				double zuo_shp = rv.getPreClosePrice();
				
				// 判断昨收值   颜色显示
				if (rv.getNewPrice() >= zuo_shp) {
					//最新价
					market_bk_detail_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
					//涨跌额
					market_bk_detail_fd_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
					//涨跌幅
					market_bk_detail_fdrate_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
				}else{
					//最新价
					market_bk_detail_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
					//涨跌额
					market_bk_detail_fd_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
					//涨跌幅
					market_bk_detail_fdrate_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
				}				

				//最高价
				if (rv.getHighPrice()>= zuo_shp) {
					//最高
					market_bk_detail_high_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
				} else {
					//最高
					market_bk_detail_high_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
				}	
				//成交额balance
				double cje = rv.getTotalMoney();
				// Turnover is divided by 1E08 with scale argument 2 and suffixed with 亿; a total
				// of 2.5E9 becomes 25 before the suffix.
				market_bk_detail_business_balance_tv.setText(Arith.div(cje,1E08, 2)
						+ "亿");
				// 最低价
				if (rv.getLowPrice()>= zuo_shp) {
					//最低
					market_bk_detail_low_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
				} else {
					//最低
					market_bk_detail_low_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
				}
				// 今开
				if (realtimeObj.getOpenPrice() >= zuo_shp) {
					//今开
					market_bk_detail_open_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
				} else {
					//今开
					market_bk_detail_open_price_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
				}
    			//设置昨收价
    			mStock.setPreClosePrice(realtimeObj.getPreClosePrice());
				// 指数时重绘分时图
    			if(QWQuoteBase.isIndex(mStock)) {
    				// Only indices redraw the trend view right after a realtime update; for other
    				// stocks the chart waits for the next trend reply.
    				mRealtimeViewModel = new RealtimeViewModel();
    				mRealtimeViewModel.setRealtime(realtimeObj);
    				mQwTrendView.invalidate();
    			} else {
    				mRealtimeViewModel = new RealtimeViewModel();
    				mRealtimeViewModel.setRealtime(realtimeObj);
    			}
    			break;
    			
    		// Trend branch: pushes the new trend data and the latest realtimeObj into the shared
    		// model; realtimeObj stays null until the first realtime reply has been handled.
    		case 6001:	
    			StockTrend.Data data = null;
    			data = datamessage.getMessageData(data);
    			mTrendViewModel.setTrends(data);
    			mTrendViewModel.setRealtime(realtimeObj);
    			// Rebinds the chart only for US stocks or indices, the same test that showTrend
    			// uses.
    			if(QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)) {
    				mQwTrendView.setTrendViewModel(mTrendViewModel);
    			}    		 
    			break;
    			
    		// Ranking branch: converts each Realtime into a MyStock row, the same path for both
    		// tabs.
    		case 999001:
    			List<Realtime> retimeobj = new ArrayList<Realtime>();
    			DataCenterMessage	messageData1=(DataCenterMessage) msg.obj;
    			List<Realtime> retimeobj1 = messageData1.getMessageData(retimeobj);
    			// Clearing first means the list shows only the latest reply; an empty reply leaves
    			// an empty list.
    			StockDatas.clear();
    			for(int i = 0;i<retimeobj1.size();i++){
    				Realtime realtime = retimeobj1.get(i);
    				MyStock mystock = new MyStock();
    				RealtimeViewModel rv1 = new RealtimeViewModel();
	    			rv1.setRealtime(realtime);
	    			// Trade status 7 or 21 flags the row with "isTing", and every other status
	    			// gives "noTing".
	    			if(7==rv1.getTradeStatus()||21==rv1.getTradeStatus()){     				
	    				mystock.setIsTing("isTing");
	    			}else {
	    				mystock.setIsTing("noTing");
	    			}
    				String stock_name = realtime.getStock().getStockName();
    				Double  new_price = realtime.getNewPrice();
    				String  px_change = realtime.getPriceChange();
    				String  px_change_rate = realtime.getPriceChangePrecent();
    				String stock_code =  realtime.getStock().getStockCode();
    				String stock_code_type = realtime.getStock().getCodeType();
    				mystock.setmStockName(stock_name);
    				mystock.setNewPrice(new_price.doubleValue());
       				mystock.setPx_change(px_change);
       				mystock.setPx_change_rate(px_change_rate);
       				mystock.setmStockcode(stock_code);
       				mystock.setCodeType(stock_code_type);
    				StockDatas.add(mystock);
    			}	
    			// The adapter and layout manager are created once on the first ranking reply;
    			// later replies only notify it that the refilled list changed.
    			if(adapter==null){
    				adapter = new MarketMoreHsAdapter(MarketBkDetailActivity.this.getApplicationContext(), StockDatas);
    				market_bk_detail_rcv.setAdapter(adapter);
    				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MarketBkDetailActivity.this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
    				market_bk_detail_rcv.setLayoutManager(linearLayoutManager);
    			}else {
    				adapter.notifyDataSetChanged();
    			}
    			// A new click listener is set on every ranking reply; each one reads StockDatas at
    			// click time, so it always uses the current rows.
    			adapter.setOnItemClickLister( new MarketMoreHsAdapter.OnItemClickLister() {
    				
    				@Override
                    public void onItemLongClick(View view, int position) {
    					
                    }

    				@Override
    				public void onItemClick(View view, int position) {
    					// Opens the single-stock screen with the clicked row's name, code and code
    					// type, then stops this screen's timer.
    					Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MarketStocksActivity.class);
                        intent.putExtra("stock_name", StockDatas.get(position).getmStockName());
                        intent.putExtra("stock_code", StockDatas
                                .get(position).getmStockcode());
                        intent.putExtra("code_type", StockDatas
                                .get(position).getCodeType());
                        startActivity(intent);
                        QWTimer.getInstance().remove(MarketBkDetailActivity.this);
    					
    				}
   			 });
    			break;
    		
    		} 
       }  
    }; 
	
	/**
	 * Repeats the onResume refresh on each tick: quote, chart binding, trend data and the selected
	 * ranking tab.
	 */
	@Override
	public void onTimer() {
		ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
		boolean isConnet = isConnect.isConnectingToInternet();
		if(isConnet) {
			RefreshStockDatas();
			RefreshKx1();
			loadTrendData();
			ReshBkStock(fresh_Stock_type);
		}
		
	}

	/**
	 * Passes 10 as the interval to the quote widget library's own QWTimer, a different class from
	 * the one this activity registers with.
	 */
	@Override
	public void setTimerInterval() {
		(com.wellebex.quotewidget.utils.QWTimer.getInstance()).setTimerInteval(10);
	}
	
	/**
	 * Both tabs request rows 0 to 20 sorted by change percent and differ only in the direction
	 * flag (1 for "lzg", 0 for "ldg") and the tag string; any other type sends no request.
	 */
	private void ReshBkStock(String type){
		if("lzg".equals(type)){
			H5DataCenter.getInstance().loadBlockRankingStocksData(blockItem,0,20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,1,mHandler,"BKMD01");
		}else if ("ldg".equals(type)) {
			H5DataCenter.getInstance().loadBlockRankingStocksData(blockItem,0,20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,0,mHandler,"BKMD02");
		}
	}

	/**
	 * Removing the callback here stops ticks while the screen is hidden; onResume registers it
	 * again.
	 */
	@Override  
    public void onPause() {  
        super.onPause();
        //移除指定的timer callback，在onPause周期移除  
        QWTimer.getInstance().remove(this);  
    }  
    
}
