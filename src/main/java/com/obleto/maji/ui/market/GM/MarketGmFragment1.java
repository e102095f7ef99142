/*
 * Shows the Hong Kong market page: a two-column grid of index quotes, a tappable row that opens
 * MarketHuGangtongActivity, and two ViewPagers of prebuilt child fragments. onCreateView builds
 * the views and both pager adapters. onResume requests quotes for two fixed indices from
 * H5DataCenter under the tag "GANG1" and registers with QWTimer, so onTimer repeats that request
 * while two stored flags are not "is_hidden". Replies reach mHandler as message 3001, which
 * rebuilds zhisuDatas and the grid adapter. onPause and a tap on a grid item both remove the
 * fragment from QWTimer, and onHiddenChanged sends hide and show through onPause and onResume.
 */
package com.obleto.maji.ui.market.GM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketGZAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

//股市主页
@SuppressLint("InflateParams")
public class MarketGmFragment1 extends Fragment implements QWTimer.ITimerCallback{

	/**
	 * Application context set in onCreateView; the handler, timer and click code all use it, so
	 * they rely on onCreateView having run first.
	 */
	private Context context;
	private View view;

	private RecyclerView market_gang_zhishu_rcv;
	private LinearLayout market_gm_hgt_lin;
	private ViewPager market_gm_vp1,market_gm_vp2;
	private TextView market_gm_kszfb_hd1_tv,market_gm_kszfb_hd2_tv,market_gm_kszfb_hd3_tv;
	
	
	private Marketgmbk1Fragment marketgmbk1Fragment;
	private Marketgmbk2Fragment marketgmbk2Fragment;
	private Marketgmbk3Fragment marketgmbk3Fragment;
	private Marketgmbk4Fragment marketgmbk4Fragment;
	private FragmentPagerAdapter mAdapter;
	private FragmentPagerAdapter mAdapter2;
	
	/**
	 * mDatas feeds market_gm_vp1 with a single page; mDatas2 feeds market_gm_vp2 with three pages,
	 * and the three header TextViews mirror which of those pages is selected.
	 */
	private List<Fragment> mDatas;
	private List<Fragment> mDatas2;
	
