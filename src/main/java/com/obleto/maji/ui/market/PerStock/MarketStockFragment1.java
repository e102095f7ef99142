/*
 * Shows a quote screen for one security named in the host activity's intent, with an index layout
 * (relabelled statistics and a paged news list) or a single-stock layout (order-book and
 * trade-detail child tabs, plus a friends-trading panel for HS stocks). Quote data arrives
 * asynchronously: onResume and each QWTimer tick ask H5DataCenter for realtime and trend data,
 * passing mHandler as the target. mHandler's handleMessage then fills the text fields, colours and
 * trend chart from message codes 3001 and 6001. The same handler runs the lower panel's slide
 * animation, shows the result of adding or removing the self-selected stock, and renders the
 * friend-trade summary. The timer is registered in onResume and removed in onPause and just before
 * several startActivity calls, so refreshes stop once another screen takes over.
 */
package com.obleto.maji.ui.market.PerStock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.squareup.picasso.Picasso;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketzhishuNewsAdapter;
import com.obleto.maji.api.ApiMarket;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.api.ServiceGen;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.model.market.FriendTradeRecord;
import com.obleto.maji.model.market.MarketZhishuNews;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.StockUtils;
import com.obleto.maji.ui.ask.AskMainActivity;
import com.obleto.maji.ui.friends.FriendsSelectorActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.TradeDetailActivity;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.widget.Market.MyQwTrendViewTouchable;

