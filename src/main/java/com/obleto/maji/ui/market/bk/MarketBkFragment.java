/*
 * Shows two grids of sector quotes, an industry grid and a concept grid, and keeps them refreshed
 * while the fragment is visible. RefreshBkDatas and RefreshGnBkDatas each ask H5DataCenter for a
 * ranking tagged "BK1" or "BK2". The reply arrives on mHandler, which rebuilds BkDatas or BkDatas2
 * from the Realtime rows and binds that list to the matching RecyclerView. onResume fetches once
 * and registers the fragment with QWTimer, whose onTimer callback repeats both requests; onPause,
 * the "more" headers and an industry item click remove that registration. The views and lists set
 * up in onCreateView must exist before any reply is handled.
 */
package com.obleto.maji.ui.market.bk;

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

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketBkAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketBkFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "MarketBkFragment";
	/**
	 * Tappable "more" headers for the industry and concept sections; both open
	 * MarketBKHyMoreActivity and differ only by the title extra.
	 */
	private RelativeLayout market_bk_hangye_more_rel;
	private RelativeLayout market_bk_gannian_more_rel;

	/**
	 * 行业板块
	 */
	private RecyclerView bk_hangye_rcv;
	/**
	 * 概念板块
	 */
	private RecyclerView bk_gannian_rcv;
	/**
	 * Each adapter stays null until the first reply for its section arrives, and is reused for
	 * every reply after that.
	 */
	private MarketBkAdapter mAdapter;
	private MarketBkAdapter mAdapter2;
	private View view;
	/**
	 * Application context, used for adapters, layout managers, connectivity checks and intent
	 * targets.
	 */
	private Context context;
	private List<MyStock> BkDatas; //行业板块数据
	private List<MyStock> BkDatas2; //概念板块数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView: MarketBkFragment");
		// Inflated without a parent, so the layout's root parameters are not resolved against the
		// container.
		view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_bk_layout, null);
		context = getActivity().getApplicationContext();
		//容器
		bk_hangye_rcv = (RecyclerView) view.findViewById(R.id.market_bk_hangye_rcv);
		bk_gannian_rcv = (RecyclerView) view.findViewById(R.id.market_bk_gannian_rcv);
		//行业板块和概念板块的“更多”入口初始化
		market_bk_hangye_more_rel = (RelativeLayout) view.findViewById(R.id.market_bk_hangye_more_rel);
		market_bk_gannian_more_rel = (RelativeLayout) view.findViewById(R.id.market_bk_gannian_more_rel);
		market_bk_hangye_more_rel.setOnClickListener(this);
		market_bk_gannian_more_rel.setOnClickListener(this);
		// The lists are created only when null, so they outlive a recreated view while the
		// fragment instance lives on; the handler clears and refills them rather than replacing
		// them.
		if (BkDatas == null) {
			BkDatas = new ArrayList<MyStock>();
		}
		if (BkDatas2 == null) {
			BkDatas2 = new ArrayList<MyStock>();
		}

		return view;
	}

	/**
	 * Bound to the Looper of the thread that creates the fragment. Only what 5001 is handled, and
	 * any other message is ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 5001:
					DataCenterMessage datamessage = (DataCenterMessage) msg.obj; //获取消息
					//获取用户信息
					String h5qfuserinfo = (String) datamessage.getUserInfo();
					List<Realtime> realtimes = new ArrayList<Realtime>();
					// The tag set in RefreshBkDatas ("BK1") or RefreshGnBkDatas ("BK2") chooses
					// which grid is filled; a reply with any other tag changes nothing.
					if ("BK1".equals(h5qfuserinfo)) {
						realtimes = datamessage.getMessageData(realtimes);
						// Clearing before the loop makes each reply fully replace the previous
						// rows, so an empty reply leaves the grid empty.
						BkDatas.clear();
						for (int i = 0; i < realtimes.size(); i++) {
							Realtime realtimeObj = new Realtime();
							realtimeObj = realtimes.get(i);
							MyStock mystock = new MyStock();
							String stock_name = realtimeObj.getStock().getStockName();
							Double new_price = realtimeObj.getNewPrice();
							String px_change = realtimeObj.getPriceChange();
							String px_change_rate = realtimeObj.getPriceChangePrecent();
							String stock_code = realtimeObj.getStock().getStockCode();
							String stock_code_type = realtimeObj.getStock().getCodeType();

							mystock.setmStockName(stock_name);
							// Unboxing here throws NullPointerException if a row carries no new
							// price.
							Double new_real_price = new_price.doubleValue();
							mystock.setNewPrice(new_real_price);
							mystock.setPx_change(px_change);
							mystock.setPx_change_rate(px_change_rate);
							mystock.setmStockcode(stock_code);
							mystock.setCodeType(stock_code_type);
							BkDatas.add(mystock);
							//输出查询到的品种信息
							Log.i(TAG, "handleMessage: BkFragment-StockName-"+realtimeObj.getStock().getStockName()
									+"-code-"+realtimeObj.getCode()
									+"-codeType-"+realtimeObj.getCodeType()
									+"-NewPrice-"+realtimeObj.getNewPrice());
						}
						// The first reply creates the adapter over BkDatas; later replies only
						// notify it, because BkDatas was refilled in place.
						if (mAdapter == null){
							mAdapter = new MarketBkAdapter(context, BkDatas);
						}else{
							mAdapter.notifyDataSetChanged();
						}
						//利用adapter将数据加载到布局中
						bk_hangye_rcv.setAdapter(mAdapter);
						// Three columns, so for example six rows are laid out as two lines of
						// three.
						bk_hangye_rcv.setLayoutManager(new GridLayoutManager(context, 3));
						// The listener is installed again on every reply and reads BkDatas at
						// click time, so the position indexes the most recently refreshed list.
						mAdapter.setOnItemClickLister(new MarketBkAdapter.OnItemClickLister() {
							@Override
							public void onItemClick(View view, int position) {
								Intent intent = new Intent();
								intent.setClass(context, MarketBkDetailActivity.class);
								intent.putExtra("stock_name", BkDatas.get(position).getmStockName());
								intent.putExtra("stock_code", BkDatas.get(position).getmStockcode());
								intent.putExtra("code_type", BkDatas.get(position).getCodeType());
								startActivity(intent);

								// Stops periodic refresh while the detail screen is in front;
								// onResume registers the fragment again on return.
								QWTimer.getInstance().remove(MarketBkFragment.this);
							}

							@Override
							public void onItemLongClick(View view, int position) {

							}
						});
					}else if("BK2".equals(h5qfuserinfo)) {
						// Same mapping as the industry branch, filling BkDatas2 and the concept
						// grid; an item click here leaves the timer registration in place.
						List<Realtime> realtimes1 = datamessage.getMessageData(realtimes);
						BkDatas2.clear();
						for (int i = 0; i < realtimes1.size(); i++) {
							Realtime realtimeObj = new Realtime();
							realtimeObj = realtimes1.get(i);
							MyStock mystock = new MyStock();
							String stock_name = realtimeObj.getStock().getStockName();
							Double new_price = realtimeObj.getNewPrice();
							String px_change = realtimeObj.getPriceChange();
							String px_change_rate = realtimeObj.getPriceChangePrecent();
							String stock_code = realtimeObj.getStock().getStockCode();
							String stock_code_type = realtimeObj.getStock().getCodeType();

							mystock.setmStockName(stock_name);
							mystock.setNewPrice(Double.valueOf(new_price.doubleValue()));
							mystock.setPx_change(px_change);
							mystock.setPx_change_rate(px_change_rate);
							mystock.setmStockcode(stock_code);
							mystock.setCodeType(stock_code_type);
							BkDatas2.add(mystock);
							//输出查询到的品种信息
							Log.i(TAG, "handleMessage: BkFragment-2222-StockName-"+realtimeObj.getStock().getStockName()
									+"-code-"+realtimeObj.getCode()
									+"-codeType-"+realtimeObj.getCodeType()
									+"-NewPrice-"+realtimeObj.getNewPrice());
						}
						if (mAdapter2 == null){
							mAdapter2 = new MarketBkAdapter(context, BkDatas2);
						}else{
							mAdapter2.notifyDataSetChanged();
						}
						//利用adapter将数据加载到布局中
						bk_gannian_rcv.setAdapter(mAdapter2);
						bk_gannian_rcv.setLayoutManager(new GridLayoutManager(context, 3));
						mAdapter2.setOnItemClickLister(new MarketBkAdapter.OnItemClickLister() {
							@Override
							public void onItemClick(View view, int position) {
								Intent intent = new Intent();
								intent.setClass(context, MarketBkDetailActivity.class);
								intent.putExtra("stock_name", BkDatas2.get(position).getmStockName());
								intent.putExtra("stock_code", BkDatas2.get(position).getmStockcode());
								intent.putExtra("code_type", BkDatas2.get(position).getCodeType());
								startActivity(intent);
							}

							@Override
							public void onItemLongClick(View view, int position) {

							}
						});
					}
					break;

			}
		}
	};
	/**
	 * 刷新板块数据
	 */
	public void RefreshBkDatas(){
		// Requests industry ranking rows from position 0 to 6, sorted by price change percent with
		// sort type 1; the reply reaches mHandler tagged "BK1".
		String[] marketType = {"XBHS.HY"};
        int sorttype = 1;//板块排序规则
        int endpos = 6;

        //加载 Bk 板块排名数据
        H5DataCenter.getInstance().loadRankingStocksData(marketType,0,endpos,QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,sorttype,mHandler,"BK1");
	}

	private void RefreshGnBkDatas() {//刷新概念板块数据

		// Same request for the concept market type, tagged "BK2" so that the handler fills the
		// concept grid.
		String[] marketType = {"XBHS.GN"};
		int sorttype = 1;//板块排序规则
		int endpos = 6;

		//加载 Bk 板块排名数据
		H5DataCenter.getInstance().loadRankingStocksData(marketType,0,endpos,QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,sorttype,mHandler,"BK2");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume: bkx");
		// Removing before registering keeps the calls paired when onResume is reached both from
		// the lifecycle and from onHiddenChanged.
		QWTimer.getInstance().remove(this);
		ConnectionDetector isConnect = new ConnectionDetector(context); //检测网络状态
		// With no connection neither request is sent, but the timer is still registered, so later
		// ticks try again.
		if (isConnect.isConnectingToInternet()) {
			RefreshBkDatas();
			RefreshGnBkDatas();
		}
		QWTimer.getInstance().register(this);//启动定时器计时
	}

	@Override
	public void onClick(View v) {
		// Both cases open the same activity; only the title extra tells it which section to list.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.market_bk_hangye_more_rel:
				intent.setClass(context, MarketBKHyMoreActivity.class);
				intent.putExtra("title", "行业板块");
				break;
			case R.id.market_bk_gannian_more_rel:
				intent.setClass(context, MarketBKHyMoreActivity.class);
				intent.putExtra("title", "概念板块");
				break;

		}
		startActivity(intent);
		QWTimer.getInstance().remove(this);//注销定时器计时
	}

	@Override
	public void onTimer() {

		// Ticks send no requests while the stored "market_is_hidden" value is "is_hidden", even
		// though the timer stays registered.
		if (!("is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden")))) {//自定义布局被隐藏后就不进行数据刷新了
			ConnectionDetector isConnect = new ConnectionDetector(context);
			if (isConnect.isConnectingToInternet()) { //判断当前网络是否已经连接
				RefreshBkDatas();
				RefreshGnBkDatas();
			}
		}
	}

	@Override
	public void setTimerInterval() {
		// This call goes to the quote widget library's QWTimer class, while register and remove
		// use the app's own QWTimer.
		com.wellebex.quotewidget.utils.QWTimer.getInstance().setTimerInteval(10);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing reuse onPause and onResume, so a hidden fragment stops ticking and a
		// shown one fetches at once and registers again.
		if (hidden) {
			onPause();
		} else {
			onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		QWTimer.getInstance().remove(this);
	}

}
