/*
 * Shows the US market page as two three-column grids, each filled from a ranking of an "XBUS"
 * block, with a "more" row above each that opens MarketHushengMoreActivity with a title. onResume
 * requests the top six stocks of block "2" and block "1", sorted by price change percent, under
 * the tags "MGZGG01" and "MGZGG02"; onTimer repeats both requests while "market_is_hidden" is not
 * "is_hidden". Both replies reach mHandler as message 999001, and the tag chooses which list,
 * adapter and RecyclerView get rebuilt. Opening another screen, or pausing, removes the fragment
 * from QWTimer.
 */
package com.obleto.maji.ui.market.GM;

import android.annotation.SuppressLint;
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

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMGAdapter;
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

//美股主页
@SuppressLint("InflateParams")
public class MarketGmFragment2 extends Fragment implements QWTimer.ITimerCallback{

	private View view;
	private Context context;
	/**
	 * Assigned in onCreateView, though the request methods call H5DataCenter.getInstance()
	 * directly.
	 */
	H5DataCenter dataCenter;    //获取数据中心实例
	
	private RelativeLayout market_US_Zgg_more_rel,market_US_Mg_more_rel;
	private RecyclerView market_US_Zgg_rcv,market_US_Mg_rcv;
	/**
	 * ZggDatas backs market_US_Zgg_rcv and adapter1 and is filled by "MGZGG01" replies; MgDatas
	 * backs market_US_Mg_rcv and adapter2 and is filled by "MGZGG02" replies.
	 */
	private List<MyStock> ZggDatas,MgDatas;
	private MarketMGAdapter adapter1,adapter2;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_gm2_layout, null);
		context = getActivity().getApplicationContext();
		dataCenter = H5DataCenter.getInstance();
		
		ZggDatas = new ArrayList<MyStock>();
		MgDatas = new ArrayList<MyStock>();
		// Null adapters make the first replies after a new view build fresh adapters for the fresh
		// RecyclerViews.
		adapter1 = null;
		adapter2 = null;
		
		market_US_Zgg_more_rel = (RelativeLayout) view.findViewById(R.id.market_US_Zgg_more_rel);
		market_US_Mg_more_rel = (RelativeLayout) view.findViewById(R.id.market_US_Mg_more_rel);
		market_US_Zgg_rcv = (RecyclerView) view.findViewById(R.id.market_US_Zgg_rcv);
		market_US_Mg_rcv = (RecyclerView) view.findViewById(R.id.market_US_Mg_rcv);
		
		// Opens the full list screen with its title, then leaves QWTimer so no refresh runs while
		// that screen covers this one.
		market_US_Zgg_more_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MarketHushengMoreActivity.class);
				intent.putExtra("title", "中概股");
				startActivity(intent);
				QWTimer.getInstance().remove(MarketGmFragment2.this);
			}
		});

		market_US_Mg_more_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MarketHushengMoreActivity.class);
				intent.putExtra("title", "知名美股");
				startActivity(intent);
				QWTimer.getInstance().remove(MarketGmFragment2.this);
			}
		});
		
		return view;
	}

	@Override
	public void onTimer() {
		// Any stored value other than "is_hidden", null included, lets both lists refresh.
		if(!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden"))){

			ConnectionDetector isConnect = new ConnectionDetector(context);
			if (isConnect.isConnectingToInternet()) {
				ReshZGgDatas();				
				ReshMGDatas();
			}
			}
	}

	@Override
	public void setTimerInterval() {
	}
	
	//fragment切换不显示
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding calls onPause, which leaves the timer, and stores the "market_gm1_is_hidden"
		// flag; showing again calls onResume, which reloads both lists.
		super.onHiddenChanged(hidden);
		if (hidden) {//不在最前端界面显示

			this.onPause();
			SharedPreferencesEditor.putString("market_gm1_is_hidden", "is_hidden");
		}  else{//重新显示到最前端中

			this.onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When offline, neither list is requested and the grids keep whatever they last showed.
		ConnectionDetector isConnect = new ConnectionDetector(context);

		if (isConnect.isConnectingToInternet()) {
			ReshZGgDatas();
			ReshMGDatas();				
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		QWTimer.getInstance().remove(MarketGmFragment2.this);  //停止定时器
	}

	//请求中概股前6支股数据
	private void ReshZGgDatas(){
		// Arguments after the block give the start 0 and the count 6 along with the sort key; the
		// reply carries the "MGZGG01" tag and goes to mHandler.
		BlockItem blockItem = new BlockItem("2","XBUS");
		//获取指定范围top内的排序值  暂取6支刷新
		H5DataCenter.getInstance().loadBlockRankingStocksData(blockItem,
				0, 6, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler,
				"MGZGG01");
	}
	
	//请求名美股前6支股数据	
	private void ReshMGDatas(){
		// Same request as ReshZGgDatas for block "1", tagged "MGZGG02" so the handler fills the
		// second grid.
		BlockItem blockItem = new BlockItem("1","XBUS");
		//获取指定范围top内的排序值  暂取6支刷新
		H5DataCenter.getInstance().loadBlockRankingStocksData(blockItem,
				0, 6, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler,
				"MGZGG02");
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unused", "unchecked" })
		@Override
		public void handleMessage(final Message msg) {
			// Both ranking replies share what 999001; only the user-info tag tells them apart.
			switch (msg.what) {

			case 999001:   //板块排行数据返回
				DataCenterMessage h5message = (DataCenterMessage) msg.obj;
				String h5userinfo = (String) h5message.getUserInfo();

				// The two tag checks are separate ifs, and a reply can match at most one tag, so
				// each reply rebuilds one grid.
				boolean MGZGG01ok = "MGZGG01".equals(h5userinfo);
				if (MGZGG01ok) {

					List<Realtime> realtimes = new ArrayList<Realtime>();
					realtimes = h5message.getMessageData(realtimes);					
					// Cleared before refilling so the grid shows only the latest ranking; an empty
					// reply leaves an empty grid.
					ZggDatas.clear();   //先清空                
					for (int i = 0; i < realtimes.size(); i++) {
						Realtime temp = new Realtime();
						temp = realtimes.get(i);
						MyStock mystock = new MyStock();
						
						String stock_name = temp.getStock().getStockName();
						// Each Realtime must carry a non-null Stock and price, since both are
						// dereferenced and unboxed below.
						Double new_price = temp.getNewPrice();
						String px_change = temp.getPriceChange();
						String px_change_rate = temp.getPriceChangePrecent();
						String stock_code = temp.getStock().getStockCode();
						String stock_code_type = temp.getStock().getCodeType();
						
						mystock.setmStockName(stock_name);
						Double new_real_price = new_price.doubleValue();
						mystock.setNewPrice(new_real_price );
						mystock.setPx_change(px_change);
						mystock.setPx_change_rate(px_change_rate);
						mystock.setmStockcode(stock_code);
						mystock.setCodeType(stock_code_type);
						
						ZggDatas.add(mystock);
					}
					
					// The first reply creates adapter1 and later replies only notify it, while the
					// adapter, layout manager and listener are set again each time.
					if (adapter1 == null) {
						adapter1 = new MarketMGAdapter(context, ZggDatas);
					}else {
						adapter1.notifyDataSetChanged();
					}
					
					market_US_Zgg_rcv.setAdapter(adapter1);   //设置adapter
					// Three columns, so six returned stocks fill two rows of three.
					market_US_Zgg_rcv.setLayoutManager(new GridLayoutManager(context, 3));
					adapter1.setOnItemClickLister(new MarketMGAdapter.OnItemClickLister() {
						
						@Override
						public void onItemLongClick(View view, int position) {
							
						}
						
						@Override
						public void onItemClick(View view, int pos) {
							// Opens MarketStocksActivity with the tapped stock's name, code and
							// code type, then leaves QWTimer while the detail screen is in front.
							Intent intent = new Intent();
							intent.setClass(context, MarketStocksActivity.class);
							intent.putExtra("stock_name",ZggDatas.get(pos).getmStockName());
							intent.putExtra("stock_code", ZggDatas.get(pos).getmStockcode());
							intent.putExtra("code_type", ZggDatas.get(pos).getCodeType());
							startActivity(intent);
							QWTimer.getInstance().remove(MarketGmFragment2.this);
						}
					});
				}

				// Same steps as the "MGZGG01" branch, applied to MgDatas, adapter2 and
				// market_US_Mg_rcv.
				boolean MGZGG02ok = "MGZGG02".equals(h5userinfo);  
				if (MGZGG02ok) {

					List<Realtime> realtimes2 = new ArrayList<Realtime>();
					realtimes2 = h5message.getMessageData(realtimes2);					
					MgDatas.clear();   //先清空                
					for (int i = 0; i < realtimes2.size(); i++) {
						Realtime temp2 = new Realtime();
						temp2 = realtimes2.get(i);
						MyStock mystock = new MyStock();
						
						String stock_name = temp2.getStock().getStockName();
						Double new_price = temp2.getNewPrice();
						String px_change = temp2.getPriceChange();
						String px_change_rate = temp2.getPriceChangePrecent();
						String stock_code = temp2.getStock().getStockCode();
						String stock_code_type = temp2.getStock().getCodeType();
						
						mystock.setmStockName(stock_name);
						mystock.setNewPrice(new_price.doubleValue());
						mystock.setPx_change(px_change);
						mystock.setPx_change_rate(px_change_rate);
						mystock.setmStockcode(stock_code);
						mystock.setCodeType(stock_code_type);
						
						MgDatas.add(mystock);
					}
					
					// adapter2 is created on the first "MGZGG02" reply and only notified on later
					// ones.
					if (adapter2 == null) {
						adapter2 = new MarketMGAdapter(context, MgDatas);
					}else {
						adapter2.notifyDataSetChanged();
					}
					
					market_US_Mg_rcv.setAdapter(adapter2);   //设置adapter
					// Three columns here too, matching the six-stock request.
					market_US_Mg_rcv.setLayoutManager(new GridLayoutManager(context, 3));
					adapter2.setOnItemClickLister(new MarketMGAdapter.OnItemClickLister() {
						
						@Override
						public void onItemLongClick(View view, int position) {
							
						}
						
						@Override
						public void onItemClick(View view, int pos) {
							Intent intent = new Intent();
							intent.setClass(context, MarketStocksActivity.class);
							intent.putExtra("stock_name",MgDatas.get(pos).getmStockName());
							intent.putExtra("stock_code", MgDatas.get(pos).getmStockcode());
							intent.putExtra("code_type", MgDatas.get(pos).getCodeType());
							startActivity(intent);
							QWTimer.getInstance().remove(MarketGmFragment2.this);
						}
					});
				}
				// Messages with any other what value fall to default and change nothing.
				break;

			default:
				break;
			}
		}
	};
}