	// 港股指数
	private MarketGZAdapter zhisuAdapter;
	/**
	 * Rebuilt on each "GANG1" reply; the grid adapter is built from this list and item taps read
	 * it by position.
	 */
	private List<MyStock> zhisuDatas;

	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, which is why the InflateParams warning is suppressed; the
		// container argument is not used.
		view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_gm1_layout, null);
		context = getActivity().getApplicationContext();
		
		market_gang_zhishu_rcv=(RecyclerView) view.findViewById(R.id.market_gang_zhishu_rcv);
		market_gm_hgt_lin=(LinearLayout) view.findViewById(R.id.market_gm_hgt_lin);
		market_gm_vp1=(ViewPager) view.findViewById(R.id.market_gm_vp1);
		market_gm_vp2=(ViewPager) view.findViewById(R.id.market_gm_vp2);
		market_gm_kszfb_hd1_tv=(TextView) view.findViewById(R.id.market_gm_kszfb_hd1_tv);
		market_gm_kszfb_hd2_tv=(TextView) view.findViewById(R.id.market_gm_kszfb_hd2_tv);
		market_gm_kszfb_hd3_tv=(TextView) view.findViewById(R.id.market_gm_kszfb_hd3_tv);
		
		market_gm_hgt_lin.setBackgroundColor(context.getResources().getColor(R.color.market_top_navi));
		
		// Setting the adapter to null on each new view makes the first reply for that view build a
		// fresh adapter for the fresh RecyclerView.
		zhisuDatas = new ArrayList<MyStock>();
		zhisuAdapter = null;
		
		
		mDatas=new ArrayList<Fragment>();
		mDatas2=new ArrayList<Fragment>();
		
		marketgmbk1Fragment=new Marketgmbk1Fragment();
		marketgmbk2Fragment=new Marketgmbk2Fragment();
		marketgmbk3Fragment=new Marketgmbk3Fragment();
		marketgmbk4Fragment=new Marketgmbk4Fragment();
		
		mDatas.add(marketgmbk1Fragment);
		mDatas2.add(marketgmbk2Fragment);
		mDatas2.add(marketgmbk3Fragment);
		mDatas2.add(marketgmbk4Fragment);
		
		
		market_gm_hgt_lin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MarketHuGangtongActivity.class));
			}
		});
		
		
		// getItem hands back the prebuilt instance at that position, so this adapter never creates
		// fragments itself; getCount follows the list size, here 1.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager())
		{
			
			@Override
			public int getCount()
			{
				return mDatas.size();
			}
			
			@Override
			public Fragment getItem(int position)
			{
				return mDatas.get(position);
			}
		};
		
		
		// The true flag makes the pager draw its pages in reverse order while
		// ZoomOutPageTransformer animates them.
		market_gm_vp1.setPageTransformer(true, new ZoomOutPageTransformer());
        // 为ViewPager设置适配器
		market_gm_vp1.setAdapter(mAdapter);

		// 设置ViewPager的滑动监听
		market_gm_vp1.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			// 当pager滑动时进行的回调

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{

			}

			// 当滑动的pager处于选定状态时调用。
			@Override
			public void onPageSelected(int position)
			{

			}

			// 当页面滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		
		

		
		// Same pattern as mAdapter, over the three fragments in mDatas2.
		mAdapter2 = new FragmentPagerAdapter(getChildFragmentManager())
		{
			
			@Override
			public int getCount()
			{
				return mDatas2.size();
			}
			
			@Override
			public Fragment getItem(int position)
			{
				return mDatas2.get(position);
			}
		};
		
		
		market_gm_vp2.setPageTransformer(true, new ZoomOutPageTransformer());
        // 为ViewPager设置适配器
		market_gm_vp2.setAdapter(mAdapter2);

		// 设置ViewPager的滑动监听
		market_gm_vp2.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			// 当pager滑动时进行的回调

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
			{

			}

			// 当滑动的pager处于选定状态时调用。
			@Override
			public void onPageSelected(int position)
			{
				// The selected page's header gets the gray background and the other two get
				// gray_light; for example, selecting position 1 darkens only hd2. A position above
				// 2 matches no branch and leaves the colors as they are.
				if(position == 0){
					market_gm_kszfb_hd1_tv.setBackgroundColor(context.getResources().getColor(R.color.gray));
					market_gm_kszfb_hd2_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
					market_gm_kszfb_hd3_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
					
				}else if(position == 1){
					market_gm_kszfb_hd1_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
					market_gm_kszfb_hd2_tv.setBackgroundColor(context.getResources().getColor(R.color.gray));
					market_gm_kszfb_hd3_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
				}else if(position == 2 ){
					market_gm_kszfb_hd1_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
					market_gm_kszfb_hd2_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
					market_gm_kszfb_hd3_tv.setBackgroundColor(context.getResources().getColor(R.color.gray));
				}

			}

			// 当页面滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		return view;
	}

	
	/**
	 * Receives quote replies requested with this handler; only what 3001 carrying the "GANG1" tag
	 * is acted on, and every other message is ignored.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "unused" })
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what){
			
			case 3001:
				DataCenterMessage datamessage = (DataCenterMessage)msg.obj;
				String h5qfuserinfo = (String)datamessage.getUserInfo();
				
				List<Realtime> realtimes = new ArrayList<Realtime>();
				
				
				// The tag passed to loadListRealtime in RefreshGanggzhisu comes back as the user
				// info, so replies to other requests are skipped here.
				if("GANG1".equals(h5qfuserinfo)){
					realtimes = datamessage.getMessageData(realtimes);
					
					// Cleared before refilling so the grid shows only the latest reply; an empty
					// reply leaves an empty grid.
					zhisuDatas.clear();
					
						for(int i = 0;i < realtimes.size();i++ ){
							Realtime temp = new Realtime();
							temp = realtimes.get(i);
							MyStock mystock = new MyStock();
							
							String stock_name = temp.getStock().getStockName();
							// Each Realtime must carry a non-null Stock and price, since both are
							// dereferenced and unboxed in this loop.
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
							
							zhisuDatas.add(mystock);
						}
						
				// The first reply creates the adapter and later replies only notify it; the
				// adapter, a new two-column layout manager and the click listener are still set
				// again on every reply.
				if (zhisuAdapter == null) {
					zhisuAdapter = new MarketGZAdapter(context, zhisuDatas, "moren");
				}else {
					zhisuAdapter.notifyDataSetChanged();
				}

				//设置适配器
				market_gang_zhishu_rcv.setAdapter(zhisuAdapter);
				market_gang_zhishu_rcv.setLayoutManager(new GridLayoutManager(context,2));
				zhisuAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
					
					@Override
					public void onItemLongClick(View view, int position) {
						
					}
					
					@Override
					public void onItemClick(View view, int pos) {
						// Opens MarketStocksActivity with the tapped row's name, code and code
						// type, then leaves QWTimer so no refresh runs behind the detail screen;
						// onResume registers again on return.
						Intent intent = new Intent();
						intent.setClass(context, MarketStocksActivity.class);
						intent.putExtra("stock_name", zhisuDatas.get(pos).getmStockName());
						intent.putExtra("stock_code", zhisuDatas.get(pos).getmStockcode());
						intent.putExtra("code_type", zhisuDatas.get(pos).getCodeType());
						startActivity(intent);
						QWTimer.getInstance().remove(MarketGmFragment1.this);
					}
				});

				}
					break;
					
			default:
				break;
			}
		}
		};

		@Override
		public void onResume() {
			super.onResume();
			// When offline, the first load is skipped but the fragment still registers with the
			// timer, so a later tick can load once the connection returns.
			ConnectionDetector isConnect = new ConnectionDetector(context);


			if (isConnect.isConnectingToInternet()) {
				RefreshGanggzhisu();    //首次先刷新一次港股指数数据
			}

			//加入定时器
			QWTimer.getInstance().register(MarketGmFragment1.this);

		}


		//刷新港股指数数据
		private void RefreshGanggzhisu() {
			// The request list is fixed at two Stock entries, each carrying a code, a code type
			// and a display name.
			Stock zhishu_1 = new Stock();
			zhishu_1.setStockCode("HSI");
			zhishu_1.setCodeType("XHKG-I.MRI");
			zhishu_1.setStockName("恒生指数");

			Stock zhishu_2 = new Stock();
			zhishu_2.setStockCode("HZ5014");
			zhishu_2.setCodeType("XHKG-I.MRI");
			zhishu_2.setStockName("国企指数");
			

			
			Stock guoneizhishuStocks[] = new Stock[]{
					zhishu_1,
					zhishu_2		
			};

			// mHandler is passed for the reply, and handleMessage picks it out by the "GANG1" tag.
			H5DataCenter.getInstance().loadListRealtime(guoneizhishuStocks, mHandler, "GANG1");   //港股加载

		}






		@Override
		public void onTimer() {
			// A refresh runs only when neither stored flag equals "is_hidden"; a missing value
			// returns false from equals, so it counts as visible.
			if(!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden"))
					&&   !"is_hidden".equals(SharedPreferencesEditor.getString("market_gm_is_hidden"))){

			ConnectionDetector isConnect = new ConnectionDetector(context);
			if (isConnect.isConnectingToInternet()) {
				RefreshGanggzhisu(); //港股
			}
			
			}
		}

		/**
		 * Left empty, so this fragment sets no interval of its own on QWTimer.
		 */
		@Override
		public void setTimerInterval() {

		}



		//切换不显示
		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			// Hiding calls onPause, which leaves the timer, and stores the "market_gm1_is_hidden"
			// flag; showing again calls onResume, which reloads and registers again.
			if (hidden) {//不在最前端界面显示

				this.onPause();
				SharedPreferencesEditor.putString("market_gm1_is_hidden", "is_hidden");
			}  else{//重新显示到最前端中

				this.onResume();

			}
		}

		@Override
		public void onPause() {
			super.onPause();
			// Pairs with the register call in onResume, so ticks arrive only between resume and
			// pause.
			QWTimer.getInstance().remove(MarketGmFragment1.this);  //停止定时器
		}
	}