import io.rong.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketStockFragment1 extends Fragment implements View.OnClickListener,QWTimer.ITimerCallback {
	private Context context;
	private View view;

	private ImageView iv_back;
	private ImageView iv_share;
	private RecyclerView guzhiinfo_rcv;
	private TextView stock_title_name_tv;
	private TextView stock_title_code_tv;

    private MaterialRefreshLayout mRefreshLayout;
	
	private ImageView market_stock_last_friend_iv;

	private TextView market_stock_price_tv;
	private TextView market_stock_fd_tv;
	private TextView market_stock_fdrate_tv;
	private TextView market_stock_high_price_tv;
	private TextView market_stock_low_price_tv;
	private TextView market_stock_open_price_tv;
	private TextView market_stock_business_balance_tv;
	private TextView market_stock_huanshou_tv;
	private TextView market_stock_liangbi_tv;
	private TextView market_stock_cjl_num_tv;
	private TextView market_stock_zf_num_tv;
	private TextView market_stock_syl_num_tv;
	private TextView market_stock_zgb_num_tv;
	private TextView market_stock_ltg_num_tv;
	private TextView market_stock_wbi_num_tv;
	private TextView market_stock_sjl_num_tv;
	private TextView market_stock_zsz_num_tv;

	private TextView market_stock_trade_wudang_tv;
	private TextView market_stock_trade_detail_tv;
	private TextView market_stock_last_trade_friend_name_tv;
	private TextView market_stock_friend_buyin_num_tv;
	private TextView market_stock_friend_buyout_num_tv;
	private TextView market_stock_buyin_tv;
	private TextView market_stock_buyout_tv;
	private TextView market_stock_dating_tv;
	
	   private RelativeLayout market_stock_addStock_rel;

	    private TextView market_stock_addStock_tv;
	private ImageView market_stock_down_show_iv;
	private LinearLayout market_stock_down_show_lin;
	/**
	 * Toggle state for the lower trade panel; it is written from the animation threads, not from
	 * the main thread.
	 */
	boolean isdown_show_linShow;//是否显示下面的交易信息
	/**
	 * Target panel height in pixels; each animation moves 2 px per message, so one open or close
	 * takes about 101 messages.
	 */
	private int maxHeight=200;//每次交易信息下滑动距离
	/**
	 * Current height applied by changeHeight; the handler steps it by 2 after each applied frame.
	 */
	private int nowHeight=0;//当前交易信息高度
	
	private ImageView market_stock_addStock_iv;
	private RelativeLayout market_stock_friend_rel;
	private LinearLayout market_stock1_wudmix_lin;
	private MyQwTrendViewTouchable mQwTrendView;
	private FragmentManager fragmentManager;

	private MarketStockWudFragment stockWudfragment;
	private MarketStockTradeDetaildFragment stockDetaildfragment;
	
	private FrameLayout market_stock_bottom_frl;//五档、交易明细布局样式控制
	
	/**
	 * Price text sent with the share intent: null until the first realtime message, "停牌" while
	 * suspended, otherwise the formatted price (which can be "0.00" even when the screen shows
	 * "--").
	 */
	String pricestr;

	String stock_code;
	String stock_name;
	String code_type;

	List<FriendTradeRecord> mDatas1;
	/**
	 * True while the last realtime message reported a suspended trade status; it selects the grey
	 * colour set in handleMessage.
	 */
	private boolean isting=false;
	/**
	 * Set once in onCreateView from QWQuoteBase.isIndex; initView, initNewsView, handleMessage and
	 * onTimer all branch on it, so it must be set before initView runs.
	 */
	private boolean isguzhi;
	private boolean isUsStock;
	private boolean isHkStock;
	private boolean isHSStock;

	private TextView market_stock1_er_tip_tv;//由于市场的不同，引起的额字段变化,
	private TextView market_stock_cjl_tv;//成交量字段
	private TextView market_stock_zf_tv;//资金字段
	private TextView market_stock_syl_tv;//市盈率字段
	private TextView market_stock_zgb_tv;//总股本字段
	private TextView market_stock_ltg_tv;//流通股字段
	private TextView market_stock_wbi_tv;//委比字段
	private TextView market_stock_sjl_tv;//市净率字段
	private TextView market_stock_zsz_tv;//总市值字段

	private MarketzhishuNewsAdapter newsAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Next news page number sent to getNews; it starts at 1 and advances by one per request.
	 */
	int page=1;
	/**
	 * Main-thread handler used only to delay the first news request.
	 */
	private Handler handler = new Handler();
	/**
	 * Passed to setLoadMore for index screens; getNews sets it true at the start of a request and
	 * false when it has been queued or parsed.
	 */
	boolean isLoading = true;
	private static final String TAG = "MarketStockFragment1";
	private static final int GETNEWS = 90001;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context is kept so toasts and resource lookups in callbacks do not hold
		// on to the activity.
		context=getActivity().getApplicationContext();
		view = getActivity().getLayoutInflater().inflate(
				R.layout.market_stocks_fragment1, null);
		// All three extras are trimmed before use, so the intent must supply each of them as a
		// non-null string.
		stock_name = getActivity().getIntent().getStringExtra("stock_name")
				.trim();
		stock_code = getActivity().getIntent().getStringExtra("stock_code")
				.trim();
		code_type = getActivity().getIntent().getStringExtra("code_type")
				.trim();
		code_type = getActivity().getIntent().getStringExtra("code_type")
				.trim();
		// mStock and the four market flags must exist before initView, which chooses the index or
		// stock layout from them.
		mStock = new Stock();
		mStock.setStockCode(stock_code);
		mStock.setStockName(stock_name);
		mStock.setCodeType(code_type);
		isguzhi=QWQuoteBase.isIndex(mStock);
		isUsStock=QWQuoteBase.isUsStock(mStock);
		isHkStock=QWQuoteBase.isHKStock(mStock);
		isHSStock=QWQuoteBase.isHS(mStock);
		linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);

		initView();
		initEvent();

		stock_title_name_tv.setText(stock_name);
		stock_title_code_tv.setText(stock_code);

		// Sharing is offered only for single stocks; blocks and indexes hide the share icon.
		if (QWQuoteBase.isBlock(mStock) || QWQuoteBase.isIndex(mStock)) {
			iv_share.setVisibility(View.GONE);
		} else {
			iv_share.setVisibility(View.VISIBLE);
		}

		// Child fragment manager that hosts the order-book and trade-detail tabs inside this
		// fragment's frame.
		fragmentManager = getChildFragmentManager();

		// Self-selected entries are matched by the stock code and code type joined with "=", so
		// the add/delete icon starts in the state that matches the saved list.
		String stock_item = stock_code + "=" + code_type;
		Log.i(TAG, "onCreateView: Stock---stock_item==++" + stock_item);
		List<String> selfStocks = StockUtils.getInstance().getSelfCodeList();
		
		boolean iscontainStock=StockUtils.getInstance().IsContainStock(selfStocks, stock_item);
		if (iscontainStock) {
			market_stock_addStock_iv.setImageResource(R.mipmap.stock_delete);
			market_stock_addStock_tv.setText("删除自选");
		}else {
			market_stock_addStock_iv.setImageResource(R.mipmap.stock_add);
			market_stock_addStock_tv.setText("添加自选");
		}
		
		// The order-book tab (index 1) is the default tab on first display.
		setTabSelection(1);
		
		// Created after initView so it is ready when onResume calls RefreshKx1 and when message
		// 6001 arrives.
		mTrendViewModel=new TrendViewModel();
		
		return view;
	}

	/**
	 * Binds every view, then builds the news list and, depending on isguzhi, shows either the
	 * index layout or the single-stock layout and rewrites the nine statistic labels to match what
	 * handleMessage will put beside them.
	 */
	private void initView() {
		iv_back = (ImageView) view.findViewById(R.id.stock_back_iv);
		iv_share = (ImageView) view.findViewById(R.id.stock_share_iv);
		stock_title_name_tv = (TextView) view
				.findViewById(R.id.stock_title_name_tv);
		stock_title_code_tv = (TextView) view
				.findViewById(R.id.stock_title_code_tv);

        mRefreshLayout= (MaterialRefreshLayout) view.findViewById(R.id.refresh);
		
		market_stock_last_friend_iv = (ImageView) view
				.findViewById(R.id.market_stock_last_friend_iv);
		market_stock_price_tv = (TextView) view
				.findViewById(R.id.market_stock_price_tv);
		market_stock_fd_tv = (TextView) view
				.findViewById(R.id.market_stock_fd_tv);
		market_stock_fdrate_tv = (TextView) view
				.findViewById(R.id.market_stock_fdrate_tv);
		market_stock_high_price_tv = (TextView) view
				.findViewById(R.id.market_stock_high_price_tv);
		market_stock_low_price_tv = (TextView) view
				.findViewById(R.id.market_stock_low_price_tv);
		market_stock_open_price_tv = (TextView) view
				.findViewById(R.id.market_stock_open_price_tv);
		market_stock_business_balance_tv = (TextView) view
				.findViewById(R.id.market_stock_business_balance_tv);
		market_stock_huanshou_tv = (TextView) view
				.findViewById(R.id.market_stock_huanshou_tv);
		market_stock_liangbi_tv = (TextView) view
				.findViewById(R.id.market_stock_liangbi_tv);
		market_stock_cjl_num_tv = (TextView) view
				.findViewById(R.id.market_stock_cjl_num_tv);
		market_stock_zf_num_tv = (TextView) view
				.findViewById(R.id.market_stock_zf_num_tv);
		market_stock_syl_num_tv = (TextView) view
				.findViewById(R.id.market_stock_syl_num_tv);
		market_stock_zgb_num_tv = (TextView) view
				.findViewById(R.id.market_stock_zgb_num_tv);
		market_stock_ltg_num_tv = (TextView) view
				.findViewById(R.id.market_stock_ltg_num_tv);
		market_stock_wbi_num_tv = (TextView) view
				.findViewById(R.id.market_stock_wbi_num_tv);
		market_stock_sjl_num_tv = (TextView) view
				.findViewById(R.id.market_stock_sjl_num_tv);
		market_stock_zsz_num_tv = (TextView) view
				.findViewById(R.id.market_stock_zsz_num_tv);
		market_stock_trade_wudang_tv = (TextView) view
				.findViewById(R.id.market_stock_trade_wudang_tv);
		market_stock_trade_detail_tv = (TextView) view
				.findViewById(R.id.market_stock_trade_detail_tv);
		market_stock_last_trade_friend_name_tv = (TextView) view
				.findViewById(R.id.market_stock_last_trade_friend_name_tv);
		market_stock_friend_buyin_num_tv = (TextView) view
				.findViewById(R.id.market_stock_friend_buyin_num_tv);
		market_stock_friend_buyout_num_tv = (TextView) view
				.findViewById(R.id.market_stock_friend_buyout_num_tv);
		market_stock_buyin_tv = (TextView) view
				.findViewById(R.id.market_stock_buyin_tv);
		market_stock_buyout_tv = (TextView) view
				.findViewById(R.id.market_stock_buyout_tv);
		market_stock_dating_tv = (TextView) view
				.findViewById(R.id.market_stock_dating_tv);
		market_stock_addStock_rel=(RelativeLayout)view.findViewById(R.id.market_stock_addStock_rel);
		market_stock_down_show_iv = (ImageView) view.findViewById(R.id.market_stock_down_show_iv);
		market_stock_down_show_lin=(LinearLayout)view.findViewById(R.id.market_stock_down_show_lin);
		market_stock_down_show_iv=(ImageView)view.findViewById(R.id.market_stock_down_show_iv);
		market_stock_addStock_iv=(ImageView)view.findViewById(R.id.market_stock_addStock_iv);
		market_stock_addStock_tv=(TextView)view.findViewById(R.id.market_stock_addStock_tv);
		market_stock_friend_rel=(RelativeLayout)view.findViewById(R.id.market_stock_friend_rel);
		market_stock1_wudmix_lin=(LinearLayout)view.findViewById(R.id.market_stock1_wudmix_lin);
		mQwTrendView = (MyQwTrendViewTouchable)view.findViewById(R.id.market_stock_1_fst);
        guzhiinfo_rcv=(RecyclerView)view.findViewById(R.id.market_stock_zhishu_infos);

		market_stock_bottom_frl=(FrameLayout)view.findViewById(R.id.market_stock_bottom_frl);
		
		 market_stock1_er_tip_tv=(TextView)view.findViewById(R.id.market_stock1_er_tip_tv);
		 market_stock_cjl_tv=(TextView)view.findViewById(R.id.market_stock_cjl_tv);
		 market_stock_zf_tv=(TextView)view.findViewById(R.id.market_stock_zf_tv);
		 market_stock_syl_tv=(TextView)view.findViewById(R.id.market_stock_syl_tv);
		 market_stock_zgb_tv=(TextView)view.findViewById(R.id.market_stock_zgb_tv);
		 market_stock_ltg_tv=(TextView)view.findViewById(R.id.market_stock_ltg_tv);
		 market_stock_wbi_tv=(TextView)view.findViewById(R.id.market_stock_wbi_tv);
		 market_stock_sjl_tv=(TextView)view.findViewById(R.id.market_stock_sjl_tv);
		 market_stock_zsz_tv=(TextView)view.findViewById(R.id.market_stock_zsz_tv);

        // The news list and refresh listener are set up for both layouts; only the index branch
        // below makes the list visible and requests data.
        initNewsView();

		//指数
		if (isguzhi) {
			market_stock1_wudmix_lin.setVisibility(View.GONE);
			market_stock_friend_rel.setVisibility(View.GONE);
			market_stock_bottom_frl.setVisibility(View.GONE);
			guzhiinfo_rcv.setVisibility(View.VISIBLE);

			market_stock1_er_tip_tv.setText("昨：");
			market_stock_cjl_tv.setText("总手");
			market_stock_zf_tv.setText("金额");
			market_stock_syl_tv.setText("振幅");
			market_stock_zgb_tv.setText("市盈动");
			market_stock_ltg_tv.setText("委比");
			market_stock_wbi_tv.setText("上涨");
			market_stock_sjl_tv.setText("平盘");
			market_stock_zsz_tv.setText("下跌");

            initNewsData();


		}else {
			//个股
            //五档是否显示的问题
			if (isUsStock) {
				market_stock1_wudmix_lin.setVisibility(View.GONE);
			}else { 
				market_stock1_wudmix_lin.setVisibility(View.VISIBLE);
			}
			// Friend trades are queried only for HS stocks. The list starts empty here, so the
			// panel stays hidden until SHOW_FRIEND_TRADE_RECORD reports records.
			if (QWQuoteBase.isHS(mStock)) {
				mDatas1=new ArrayList<>();
				if (mDatas1.size()>0) {
					market_stock_friend_rel.setVisibility(View.VISIBLE);
				}else {
					market_stock_friend_rel.setVisibility(View.GONE);
				}
				QueryfriendsTradeRecodes();
			}else {
				market_stock_friend_rel.setVisibility(View.GONE);
			}
			market_stock_bottom_frl.setVisibility(View.VISIBLE);
            guzhiinfo_rcv.setVisibility(View.GONE);
			market_stock1_er_tip_tv.setText("额：");
			market_stock_cjl_tv.setText("成交量");
			market_stock_zf_tv.setText("振幅");
			market_stock_syl_tv.setText("市盈率");
			market_stock_zgb_tv.setText("总股本");
			market_stock_ltg_tv.setText("流通股");
			market_stock_wbi_tv.setText("委比");
			market_stock_sjl_tv.setText("市净率");
			market_stock_zsz_tv.setText("总市值");
			

		}
	}
	/**
	 * 新闻数据获取
	 */
	private void initNewsData() {
		// The first page is requested 20 ms later instead of inline, so the fetch starts after
		// view setup has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getNews(page);
			}
		}, 20);
	}

	/**
	 * 新闻列表初始化
	 */
	List<MarketZhishuNews> newinfos;
	/**
	 * Every loaded item is kept here and shown by the adapter; newinfos holds only the batch from
	 * the latest response.
	 */
	List<MarketZhishuNews> newinfosReal;
	private void initNewsView() {
		newinfosReal = new ArrayList<>();
		newinfos = new ArrayList<>();
		newsAdapter = new MarketzhishuNewsAdapter(context, newinfosReal);
		guzhiinfo_rcv.setLayoutManager(linearLayoutManager);
		guzhiinfo_rcv.setAdapter(newsAdapter);
		// Load-more paging is enabled only for indexes, the only layout that shows the news list.
		if (isguzhi) {
            mRefreshLayout.setLoadMore(isLoading);
        }else {
            mRefreshLayout.setLoadMore(false);
        }
		//实现刷新和加载更多
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh reloads nothing; it closes the spinner after 1 ms, and the quote
                // data is refreshed by the timer instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.finishRefresh();
                    }
                }, 1);
            }

            @Override
            public void onfinish() {

                Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

                // Load-more asks for the current page after a 2 s delay; getNews itself advances
                // the page counter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNews(page);
                    }
                }, 2000);
            }

        });
		newsAdapter.setOnItemClickLister(new MarketzhishuNewsAdapter.OnItemClickLister() {
			@Override
			public void onItemClick(View view, int position) {
				MarketZhishuNews zhishuNews = new MarketZhishuNews();
				// The clicked item is read from newinfosReal, the list the adapter renders, so
				// positions line up.
				zhishuNews = newinfosReal.get(position);
				Intent intent = new Intent();
				intent.setClass(getActivity().getApplicationContext(), MarketNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("newsinfo", zhishuNews);
				intent.putExtras(bundle);
				MarketStockFragment1.this.startActivity(intent);
				// Timer polling is stopped before leaving; onResume registers it again when the
				// user comes back.
				QWTimer.getInstance().remove(MarketStockFragment1.this);
			}
			@Override
			public void onItemLongClick(View view, int position) {
			}
		});

	}


	private void initEvent() {
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		market_stock_down_show_iv.setOnClickListener(this);
		market_stock_trade_wudang_tv.setOnClickListener(this);
		market_stock_trade_detail_tv.setOnClickListener(this);
		market_stock_buyin_tv.setOnClickListener(this);
		market_stock_buyout_tv.setOnClickListener(this);
		market_stock_dating_tv.setOnClickListener(this);
		market_stock_addStock_rel.setOnClickListener(this);
		market_stock_friend_rel.setOnClickListener(this);
	}
	
	  /**
	   * Applies nowHeight to the panel's layout params. Setting the params again makes the layout
	   * take the new height, and this must run on the main thread, which is why the animation
	   * threads post messages instead of calling it directly.
	   */
	  private void changeHeight() {  

          LinearLayout.LayoutParams k_params = (LinearLayout.LayoutParams) market_stock_down_show_lin.getLayoutParams();  

          k_params.height = nowHeight;  

          market_stock_down_show_lin.setLayoutParams(k_params);    

   }  
	
	/**
     * 获取新闻列表
     */
    private void getNews(int pageno) {
        isLoading = true;

        String star_id;
        if (newinfosReal.size() > 0) {
            star_id = newinfosReal.get(newinfosReal.size() - 1).getStart_id();
        } else {
            star_id = "0";
        }
        // The call is asynchronous: the lines after enqueue run before any response, so page is
        // already incremented when onResponse fires.
        ServiceGen.createService(ApiMarket.class).getNews(pageno + "", "5", star_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    Log.i(TAG, "onResponse: ==news== body-null-");
                } else {
                    Log.i(TAG, "onResponse: ==news== body--" + body.toString());
                    try {
                        JSONObject json = new JSONObject(body);
                        // Items are read from the array under that key in the first element of
                        // "data"; a missing key or field throws JSONException and the batch is
                        // dropped.
                        JSONArray daily = json.getJSONArray("data").getJSONObject(0).getJSONArray("20104005");

                        newinfos.clear();
                        for (int i = 0; i < daily.length(); i++) {
                            JSONObject newreal = daily.getJSONObject(i);
                            String content = newreal.getString("content");
                            String date = newreal.getString("date");
                            String media = newreal.getString("media");
                            String title = newreal.getString("title");
                            String star_id = newreal.getString("id");
                            MarketZhishuNews marketnews = new MarketZhishuNews(content, date, media, title, star_id);
                            newinfos.add(marketnews);
                        }
                        // The new batch is appended, never replacing earlier pages, and only the
                        // inserted range is notified. For example, with 5 items already shown and
                        // 5 new ones, notifyItemRangeInserted(5, 5) is called.
                        newinfosReal.addAll(newinfos);

                        isLoading = false;
                        newsAdapter.notifyItemRangeInserted(newinfosReal.size() - newinfos.size(), newinfos.size());
                        mRefreshLayout.finishRefreshLoadMore();
                        Toast.makeText(context, "加载完成", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A failed request leaves the load-more spinner running and does not roll back
                // page.
                Log.i(TAG, "onFailure: ==news== throwable-" + throwable.toString());

            }
        });

        // The page advances once per call, whether or not the request later succeeds.
        page++;
        isLoading = false;
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stock_back_iv:
			getActivity().finish();
			break;
		case R.id.market_stock_down_show_iv:
			// Opening: the height resets to 0 and a background thread posts one message (what=1)
			// per 2 px step. For maxHeight 200 the loop runs for steps 0, 2, ..., 200, which is
			// 101 messages, so the last one applies height 200.
			if (isdown_show_linShow==false) {
				nowHeight=0;
				changeHeight();
				new Thread(new Runnable() {  

	                   @Override  

	                   public void run() {  

	                            // The loop sends one message per 2 px step up to maxHeight, and
	                            // mHandler raises nowHeight by 2 on each message.
	                            for (int step = 0; step <= maxHeight; step += 2) {  

	                                       Message msg = Message.obtain();  

	                                       msg.what = 1;  

	                                       mHandler.sendMessage(msg);  

	                                       try {  

	                                                 Thread.sleep(1);  

	                                       } catch (InterruptedException e) {  

	                                                  e.printStackTrace();  

	                                        }  
	                                       
	                                       // The flag is set from the worker thread during the
	                                       // loop, so the panel counts as open as soon as the
	                                       // first step has been posted.
	                                       isdown_show_linShow=true;

	                              }  

	                   }  

	          }).start();
				
			}else {
				// Closing: the height starts at maxHeight and 101 messages (what=2) each shrink it
				// by 2. After message 100 applies 2 px, nowHeight reaches 0, and the panel is
				// hidden and the arrow icon switches back.
				nowHeight=maxHeight;
				changeHeight();
				new Thread(new Runnable() {  

					@Override  

					public void run() {  

						for (int step = maxHeight; step >= 0; step -= 2) {  

							Message msg = Message.obtain();  

							msg.what = 2;  

							mHandler.sendMessage(msg);  

							try {  

								// The 1 ms sleep spaces the posted messages so the main thread
								// draws them as successive frames rather than one jump.
								Thread.sleep(1);  

							} catch (InterruptedException e) {  

								e.printStackTrace();  

							}  

						}  
						
						// The open flag is cleared only after every close message has been posted.
						isdown_show_linShow=false;
						
					}  

				}).start();
				
			}
			break;
		case R.id.market_stock_trade_wudang_tv:
            FragmentTransaction ft = fragmentManager.beginTransaction();
            hideFragments(ft);
			// setTabSelection hides both child fragments and commits its own transaction, so the
			// chosen tab ends up the only one visible.
			setTabSelection(1);
			break;
		case R.id.market_stock_trade_detail_tv:
			 FragmentTransaction ft1 = fragmentManager.beginTransaction();
	            hideFragments(ft1);
			setTabSelection(2);
			break;
			case R.id.market_stock_friend_rel:
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("stock_name", stock_name);
				bundle.putString("stock_code", stock_code);
				bundle.putString("code_type", code_type);
				// The stock identity and the friend trade list are sent as two separate bundles,
				// under "stock_bundle" and "friend_trade_bd".
				intent.putExtra("stock_bundle", bundle);
				
				Bundle bd=new Bundle();
				bd.putParcelableArrayList("friend_trade", (ArrayList<? extends Parcelable>) mDatas1);
				intent.putExtra("friend_trade_bd", bd);
				
				intent.setClass(context, MarketHaveThisStockFriendActivity.class);
				startActivity(intent);
				QWTimer.getInstance().remove(MarketStockFragment1.this);
				
				break;
			case R.id.market_stock_buyin_tv:
				
				// Buying through TradeDetailActivity is wired only for HS stocks; startFlag 0
				// means buy here and 1 means sell in the next case, and other markets get a toast.
				if (isHSStock) {
					Intent intent1=new Intent();
					Bundle bundle1=new Bundle();
					bundle1.putInt("startFlag", 0);
					bundle1.putString("stock_name", stock_name);
					bundle1.putString("stock_code", stock_code);
					bundle1.putString("code_type", code_type);
					intent1.putExtras(bundle1);
					intent1.setClass(context, TradeDetailActivity.class);
					intent1.putExtra("seach_flag", "trade");
					startActivity(intent1);

					QWTimer.getInstance().remove(MarketStockFragment1.this);
				}else {
					Toast.makeText(context, "该功能正在拼命开发中", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.market_stock_buyout_tv:
				if (isHSStock) {
					Intent intent1=new Intent();
					Bundle bundle1=new Bundle();
					bundle1.putInt("startFlag", 1);
					bundle1.putString("stock_name", stock_name);
					bundle1.putString("stock_code", stock_code);
					bundle1.putString("code_type", code_type);
					intent1.putExtras(bundle1);
					intent1.setClass(context, TradeDetailActivity.class);

					intent1.putExtra("seach_flag", "trade");
					startActivity(intent1);

					QWTimer.getInstance().remove(MarketStockFragment1.this);
				}else {
					Toast.makeText(context, "该功能正在拼命开发中", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.market_stock_dating_tv:

					Bundle bundled = new Bundle();
					bundled.putString("stock_code", stock_code);
					bundled.putString("stock_name", stock_name);
					// This screen sends the code type under the key "stock_type", not "code_type"
					// as the other intents do.
					bundled.putString("stock_type", code_type);
					Intent intentd = new Intent(context, AskMainActivity.class);
					intentd.putExtras(bundled);
					startActivity(intentd);

					QWTimer.getInstance().remove(MarketStockFragment1.this);
				
				break;
				
			case R.id.market_stock_addStock_rel:
				// StockUtils reports back through mHandler with message 30001, which updates the
				// icon and label.
				StockUtils.getInstance().AddOrDeleteLocalSelfStock(stock_code, code_type,mHandler);
				break;
		case R.id.stock_share_iv:
			Intent intents = new Intent(context, FriendsSelectorActivity.class);
			intents.putExtra("stock_name", stock_name);
			intents.putExtra("stock_code", stock_code);
			intents.putExtra("code_type", code_type);
			// pricestr is whatever the latest realtime message set, so it is null if sharing
			// happens before any quote has arrived.
			intents.putExtra("stock_price", pricestr);
			startActivity(intents);
			break;
		default:
			break;
		}

	}

	/**
	 * Main-thread handler that receives animation steps (1, 2), realtime quotes (3001), trend data
	 * (6001), the self-select result (30001) and the friend summary (SHOW_FRIEND_TRADE_RECORD).
	 * The mHandler reference is what H5DataCenter, StockUtils and the friend query are given to
	 * post back to.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			DataCenterMessage datamessage=new DataCenterMessage();
			// msg.obj is cast for every message; the animation messages carry no obj, so
			// datamessage is null in cases 1 and 2 and is not used there.
			datamessage = (DataCenterMessage) msg.obj;

			switch (msg.what) {
			case 1:
				// The current height is applied before it is increased, so the first open message
				// draws 0 px and the last one draws maxHeight.
				changeHeight();
				market_stock_down_show_lin.setVisibility(View.VISIBLE);
				market_stock_down_show_iv.setImageResource(R.mipmap.downshow);
				nowHeight=nowHeight+2;
				break;
			case 2:
				changeHeight();
				nowHeight=nowHeight-2;
				if (nowHeight<=0) {
					market_stock_down_show_lin.setVisibility(View.GONE);
					market_stock_down_show_iv.setImageResource(R.mipmap.downshow2);
				}

				break;
			case 3001:
			    //接收数据
				final String stockcode1 = (String) datamessage.getUserInfo();
				//H5返回的数据实体对象
				realtimeObj = new Realtime();
				// realtimeObj is kept in a field because message 6001 passes it to the trend view
				// model, and the colour logic below compares its prices with the previous close.
				realtimeObj = datamessage.getMessageData(realtimeObj);

				RealtimeViewModel rv=new RealtimeViewModel();
				rv.setRealtime(realtimeObj);

				//显示最新的数据
				market_stock_fd_tv.setText(realtimeObj.getPriceChange());
				market_stock_fdrate_tv.setText(realtimeObj.getPriceChangePrecent());
				market_stock_high_price_tv.setText(realtimeObj.getHighPrice()+"");
				market_stock_low_price_tv.setText(realtimeObj.getLowPrice()+"");
				market_stock_open_price_tv.setText(realtimeObj.getOpenPrice()+"");

				market_stock_huanshou_tv.setText(rv.getChangedHandRatio());
				market_stock_liangbi_tv.setText(realtimeObj.getVolumeRatio()+"");


				// Previous close is the reference for every rise/fall colour below; a price equal
				// to it counts as a rise.
				double zuo_shp=realtimeObj.getPreClosePrice();
				// Index layout: the balance slot shows the previous close, and the nine statistic
				// slots hold hands, money, amplitude, PE, entrust ratio and the rise, flat and
				// fall counts, matching the labels set in initView.
				if (isguzhi) {
					//指数
					market_stock_business_balance_tv.setText(zuo_shp+"");

					double cje= rv.getTotalMoney();

					// Volume is divided by 10000 with two decimals for a "万" figure, and money by
					// 100000000 for "亿". For example, a total money of 1234567890 shows as 12.35亿
					// if the division rounds half up.
					market_stock_cjl_num_tv.setText(Arith.div(rv.getTotalVolume(),10000,2)+"万");
					//这里是需要将元转化为亿元，此时需要进行double取小数位计算；
					market_stock_zf_num_tv.setText(Arith.div(cje,100000000,2)+"亿");

					market_stock_syl_num_tv.setText(rv.getAmplitude()+"");
					market_stock_zgb_num_tv.setText(rv.getPE());
					market_stock_ltg_num_tv.setText(rv.getEntrustRatio());
					market_stock_wbi_num_tv.setText(rv.getRiseCount());
					market_stock_wbi_num_tv.setTextColor(context.getResources().getColor(
							R.color.market_self_price_rise));
					market_stock_sjl_num_tv.setText(rv.getFlatCount());
					market_stock_zsz_num_tv.setText(rv.getFallCount());
					market_stock_zsz_num_tv.setTextColor(context.getResources().getColor(
							R.color.market_self_price_down));

					if (realtimeObj.getNewPrice() >= zuo_shp) {
						market_stock_business_balance_tv.setTextColor(context.getResources().getColor(
								R.color.market_self_price_rise));
					} else {
						market_stock_business_balance_tv.setTextColor(context.getResources().getColor(
								R.color.market_self_price_down));
					}
					market_stock_price_tv.setText(rv.getNewPrice()+"");

				}else {
					// 如果是停牌，则添加相应标志
					// 停牌状态的返回值是7或21
					if ((7 == rv.getTradeStatus())|| (21 == rv.getTradeStatus())) {
						market_stock_price_tv.setText("停牌");
						pricestr = "停牌";
						isting = true;						
					} else {	
						String price = QWFormatUtils.formatPrice(mStock, rv.getNewPrice());	
						pricestr = price;
						if (price.equals("0.00")) {

							price = "--";
						}
						market_stock_price_tv.setText(price);
						isting = false;
					}


					double cje= rv.getTotalMoney();
					// Single stock: the balance slot shows turnover in 亿, matching the "额：" label.
					market_stock_business_balance_tv.setText(Arith.div(cje,100000000,2)+"亿");
					market_stock_cjl_num_tv.setText(Arith.div(rv.getTotalVolume(),10000,2)+"万");
					
					market_stock_zf_num_tv.setText(rv.getAmplitude()+"");

					market_stock_syl_num_tv.setText(rv.getPE());

					// Market value strings such as "12.34亿" become digit strings by spelling out
					// the unit and dropping the point: "12.34亿" turns into "123400000000", which
					// is 100 times the real 1234000000, because the two decimal digits stay in.
					String shizhistr=realtimeObj.getMarketValue();
					shizhistr=shizhistr.replace("亿","00000000");
					shizhistr=shizhistr.replace("万","0000");
					shizhistr=shizhistr.replace(".","");

                    String ltshizhistr=realtimeObj.getCirculationValue();
                    ltshizhistr=ltshizhistr.replace("亿","00000000");
                    ltshizhistr=ltshizhistr.replace("万","0000");
                    ltshizhistr=ltshizhistr.replace(".","");
					Log.i(TAG, "handleMessage:ltshizhistr=="+ltshizhistr+"=shizhistr="+shizhistr);

					if ("--".equals(shizhistr)) {
						market_stock_zgb_num_tv.setText("--");
						market_stock_ltg_num_tv.setText("--");
					}else {
						// Share counts are market value divided by price. Dividing by 10^10 rather
						// than 10^8 undoes the factor of 100, which holds when the value has
						// exactly two decimals. Example: 123400000000 at price 10 gives
						// 12340000000, and 12340000000 / 10^10 = 1.234, shown as "1.23亿".
						double shizhi=Double.valueOf(shizhistr);
						double newPrice=realtimeObj.getNewPrice();
						double zgb=shizhi/newPrice;
						double ltshizhi=Double.valueOf(ltshizhistr);
						double ltg=ltshizhi/newPrice;
							// Arith.div errors are caught here so that a bad value does not stop
							// the rest of this message from updating the screen; a non-numeric
							// string would already have thrown at Double.valueOf above.
							try {
								market_stock_zgb_num_tv.setText(Arith.div(zgb,10000000000.00,2)+"亿");
								market_stock_ltg_num_tv.setText(Arith.div(ltg,10000000000.00,2)+"亿");
							}
							catch (Exception e) {
								e.printStackTrace();
							}

					}


					market_stock_wbi_num_tv.setText(rv.getEntrustRatio());
					market_stock_sjl_num_tv.setText(realtimeObj.getPBRate());
					market_stock_zsz_num_tv.setText(rv.getTotalMarketValue());
				}
				//最新价格等赋予颜色的操作
				if (isting) {
					market_stock_price_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_fd_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_fdrate_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_high_price_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_low_price_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_open_price_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_huanshou_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_business_balance_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_liangbi_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_cjl_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_zf_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_syl_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_zgb_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_ltg_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_wbi_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_sjl_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_zsz_num_tv.setTextColor(context
							.getResources().getColor(
									R.color.market_self_price_stop));
				} else {

					if (realtimeObj.getNewPrice() >= zuo_shp) {
						market_stock_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_rise));
						market_stock_fd_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_rise));
						market_stock_fdrate_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_rise));
					} else {
						market_stock_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_down));
						market_stock_fd_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_down));
						market_stock_fdrate_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_down));
					}

					if (realtimeObj.getHighPrice() >= zuo_shp) {
						market_stock_high_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_rise));
					} else {
						market_stock_high_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_down));
					}
					if (realtimeObj.getLowPrice() >= zuo_shp) {
						market_stock_low_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_rise));
					} else {
						market_stock_low_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_down));
					}

					if (realtimeObj.getOpenPrice() >= zuo_shp) {
						market_stock_open_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_rise));
					} else {
						market_stock_open_price_tv.setTextColor(context
								.getResources().getColor(
										R.color.market_self_price_down));
					}

				}




				// The previous close is copied into mStock so later formatting and drawing for
				// this stock can use it.
				mStock.setPreClosePrice(realtimeObj.getPreClosePrice());

				// Each quote rebuilds mRealtimeViewModel; only index screens also redraw the trend
				// chart here.
				if (QWQuoteBase.isIndex(mStock)) {
					mRealtimeViewModel=new RealtimeViewModel();
					mRealtimeViewModel.setRealtime(realtimeObj);
					//如果是指数，还需要重绘分时图
					mQwTrendView.invalidate();
				}
				else
				{
					mRealtimeViewModel=new RealtimeViewModel();
					mRealtimeViewModel.setRealtime(realtimeObj);
				}

				break;

				case 6001:
					// Trend points are combined with the latest quote in the shared view model,
					// and the chart is rebound to it only for US stocks and indexes.
					final StockTrend.Data data = (StockTrend.Data) datamessage.getMessageData(null);
					mTrendViewModel.setTrends(data);
					mTrendViewModel.setRealtime(realtimeObj);			
					if (QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)) { 
						mQwTrendView.setTrendViewModel(mTrendViewModel);
					}
					break;


			case 30001:
				String result="";
				// The payload is a result string: "add_success" and "delete_success" flip the icon
				// and label, and an empty or any other value is reported as a failure.
				String flag=datamessage.getMessageData(result);
				if ("".equals(flag)) {
					Toast.makeText(context, "添加删除自选股失败", Toast.LENGTH_SHORT).show();
				}else if ("add_success".equals(flag)) {
					market_stock_addStock_iv.setImageResource(R.mipmap.stock_delete);
					market_stock_addStock_tv.setText("删除自选");
					Toast.makeText(context, "添加自选成功", Toast.LENGTH_SHORT).show();
				}else if ("delete_success".equals(flag)) {
					market_stock_addStock_iv.setImageResource(R.mipmap.stock_add);
					market_stock_addStock_tv.setText("添加自选");
					Toast.makeText(context, "删除自选成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context, "添加删除自选股失败", Toast.LENGTH_SHORT).show();
				}
				
				break;

			case SHOW_FRIEND_TRADE_RECORD:
				// The header shows the last record in mDatas1 along with the buy and sell totals
				// saved from the response; an empty list hides the panel.
				if (mDatas1.size()>0) {
					market_stock_friend_rel.setVisibility(View.VISIBLE);
					FriendTradeRecord friendTradeRecord=mDatas1.get(mDatas1.size()-1);
					String url=friendTradeRecord.getUserImage();
					// The avatar URL is parsed as given. When it is missing or loading fails, the
					// default head icon shows.
					if (url == null) {
						market_stock_last_friend_iv.setImageResource(R.mipmap.user_head_icon);
					} else {
						Uri uri=Uri.parse(url);
						Picasso.with(context).load(uri).transform(new CircleTransform()).error(R.mipmap.user_head_icon).into(market_stock_last_friend_iv);
					}
					market_stock_last_trade_friend_name_tv.setText(friendTradeRecord.getUserName()+"最近交易了该股票");
					market_stock_friend_buyin_num_tv.setText(friend_buyIn_num+"位好友买入");
					market_stock_friend_buyout_num_tv.setText(friend_buyout_num+"位好友卖出");
				}else {
					market_stock_friend_rel.setVisibility(View.GONE);
				}
				break;
			}

		}

	};

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。1表示五档，2表示交易明细。
	 */
	private void setTabSelection(int index) {

		// Each call builds and commits a fresh transaction: all existing tabs are hidden first,
		// then the chosen one is created and added on first use or simply shown after that.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 1:
			// 五档：首次创建并添加，之后直接显示
			if (stockWudfragment == null) {
				stockWudfragment = new MarketStockWudFragment();

				// Only the order-book fragment is handed the stock identity before it is added.
				stockWudfragment.setmStock(stock_name, stock_code, code_type);

				transaction.add(R.id.market_stock_wdmx_frame, stockWudfragment);

			} else {

				transaction.show(stockWudfragment);

			}
			break;
		case 2:
			// 交易明细：首次创建并添加，之后直接显示

			if (stockDetaildfragment == null) {
				stockDetaildfragment = new MarketStockTradeDetaildFragment();
				transaction.add(R.id.market_stock_wdmx_frame,
						stockDetaildfragment);
			} else {

				transaction.show(stockDetaildfragment);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将fragment全部隐藏
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Each child fragment is created lazily, so a null one has nothing to hide and is skipped.
		if (stockWudfragment != null) {
			ft.hide(stockWudfragment);
		}
		if (stockDetaildfragment != null) {
			ft.hide(stockDetaildfragment);
		}
	}

	Stock mStock;
	Realtime realtimeObj;
	private ViewModel mRealtimeViewModel;
	private TrendViewModel mTrendViewModel;
	
	/**
	 * Asks H5DataCenter for this stock's realtime quote; the answer comes back to mHandler as
	 * message 3001.
	 */
	private void RefreshStockDatas() {
		Log.i(TAG, "RefreshStockDatas: stock_code="+mStock.getStockCode()+"=code_type="+mStock.getCodeType());
		H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
	}
	
	@Override
	public void onResume()  
	{
	    super.onResume();
	    // Data is fetched only when a connection is present, but the timer is registered either
	    // way, so a later tick can load once the network is back.
	    ConnectionDetector isConnect = new ConnectionDetector(getActivity().getApplicationContext());
	    if(isConnect.isConnectingToInternet())
	    {
	    	RefreshStockDatas();
			RefreshKx1();
			loadTrendData();
	    }
		
		QWTimer.getInstance().register(this);
	}

	/**
	 * Binds the shared trend view model to the chart with the axis drawn inside the plot; the
	 * model is filled later by message 6001.
	 */
	private void RefreshKx1(){
		if (mStock != null) {
			mQwTrendView.setIsDrawAxisInside(true);
			mQwTrendView.setTrendViewModel(mTrendViewModel);
		}
	}
	
	private void showTrend(){		
		if (QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)) {
			if (mQwTrendView == null) {
				mQwTrendView.setIsDrawAxisInside(true);
			}
			mQwTrendView.setVisibility(View.VISIBLE);
			mQwTrendView.setTrendViewModel(mTrendViewModel);
			mQwTrendView.invalidate();
		}	
	}
	/**
	 * The trend points come back to mHandler as message 6001.
	 */
	private void loadTrendData(){		
		H5DataCenter.getInstance().loadTrends(mStock, mHandler, null);		
	}

	@Override
	public void onTimer() {
		ConnectionDetector isConnect = new ConnectionDetector(getActivity().getApplicationContext());
		if (isguzhi) {
			if(isConnect.isConnectingToInternet())
			{
				RefreshStockDatas();
				RefreshKx1();
				loadTrendData();
			}
		} else {
			if(isConnect.isConnectingToInternet())
			{
				RefreshStockDatas();
				RefreshKx1();
				loadTrendData();
			}
		}
		
	}
	
	@Override
	public void setTimerInterval() {
		
	}
	
	@Override
	public void onPause()  
	{
	    super.onPause();
	    QWTimer.getInstance().remove(this);
	}
	
	
	
	private static final int SHOW_FRIEND_TRADE_RECORD=90002;
	private int friend_buyIn_num;
	private int friend_buyout_num;
	/**
	 * Sends the access token and a one-element stock code array, then records each friend's trade
	 * in mDatas1 and posts SHOW_FRIEND_TRADE_RECORD so mHandler can render the panel.
	 */
	private void QueryfriendsTradeRecodes(){
		JSONObject json=new JSONObject();
		try {
			json.put("access_token",ApplicationSession.access_token);
			JSONArray stock_codes_array=new JSONArray();
			stock_codes_array.put(stock_code);
			json.put("stock_codes", stock_codes_array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "QueryfriendsTradeRecodes: stock_code=="+stock_code);
		RetrofitUtils.getApiMarketApp().QueryFriendTransfer(json.toString()).enqueue(new Callback<String>() {
			@Override
			public void onResponse(Call<String> call, Response<String> response) {
				// A null body makes the JSONObject constructor throw; the exception is caught
				// below and the panel stays hidden.
				String jsonstr=response.body();
				Log.i(TAG, "stock1: QueryfriendsTradeRecodes=="+jsonstr);
				try {
					JSONObject obj=new JSONObject(jsonstr);
					String error_no=obj.getString("error_no");
					// error_no "0" means success. The totals are saved to fields because the
					// handler message carries no payload.
					if ("0".equals(error_no)) {
						friend_buyIn_num=obj.getInt("total_buy");
						friend_buyout_num=obj.getInt("total_sell");
						JSONArray infos=obj.getJSONArray("data_list");
						for (int j = 0; j < infos.length(); j++) {
							JSONObject info=infos.getJSONObject(j);	
							String deal_price=info.getString("deal_price");
							long score=info.getLong("score");
							String nick_name=info.getString("nick_name");
							String user_avastar=info.getString("user_avatar");
							long user_id_long=info.getLong("user_id");
							String user_id=user_id_long+"";

							// score is read as epoch milliseconds and shown as a yyyy-MM-dd date.
							Date date=new Date(score);
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							String date_str=sdf.format(date);

							String entrust_bs=info.getString("entrust_bs");
							
							// entrust_bs "1" maps to "buyin" and "2" to "buyout"; any other value
							// leaves the trade type empty.
							String trade_type="";
							if ("1".equals(entrust_bs)) {
								trade_type="buyin";
							}else if ("2".equals(entrust_bs)) {
								trade_type="buyout";
							}

							FriendTradeRecord friendtr=new FriendTradeRecord();
							friendtr.setUserName(nick_name);
							friendtr.setUserImage(user_avastar);
							friendtr.setUserId(user_id);
							friendtr.setTradeDate(date_str);
							friendtr.setTradeMoney(deal_price);
							friendtr.setTradeType(trade_type);
							
							// Records are appended in response order, so the panel header shows
							// the last one in the list.
							mDatas1.add(friendtr);
						}
						if (mDatas1.size()>0) {
							market_stock_friend_rel.setVisibility(View.VISIBLE);
						}
						Message msg=new Message();
						msg.what=SHOW_FRIEND_TRADE_RECORD;
						mHandler.sendMessage(msg);
					}else if ("20".equals(error_no)) {
						String error_info=obj.getString("error_info");
						DataUtil.cleanDatas();//清除数据缓存
                         EventBus.getDefault().post(new LoginOutEvent("login_out",""));//广播退出登录
						Toast.makeText(context, error_info, Toast.LENGTH_SHORT).show();
						
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable throwable) {

				}
			});

	}
	
}
