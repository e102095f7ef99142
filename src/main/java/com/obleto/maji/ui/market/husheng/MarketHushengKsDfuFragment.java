/*
 * Shows a small grid of stocks ranked by total volume and keeps it refreshed while the fragment is
 * visible. ReshZfuDatas asks H5DataCenter for the ranking, naming mHandler as the reply target and
 * "HSKSZF2" as the tag. mHandler accepts only what code 5001 with that tag, rebuilds mdaats from
 * the Realtime rows and shows them through a MarketHsAdapter in a three-column grid. Requests go
 * out in onResume and on each QWTimer tick; the fragment registers in onResume and removes itself
 * in onPause or when the user opens another screen.
 */
package com.obleto.maji.ui.market.husheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketHsAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketHushengKsDfuFragment extends BaseFragment implements QWTimer.ITimerCallback {

	private TextView b_bname_tv;//板块名称
	private RelativeLayout more_iv;  //更多
	private RecyclerView zf_rcv;
	/**
	 * Rows shown in the grid; the handler clears and refills this same list object, and the
	 * adapter is given it once, when first created.
	 */
	private List<MyStock> mdaats;
	private Context context;
	private MarketHsAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.market_husheng_zfb_fragment_layout, null);
		// The application context, not the activity, is kept for intents, the adapter and
		// connectivity checks.
		context=this.getActivity().getApplicationContext();
		b_bname_tv=(TextView) view.findViewById(R.id.market_husheng_zfb_bname_tv);
		more_iv=(RelativeLayout) view.findViewById(R.id.market_husehng_zfb_more_iv);
		zf_rcv=(RecyclerView) view.findViewById(R.id.market_husheng_zfb_rcv);
		b_bname_tv.setText("成交量榜");
		mdaats=new ArrayList<MyStock>();
		// A fresh view starts with no adapter, so the first reply after view creation builds one
		// for the new RecyclerView.
		adapter=null;
		//设置跳往更多界面
		more_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent();  
                intent.setClass(context, MarketHushengMoreActivity.class);  
                intent.putExtra("title", "成交量榜");
                startActivity(intent); 
 			   //离开本页时停止定时刷新
			   QWTimer.getInstance().remove(MarketHushengKsDfuFragment.this);  
			}
		});
		
		return view;
	}
	
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that creates the
	 * fragment; the view updates below need that to be the UI thread.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5001:// 数据到来
				DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
				String h5qfuserinfo = (String) datamessage.getUserInfo();
				ArrayList<Realtime> stockRealtimes = new ArrayList<Realtime>();
				// Only replies carrying the tag sent by ReshZfuDatas are used; other replies with
				// the same what code fall through untouched.
				if ("HSKSZF2".equals(h5qfuserinfo)) {
					stockRealtimes = datamessage.getMessageData(stockRealtimes);
					// Cleared first so the grid holds just the latest reply; an empty reply leaves
					// the grid empty.
					mdaats.clear();
					for (int i= 0; i < stockRealtimes.size(); i++) {
						Realtime realtimeObj = new Realtime();
						realtimeObj = stockRealtimes.get(i);
						MyStock mystock=new MyStock();
						RealtimeViewModel vm = new RealtimeViewModel();
						vm.setRealtime(realtimeObj);
						if (7 == vm.getTradeStatus() || 21 == vm.getTradeStatus()) {// 7、21 视为停牌
							mystock.setIsTing("isTing");
						} else {
							mystock.setIsTing("noTing");
						}
						String stock_name = realtimeObj.getStock().getStockName();
						Double new_price=realtimeObj.getNewPrice();//最新价格
						String px_change=realtimeObj.getPriceChange();//涨跌额
						String px_change_rate=realtimeObj.getPriceChangePrecent();//涨跌幅
						String stock_code=realtimeObj.getStock().getStockCode();//股票代码
						String stock_code_type=realtimeObj.getStock().getCodeType();//股票代码类型
						mystock.setmStockName(stock_name);
						// Unboxing throws NullPointerException if a row has no new price.
						mystock.setNewPrice(new_price.doubleValue());
						mystock.setPx_change(px_change);
						mystock.setPx_change_rate(px_change_rate);
						mystock.setmStockcode(stock_code);
						mystock.setCodeType(stock_code_type);
						mdaats.add(mystock);
						Log.i("xyutest", "handleMessage:MarketHushengZfuFragment-- StockName-"+realtimeObj.getStock().getStockName()+"-Code-"+realtimeObj.getCode()+"-codetype-"+realtimeObj.getCodeType());
					}
					// Because mdaats was refilled in place, later replies only need
					// notifyDataSetChanged on the existing adapter.
					if(adapter==null){
						adapter=new MarketHsAdapter(context,mdaats);
					}else{
						adapter.notifyDataSetChanged();
					}
					// The adapter and a new three-column GridLayoutManager are set again on every
					// reply.
					zf_rcv.setAdapter(adapter);
					zf_rcv.setLayoutManager(new GridLayoutManager(context, 3));
					// The listener is reattached on each reply; position indexes mdaats, so a
					// click maps to a row from the latest reply.
					adapter.setOnItemClickLister(new MarketHsAdapter.OnItemClickLister() {
						@Override
						public void onItemClick(View view, int position) {
							Intent intent=new Intent();  
					        intent.setClass(context, MarketStocksActivity.class);
					        intent.putExtra("stock_name", mdaats.get(position).getmStockName());
							intent.putExtra("stock_code", mdaats.get(position).getmStockcode());
							intent.putExtra("code_type", mdaats.get(position).getCodeType());
							startActivity(intent);
							//离开本页时停止定时刷新
							QWTimer.getInstance().remove(MarketHushengKsDfuFragment.this);
						}

						@Override
						public void onItemLongClick(View view, int position) {

						}
					});

				}
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Sorts by total volume and tags the request "HSKSZF2"; the tag must match the check in
	 * mHandler or every reply is dropped.
	 */
	private void ReshZfuDatas() {
		String qihuostrs[] = { "XSHG.esa", "XSHE.esa", "XSHE.es.smse",
				"XSHE.es.gem" };
		H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 6,
				QWQuoteBase.SORT.TOTAL_VOLUME, 1, mHandler, "HSKSZF2");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When offline, no request is sent, yet the fragment still registers so later ticks can
		// try again.
		ConnectionDetector isConnect = new ConnectionDetector(context);
		if (isConnect.isConnectingToInternet()) {
			
			ReshZfuDatas();
			
		}
		QWTimer.getInstance().register(this);
	}

	/**
	 * Refreshes only when neither preference equals "is_hidden"; any other stored value lets the
	 * request go out, still gated by connectivity.
	 */
	@Override
	public void onTimer() {
		// 行情页未隐藏时才刷新
		if (!"is_hidden".equals(SharedPreferencesEditor
				.getString("market_is_hidden"))
				&& !"is_hidden".equals(SharedPreferencesEditor
						.getString("market_hs_is_hidden"))) {
			ConnectionDetector isConnect = new ConnectionDetector(context);
			if (isConnect.isConnectingToInternet()) {
				ReshZfuDatas();
			}
		}
	}

	@Override
	public void setTimerInterval() {
	}
	@Override
	public void onPause() {
		super.onPause();
		QWTimer.getInstance().remove(this);
	}

}
