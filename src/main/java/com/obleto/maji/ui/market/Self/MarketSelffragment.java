/*
 * Shows the user's saved stocks and three market indices with live quotes, and refreshes them on
 * resume and on each timer tick. Requests go to H5DataCenter with mHandler and a tag: "A1" for the
 * indices and "A2" for saved stocks. The replies come back to mHandler, which rebuilds the
 * matching list and redraws it. Header taps swap a Comparator that RefreshUiSelf applies on every
 * redraw, so the chosen order survives later refreshes. The timer is registered in onResume and
 * removed in onPause, on hide, and before another screen is opened.
 */
package com.obleto.maji.ui.market.Self;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketGZAdapter;
import com.obleto.maji.adapter.MarketSelflistAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.Constants;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.StockUtils;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.ui.market.MarketSearchActivity;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.NormalDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketSelffragment extends BaseFragment implements View.OnClickListener,Constants{
	
	private Context context;
	private View view;
	
	private RecyclerView self_stock_rcv;
	private MarketSelflistAdapter mAdapter;
	private List<MyStock> mDatas;//自选数据
	private LinearLayout market_self_add_stock_lin;//添加自选股按钮
	private LinearLayout market_self_no_add_stock;//添加自选股按钮
	private RelativeLayout market_self_hint_rel;//没有添加自选股
	private ImageView market_self_tip_all_tip_iv,market_self_tip_newprice_tip_iv,market_self_tip_zdf_tip_iv;//各种排序类型的箭头提示
	private RelativeLayout market_self_tip_all_tip_rel,market_self_tip_newprice_tip_rel,market_self_tip_zdf_tip_rel;
	private LinearLayout slf_list_lin;//自选股数据列表线性布局父类,用来控制显示与隐藏
	private RecyclerView market_self_zhisu_rcv;//上证、深圳指数
	private MarketGZAdapter zhisuAdapter;
	/**
	 * Index rows, cleared and refilled in place on each "A1" reply; the index adapter built over
	 * this list is only notified afterwards, never rebuilt with a new list.
	 */
	private List<MyStock> zhisuDatas;
	
	/**
	 * Current sort for the saved-stock list; null means no sort is applied. onClick replaces it
	 * and each RefreshUiSelf call reapplies it.
	 */
	private Comparator comparator;
	private static final String TAG = "MarketSelfFragment";
	protected Realtime mStockRealtime;//实时行情
	/**
	 * Receives the replies of requests that were handed mHandler: what 3001 carries quote lists,
	 * told apart by their request tag, and what 30001 carries an add/delete result string.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case 3001://行情数据返回
			DataCenterMessage datamessage=new DataCenterMessage();
			datamessage=(DataCenterMessage)msg.obj;
			
			String h5qfuserinfo=(String) datamessage.getUserInfo();//获取请求标识符  
			
			List<Realtime> realtimes=new ArrayList<Realtime>();
			// Saved-stock quotes: the whole list is rebuilt from the reply, so stocks deleted
			// since the last load drop out and the current comparator is applied again.
			if("A2".equals(h5qfuserinfo)){
				
				realtimes=datamessage.getMessageData(realtimes);//获取返回数据  
				mDatas.clear();//清空数据
				
				for(int i=0;i<realtimes.size();i++){//遍历数据更新
					Realtime mRealtime=new Realtime();	
					MyStock mystock=new MyStock();						
					mRealtime =realtimes.get(i);
					RealtimeViewModel rv = new RealtimeViewModel();
		            rv.setRealtime(mRealtime);
		            
		            //判断当前的交易状态(停牌不走动)
		            if(7==rv.getTradeStatus() || 21==rv.getTradeStatus()){
		            	mystock.setIsTing("isTing");
					}else{//正常交易
						mystock.setIsTing("noTing");
					}
					
					String stock_name=mRealtime.getStock().getStockName();
					Double new_price=mRealtime.getNewPrice();
					String px_change=mRealtime.getPriceChange();
					String px_change_rate=mRealtime.getPriceChangePrecent();
					String stock_code=mRealtime.getStock().getStockCode();
					String stock_code_type=mRealtime.getStock().getCodeType();
					
					mystock.setmStockName(stock_name);
					Double new_real_price=new_price.doubleValue();
					mystock.setNewPrice(new_real_price);
					mystock.setPx_change(px_change);
					mystock.setPx_change_rate(px_change_rate);
					mystock.setmStockcode(stock_code);
					mystock.setCodeType(stock_code_type);
					
					mDatas.add(mystock);
				}	
				// An empty reply leaves mDatas empty, and RefreshUiSelf still draws that empty
				// list.
				RefreshUiSelf(comparator);
			}else if("A1".equals(h5qfuserinfo)){
				List<Realtime> realtimes1=datamessage.getMessageData(realtimes);//获取返回数据  
				
				zhisuDatas.clear();//清空数据
				for(int i=0;i<realtimes1.size();i++){//遍历数据更新
					Realtime mRealtime=new Realtime();	
					mRealtime =realtimes1.get(i);
					MyStock mystock=new MyStock();						
					String stock_name=mRealtime.getStock().getStockName();
					Double new_price=mRealtime.getNewPrice();
					String px_change=mRealtime.getPriceChange();
					String px_change_rate=mRealtime.getPriceChangePrecent();
					String stock_code=mRealtime.getStock().getStockCode();
					String stock_code_type=mRealtime.getStock().getCodeType();
					
					mystock.setmStockName(stock_name);
					Double new_real_price=new_price.doubleValue();
					mystock.setNewPrice(new_real_price);
					mystock.setPx_change(px_change);
					mystock.setPx_change_rate(px_change_rate);
					mystock.setmStockcode(stock_code);
					mystock.setCodeType(stock_code_type);
					zhisuDatas.add(mystock);
				}
				// The adapter is created once and later only notified. It is still set on the
				// RecyclerView again on every reply, with a fresh three-column grid manager and a
				// new click listener.
				if(zhisuAdapter==null){
					zhisuAdapter=new MarketGZAdapter(context, zhisuDatas,"white");
				}else{
					zhisuAdapter.notifyDataSetChanged();
				}
				market_self_zhisu_rcv.setAdapter(zhisuAdapter);
				market_self_zhisu_rcv.setLayoutManager(new GridLayoutManager(context,3));
				zhisuAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
					@Override
					public void onItemLongClick(View view, int position) {}
					@Override
					public void onItemClick(View view, int position) {
						int adapterposition=position;
		            	Intent intent=new Intent();
		            	intent.setClass(context, MarketStocksActivity.class);
		            	intent.putExtra("stock_name", zhisuDatas.get(adapterposition).getmStockName());
		            	intent.putExtra("stock_code",zhisuDatas.get(adapterposition).getmStockcode());
		            	intent.putExtra("code_type",zhisuDatas.get(adapterposition).getCodeType());
		            	startActivity(intent);
		            	//进入后台计时清除当前页面的timer
		            	QWTimer.getInstance().remove(MarketSelffragment.this);
					}
				});
			}
		break;
		case 30001://点击自选添加和删除返回(删除或添加成功后显示Toast提示)
			// An empty result counts as failure. A non-empty string other than the two success
			// values shows no toast. In every case the saved list is reloaded so it matches the
			// stored set.
			String result="";
        	DataCenterMessage datamessage1=new DataCenterMessage();
        	datamessage1=(DataCenterMessage)msg.obj;
        	result=datamessage1.getMessageData(result);
        	if("".equals(result)){
        		Toast.makeText(context,"添加删除自选股失败" ,Toast.LENGTH_SHORT).show();
        	}else{
        		if("add_success".equals(result)){
        			Toast.makeText(context,"添加自选成功" ,Toast.LENGTH_SHORT).show();
        		}else if("delete_success".equals(result)){
        			Toast.makeText(context,"删除自选成功" ,Toast.LENGTH_SHORT).show();
        		}
        	}
        	RefshSelfDatas();
			break;
		}
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView: MarketSelfFragment");
        view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_self_layout, null);
        // The application context is used for adapters, toasts, intents and the connection check.
        context=getActivity().getApplicationContext();
        
        initView();
        initEvent();
        
        // The lists are created before onResume starts any load, because the handler and
        // RefshSelfDatas clear them without a null check.
        mDatas = new ArrayList<MyStock>();
        zhisuDatas=new ArrayList<MyStock>();
        return view;
    }
    
    /**
	 * 获取刷新指数的数据
	 *
	 * */
	private void RefreshZhishuDatas(){
		// The same three indices are always requested in this order, tagged "A1" so the handler
		// fills zhisuDatas from the reply.
		Stock stock=new Stock();
        stock.setStockCode("000001");//上证指数
        stock.setCodeType("CSI.MRI.SSE");
        stock.setStockName("上证指数");
        
        Stock stock1=new Stock();
        stock1.setStockCode("399001");//深圳指数
        stock1.setCodeType("XSHE.MRI");
        stock1.setStockName("深证成指");
        
        Stock stock2=new Stock();
        stock2.setStockCode("399006");//创业版指数
        stock2.setCodeType("XSHE.MRI");
        stock2.setStockName("创业板指");
        
		Stock stockStorage [] = {stock,stock1,stock2};

		H5DataCenter.getInstance().loadListRealtime(stockStorage, mHandler, "A1");//自选股上方指数，标识符为A1
	}
    
	/**
     * 初始化所有view
     */
    private void initView() {
    	self_stock_rcv = (RecyclerView) view.findViewById(R.id.my_recyclerView);
    	market_self_zhisu_rcv = (RecyclerView) view.findViewById(R.id.market_self_zhisu_rcv);
    	
    	slf_list_lin=(LinearLayout) view.findViewById(R.id.slf_list_lin);
    	market_self_add_stock_lin=(LinearLayout) view.findViewById(R.id.market_self_add_stock_lin);
    	market_self_no_add_stock=(LinearLayout) view.findViewById(R.id.market_self_no_add_stock);
    	market_self_hint_rel=(RelativeLayout) view.findViewById(R.id.market_self_hint_rel);
    	
    	market_self_tip_all_tip_rel=(RelativeLayout) view.findViewById(R.id.market_self_tip_all_tip_rel);
    	market_self_tip_newprice_tip_rel=(RelativeLayout) view.findViewById(R.id.market_self_tip_newprice_tip_rel);
    	market_self_tip_zdf_tip_rel=(RelativeLayout) view.findViewById(R.id.market_self_tip_zdf_tip_rel);
    	
    	market_self_tip_all_tip_iv=(ImageView) view.findViewById(R.id.market_self_tip_all_tip_iv);
    	market_self_tip_newprice_tip_iv=(ImageView) view.findViewById(R.id.market_self_tip_newprice_tip_iv);
    	market_self_tip_zdf_tip_iv=(ImageView) view.findViewById(R.id.market_self_tip_zdf_tip_iv);
    }

	
	/**
     * 初始化所有监听事件
     */
	private void initEvent() {
		// Only the two add buttons and the price and change-rate headers get clicks, and all of
		// them go to onClick.
		market_self_add_stock_lin.setOnClickListener(this);
		market_self_no_add_stock.setOnClickListener(this);
		
		market_self_tip_newprice_tip_rel.setOnClickListener(this);
		market_self_tip_zdf_tip_rel.setOnClickListener(this);
	}
	
	/**
     * 获取刷新自选数据
     */
    public void RefshSelfDatas(){
    	// With no saved stocks no request is sent, so the list is cleared and redrawn here;
    	// otherwise the redraw waits for the "A2" reply. This method does not switch between the
    	// list and the hint view; only onResume does that.
    	StockUtils.getInstance();
    	Stock[] mStocks =StockUtils.getSelfStocks();
    	if(mStocks.length==0){
    		mDatas.clear();
    		RefreshUiSelf(comparator);
    	}else{
    		H5DataCenter.getInstance().loadListRealtime(mStocks, mHandler, "A2");
    	}
    }
    
    /**
     * 重新刷新全部的自选相关的页面
     */
    private void RefreshUiSelf(Comparator comparator1){
		// Sorts mDatas in place, then builds a new adapter over it on every call. Click positions
		// index mDatas directly, so they refer to the row as sorted.
		if(comparator1!=null){
    		Collections.sort(mDatas, comparator1);
    	}
		for(int i=0;i<mDatas.size();i++){
			Log.i(TAG, "onResume: self=data==getStockCode="+mDatas.get(i).getmStockcode());
		}
    	mAdapter=new MarketSelflistAdapter(context,mDatas);//显示数据
    	self_stock_rcv.setAdapter(mAdapter);
    	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);         
    	self_stock_rcv.setLayoutManager(linearLayoutManager);  
    	
    	mAdapter.setOnItemClickLister(new MarketSelflistAdapter.OnItemClickLister() {
			@Override
			public void onItemClick(View itemView, int position) {
				Log.i(TAG, "onItemClick: timelogf11--"+System.currentTimeMillis());
				int adapterposition=position;//从0开始
            	Intent intent=new Intent();
            	intent.setClass(context, MarketStocksActivity.class);
            	intent.putExtra("stock_name", mDatas.get(adapterposition).getmStockName());
            	intent.putExtra("stock_code",mDatas.get(adapterposition).getmStockcode());
            	intent.putExtra("code_type",mDatas.get(adapterposition).getCodeType());
            	startActivity(intent);
            	//进入后台计时清除当前页面的timer
            	QWTimer.getInstance().remove(MarketSelffragment.this);
			}
			@Override
			public void onItemLongClick(View view, int position) {
				// Long press asks before deleting; the stock object itself is passed on, not its
				// position.
				Deletedialog(mDatas.get(position));
			}
		});
	}
    
    /**
     * On confirm, the stock's code and type go to StockUtils together with mHandler; the handler's
     * 30001 case then shows the outcome and reloads the list.
     */
    protected void Deletedialog(final MyStock stock) {
		NormalDialog.Builder mBuilder = new NormalDialog.Builder(getActivity());
		mBuilder.setTitle("提示");
		mBuilder.setMessage("删除自选股"+stock.getmStockName());
		
			mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					 StockUtils.AddOrDeleteLocalSelfStock(stock.getmStockcode(), stock.getCodeType(), mHandler);
				}
			});
		
		mBuilder.create().show();
	}
	
	

	@Override
	public void onClick(View v) {
		// Each sort header cycles its own column through ascending, descending and off, and
		// tapping it while the other column is active starts at ascending. For example, price,
		// price, price gives price-ascending, then price-descending, then off. Off leaves the rows
		// in their last sorted order until the next "A2" reply rebuilds them in reply order. Price
		// then change rate gives change-rate ascending.
		switch(v.getId()){
		case R.id.market_self_tip_newprice_tip_rel:
			if(comparator!=null){
				if(comparator instanceof SelfSortZdfAsc||comparator instanceof SelfSortZdfDesc){//上次为涨跌幅排序
					comparator=new SelfSortNewPriceAsc();
					market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.mystock_arrow_up_gray);
					market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
				}else if(comparator instanceof SelfSortNewPriceAsc){//之前为升序
					comparator=new SelfSortNewPriceDesc();
					market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.mystock_arrow_down_gray);
					market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
				}else if(comparator instanceof SelfSortNewPriceDesc){//之前为降序
					comparator=null;
					market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
					market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
				}
			}else{
				comparator=new SelfSortNewPriceAsc();
				market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.mystock_arrow_up_gray);
				market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
			}
			RefreshUiSelf(comparator);
			break;
		case R.id.market_self_tip_zdf_tip_rel:
			if(comparator!=null){
				if(comparator instanceof SelfSortNewPriceAsc||comparator instanceof SelfSortNewPriceDesc){
					comparator=new SelfSortZdfAsc();
					market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.mystock_arrow_up_gray);
					market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
				}else if(comparator instanceof SelfSortZdfAsc){
					comparator=new SelfSortZdfDesc();
					market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.mystock_arrow_down_gray);
					market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
				}else if(comparator instanceof SelfSortZdfDesc){
					comparator=null;
					market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
					market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
				}
			}else{
				comparator=new SelfSortZdfAsc();
				market_self_tip_zdf_tip_iv.setImageResource(R.mipmap.mystock_arrow_up_gray);
				market_self_tip_newprice_tip_iv.setImageResource(R.mipmap.market_self_nomal_sort);
			}
			RefreshUiSelf(comparator);
			break;
		// Both add buttons open the search screen in market mode and drop the timer, as the item
		// clicks do.
		case R.id.market_self_add_stock_lin:
			Intent intent=new Intent();
        	intent.setClass(context, MarketSearchActivity.class);
        	intent.putExtra("seach_flag", "market");
        	startActivity(intent);
        	//进入后台计时清除当前页面的timer
        	QWTimer.getInstance().remove(MarketSelffragment.this);
			break;
		case R.id.market_self_no_add_stock:
			Intent intent1=new Intent();
        	intent1.setClass(context, MarketSearchActivity.class);
        	intent1.putExtra("seach_flag", "market");
        	startActivity(intent1);
        	QWTimer.getInstance().remove(MarketSelffragment.this);//进入后台计时清除当前页面的timer
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume: ==self=");
    	//判断当前是否选取了自选股
    	StockUtils.getInstance();
    	// Chooses between the list and the empty hint from the saved stocks at this moment;
    	// deleting down to zero keeps the list view until the next resume.
    	Stock[] mselfStocks =StockUtils.getSelfStocks();
    	if(mselfStocks.length>0){//选过自选股，显示数据列表界面
    		slf_list_lin.setVisibility(View.VISIBLE);
    		market_self_hint_rel.setVisibility(View.GONE);
    	}else{//没有自选股就显示添加时的加号按钮
    		slf_list_lin.setVisibility(View.GONE);
    		market_self_hint_rel.setVisibility(View.VISIBLE);
    	}
    	// Loads both lists at once rather than waiting for the first tick.
    	RefreshZhishuDatas();
		RefshSelfDatas();
		//进入前台添加计时器
    	QWTimer.getInstance().register(this);
	}
	
	@Override
	public void onTimer() {
		// When offline the tick does nothing, so the last quotes stay on screen.
		ConnectionDetector isConnect=new ConnectionDetector(context);
		if(isConnect.isConnectingToInternet()){
			RefreshZhishuDatas();
			RefshSelfDatas();
		}
	}
	@Override
	public void setTimerInterval() {
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing run this fragment's own onPause and onResume. A hidden fragment
		// therefore stops its timer, and a shown one reloads both lists and registers the timer
		// again.
		if(hidden){
			onPause();
		}else{
			onResume();
		}
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	//进入后台计时清除当前页面的timer
		QWTimer.getInstance().remove(this);
    }
}
