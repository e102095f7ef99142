/*
 * Shows a six-entry ranking of Hong Kong stocks by turnover ratio in a three-column grid. onResume
 * requests the ranking when a network connection exists and registers with the shared QWTimer.
 * onTimer repeats the request unless a hidden flag is set. onPause and both click handlers
 * unregister from the timer. Replies arrive asynchronously on mHandler as message 5001 tagged
 * "GANGBK4"; the handler rebuilds mdaats from them and refreshes the adapter.
 */
package com.obleto.maji.ui.market.GM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.husheng.MarketHushengMoreActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股-换手率榜
 */
public class Marketgmbk4Fragment extends Fragment implements QWTimer.ITimerCallback {
	private View view;
	private TextView b_bname_tv;
	private RelativeLayout more_iv;
	private RecyclerView zf_rcv;
	private MarketHsAdapter adapter;
	private Context context;
	/**
	 * Shared by the reply handler, which fills it, and the item click listener, which reads it by
	 * grid position, so its order must match what the grid shows.
	 */
	private List<MyStock> mdaats;

	/**
	 * 创建View
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 填充布局文件
		view = getActivity().getLayoutInflater().inflate(R.layout.market_husheng_zfb_fragment_layout, null);
		context = getActivity().getApplicationContext();
		b_bname_tv = (TextView) view.findViewById(R.id.market_husheng_zfb_bname_tv);
		more_iv = (RelativeLayout) view.findViewById(R.id.market_husehng_zfb_more_iv);
		zf_rcv = (RecyclerView) view.findViewById(R.id.market_husheng_zfb_rcv);

		b_bname_tv.setText("换手率榜");
		// Created only once; later it is cleared and refilled rather than replaced, so the adapter
		// built from it and the click listener keep referring to the same list object.
		if (mdaats == null) {
			mdaats = new ArrayList<MyStock>();
		}

		// 点击事件
		more_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MarketHushengMoreActivity.class);
				intent.putExtra("title", "港股换手率榜");
				startActivity(intent);
				// Stops timer refreshes while the list activity is in front; onResume registers
				// the fragment again on return.
				QWTimer.getInstance().remove(Marketgmbk4Fragment.this);
			}
		});

		return view;
	}

	/** 请求港股换手率榜数据 **/
	private void ReshGangZfuDatas() {
		// Requests entries from start 0, at most 6 of them, sorted by turnover ratio in direction
		// 1. The tag "GANGBK4" comes back as the reply's user info and tells this reply apart from
		// others on message 5001.
		String[] qihuostrs = { "XHKG-M.es" };

		//参数依次为：市场代码、起始位置、返回个数、排序类型、排序方向、回调handler、回调标识
		H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 6,
				QWQuoteBase.SORT.CHANGE_HAND_RADIO, 1, mHandler, "GANGBK4");
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment, so view
	 * updates in handleMessage run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 指标排行 **/
			case 5001:

				DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
				// 这是用来拿回调的类型
				String h5qfuserinfo = (String) datamessage.getUserInfo();
				// Serves only as the argument to getMessageData; the list that call returns
				// replaces it.
				List<Realtime> stockRealtimes = new ArrayList<Realtime>();

				// 港股
				if ("GANGBK4".equals(h5qfuserinfo)) {
					stockRealtimes = datamessage.getMessageData(stockRealtimes);
					mdaats.clear();
					for (int i = 0; i < stockRealtimes.size(); i++) {
						Realtime stockRealtime = new Realtime();
						stockRealtime = stockRealtimes.get(i);
						MyStock mystock = new MyStock();
						RealtimeViewModel model = new RealtimeViewModel();
						model.setRealtime(stockRealtime);
						// Trade status 7 or 21 sets the flag to "isTing"; any other status sets it
						// to "noTing".
						if (7 == model.getTradeStatus() || 21 == model.getTradeStatus()) {
							mystock.setIsTing("isTing");
						} else {
							mystock.setIsTing("noTing");
						}

						String stock_name = stockRealtime.getStock().getStockName();
						Double new_price = stockRealtime.getNewPrice();
						String px_change = stockRealtime.getPriceChange();
						String px_change_rate = stockRealtime.getPriceChangePrecent();
						String stock_code = stockRealtime.getStock().getStockCode();
						String stock_code_type = stockRealtime.getStock().getCodeType();
						mystock.setmStockName(stock_name);
						// getNewPrice returns a boxed Double, so a null price would throw here
						// when unboxed.
						mystock.setNewPrice(new_price.doubleValue());
						mystock.setPx_change(px_change);
						mystock.setPx_change_rate(px_change_rate);
						mystock.setmStockcode(stock_code);
						mystock.setCodeType(stock_code_type);
						mdaats.add(mystock);
					}
					// The first reply creates the adapter and later replies only notify it. The
					// adapter, the layout manager and the click listener are still set again on
					// every reply.
					if (adapter == null) {
						adapter = new MarketHsAdapter(context, mdaats);
					} else {
						adapter.notifyDataSetChanged();
					}
					zf_rcv.setAdapter(adapter);
					zf_rcv.setLayoutManager(new GridLayoutManager(context, 3));
					adapter.setOnItemClickLister(new MarketHsAdapter.OnItemClickLister() {
						public void onItemClick(View v, int position) {
							Intent intent = new Intent();
							intent.setClass(context, MarketStocksActivity.class);
							// The position indexes mdaats, which holds the entries from the most
							// recent reply.
							intent.putExtra("stock_name", mdaats.get(position).getmStockName());
							intent.putExtra("stock_code", mdaats.get(position).getmStockcode());
							intent.putExtra("code_type", mdaats.get(position).getCodeType());
							startActivity(intent);
							QWTimer.getInstance().remove(Marketgmbk4Fragment.this);
						}

						public void onItemLongClick(View v, int position) {
						}

					});
				}
				break;
			}
		}
	};

	/**
	 * 刷新页面
	 */
	public void onResume() {
		super.onResume();
		ConnectionDetector isConnect = new ConnectionDetector(context);
		if (isConnect.isConnectingToInternet()) {
			ReshGangZfuDatas();
		}
		QWTimer.getInstance().register(this);

	}

	/* 
	 * 定时器
	 */
	@Override
	public void onTimer() {
		// A refresh is skipped when any of the three preference values equals "is_hidden"; any
		// other value, including a missing one, lets it go ahead.
		String is_hidden = SharedPreferencesEditor.getString("market_is_hidden");
		String is_gmhidden = SharedPreferencesEditor.getString("market_gm1_is_hidden");
		String is_gm_hidden = SharedPreferencesEditor.getString("market_gm_is_hidden");
		if ("is_hidden".equals(is_hidden) || "is_hidden".equals(is_gmhidden) || "is_hidden".equals(is_gm_hidden)) {

		} else {
			ConnectionDetector isConnect = new ConnectionDetector(context);
			if (isConnect.isConnectingToInternet()) {
				ReshGangZfuDatas();
			}
		}

	}

	@Override
	public void setTimerInterval() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregisters the fragment so no refresh runs while it is paused; onResume registers it
		// again.
		QWTimer.getInstance().remove(this);
	}
}
