/*
 * Builds a discovery screen with a banner carousel, a grid of three market index quotes, a user
 * activity list and a news list, all inside a pull-to-refresh layout. onCreateView inflates the
 * root and wires the listeners. onResume then clears and reloads the quotes, registers with the
 * shared QWTimer and starts three Retrofit queries whose callbacks refill the lists the adapters
 * read. Timer ticks refetch quotes only while a connection exists and the saved hidden flag is not
 * "is_hidden". onHiddenChanged writes that flag and calls onStop or onResume directly.
 */
package com.obleto.maji.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverShouYeDongtaiAdapter;
import com.obleto.maji.adapter.DiscoverShouYeZiXunAdapter;
import com.obleto.maji.adapter.MarketGZAdapter;
import com.obleto.maji.adapter.RollPagerViewAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.discover.DiscoverBannerModel;
import com.obleto.maji.model.discover.DiscoverDongTaiModel;
import com.obleto.maji.model.discover.DiscoverZiXunModel;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.discover.DiscoverGetMoreDynamicActivity;
import com.obleto.maji.ui.discover.DiscoverInfoActivity;
import com.obleto.maji.ui.discover.DiscoverMatchYiXiaActivity;
import com.obleto.maji.ui.discover.DiscoverPaiHangbangActivity;
import com.obleto.maji.ui.discover.DiscoverZiXunDingYueActivity;
import com.obleto.maji.ui.discover.model.DiscoverBannerJsonModel;
import com.obleto.maji.ui.discover.model.DiscoverLatestDynamicModel;
import com.obleto.maji.ui.discover.model.DiscoverLatestInfoJsonModel;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.Trends.MarketTrendsActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.DiscoverMyListView;
import com.obleto.maji.widget.SuperSwipeRefreshLayout;
import com.obleto.maji.widget.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for the three entry tiles and the "more" link, and as a QWTimer
 * callback so the shared timer can drive periodic quote refreshes.
 */
public class DiscoverFragment extends BaseFragment implements View.OnClickListener, QWTimer.ITimerCallback {
    private RelativeLayout layoutDiscoverTitle;
    /**
     * 轮播广告位
     */
    private RollPagerView mRollPagerView;
    /**
     * 轮播广告适配器
     */
    private RollPagerViewAdapter mRollPagerViewAdapter;
    /**
     * 当日收益榜
     */
    private RelativeLayout mRiShouYi;
    /**
     * 资讯详情
     */
    private RelativeLayout mZiXunXiangQing;
    /**
     * 一下路匹配
     */
    private RelativeLayout mMatch;
    /**
     * 根布局view对象
     */
    private View view;
    /**
     * 我的指数列表
     */
    private RecyclerView mDiscover_self_zhiShu_rcv;
    /**
     * 股民动态列表
     */
    private DiscoverMyListView mDongTaiListView;
    /**
     * 自选指数Adapter
     */
    private MarketGZAdapter mZhiShuAdapter;
    /**
     * 股民动态列表Adapter
     */
    private DiscoverShouYeDongtaiAdapter mDiscoverShouYeDongtaiAdapter;
    /**
     * 资讯动态列表
     */
    private DiscoverMyListView mZiXunListView;
    /**
     * 资讯动态Adapter
     */
    private DiscoverShouYeZiXunAdapter mDiscoverShouYeZiXunAdapter;
    /**
     * Intent
     */
    private Intent intent;
    /**
     * 股民动态数据集合
     */
    private List<DiscoverDongTaiModel> mDongtaiListData = new ArrayList<>();
    /**
     * 资讯动态数据集合
     */
    private List<DiscoverZiXunModel> mZiXunListData = new ArrayList<>();
    /**
     * 我的指数数据集合
     */
    private List<MyStock> mZhiShuDatas = new ArrayList<>();
    /**
     * 轮播广告位数据集合
     */
    private List<DiscoverBannerModel> mBannerList = new ArrayList<DiscoverBannerModel>();
    /**
     * 查看更多动态
     */
    private TextView tv_discover_getmore;
    /**
     * 下拉刷新
     */
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 头部动图
     */
    private ImageView mDongtuImaHeader;
    /**
     * 头部背景
     */
    private AnimationDrawable mDongtuHeader;
    /**
     * 底部动图
     */
    private ImageView mDongtuImaFooter;
    /**
     * 尾部背景
     */
    private AnimationDrawable mDongtuFooter;
    /**
     * 头部下拉箭头
     */
    private ImageView mImageViewHeader;
    /**
     * 尾部上拉箭头
     */
    private ImageView mImageViewFooter;

    /**
     * The lint warning for inflating with a null parent is suppressed because the root's size is
     * assigned in code right after inflation.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in the field view. initView, initRefreshAndLoadMore, onClick, onTimer
        // and every network callback find views and contexts through it, so it must be set before
        // any of them run.
        view = getActivity().getLayoutInflater().inflate(R.layout.discover_fragment_layout, null);
        // 动态适配体面的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.getStatusHeight(getActivity()));
        // The root is sized to the full screen width and to the screen height minus the status
        // bar. For example, a 1080 by 1920 screen with a 72-pixel status bar gives 1080 by 1920 −
        // 72 = 1848.
        view.setLayoutParams(params);
        ImageView iv_my = (ImageView) view.findViewById(R.id.iv_my);
        iv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the top-left icon toggles the menu of the hosting screen, reached
                // through mainActivity.
                mainActivity.toggleMenu();
            }
        });
        // Both setup steps look views up in the just-inflated root, so they must follow the
        // inflate and sizing above.
        initView();
        initRefreshAndLoadMore();
        return view;
    }

    /**
     * 初始化View
     */
    private void initView() {
        layoutDiscoverTitle = (RelativeLayout) view.findViewById(R.id.layout_discover_title);
        mRollPagerView = (RollPagerView) view.findViewById(R.id.discover_roll_view_pager);
        mRollPagerView.setAnimationDurtion(1000);
        // The carousel adapter is built over mBannerList itself. getBannerList later refills that
        // same list in place and only has to notify this adapter, not create a new one.
        mRollPagerViewAdapter = new RollPagerViewAdapter(view.getContext(), mBannerList);
        mRollPagerView.setAdapter(mRollPagerViewAdapter);

        mRiShouYi = (RelativeLayout) view.findViewById(R.id.discover_rishouyibang);
        mZiXunXiangQing = (RelativeLayout) view.findViewById(R.id.discover_zixundingyue);
        mMatch = (RelativeLayout) view.findViewById(R.id.discover_match);
        // The three tiles and the "more" link share this fragment's onClick, which dispatches on
        // the clicked view's id.
        mRiShouYi.setOnClickListener(this);
        mZiXunXiangQing.setOnClickListener(this);
        mMatch.setOnClickListener(this);
        mDiscover_self_zhiShu_rcv = (RecyclerView) view.findViewById(R.id.discover_recycleview);
        // The index adapter wraps the shared mZhiShuDatas list, which refreshZhishuDatas clears
        // and refills in place.
        mZhiShuAdapter = new MarketGZAdapter(view.getContext(), mZhiShuDatas, "white");
        // No layout manager is set here. A three-column GridLayoutManager is attached only when a
        // quote reply arrives in refreshZhishuDatas.
        mDiscover_self_zhiShu_rcv.setAdapter(mZhiShuAdapter);
        // This list gets no adapter here. getLatestDynamic creates one for each successful reply,
        // and the pull-to-refresh task sets it again, so the list stays empty until the first
        // reply.
        mDongTaiListView = (DiscoverMyListView) view.findViewById(R.id.lv_discover_dongtai);
        // The embedded list is made non-focusable and given a transparent selector, so it takes no
        // focus and shows no pressed highlight.
        mDongTaiListView.setFocusable(false);
        mDongTaiListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mDongTaiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDongtaiListData directly. This lines up with the rows
                // because getLatestDynamic builds the adapter over this same list, with track
                // entries first and transfer entries after them.
                DiscoverDongTaiModel dongTai = mDongtaiListData.get(position);
                // Opens MarketTrendsActivity for another user's page: user_type is "other" and the
                // user id is passed as a String.
                Intent intent = new Intent(view.getContext(), MarketTrendsActivity.class);
                intent.putExtra("user_type", "other");
                intent.putExtra("user_Id", String.valueOf(dongTai.getmUserId()));
                startActivity(intent);
            }
        });

        tv_discover_getmore = (TextView) view.findViewById(R.id.tv_discover_getmore);
        tv_discover_getmore.setOnClickListener(this);

        mZiXunListView = (DiscoverMyListView) view.findViewById(R.id.lv_discover_zixun);
        mDiscoverShouYeZiXunAdapter = new DiscoverShouYeZiXunAdapter(view.getContext(), mZiXunListData);
        mZiXunListView.setAdapter(mDiscoverShouYeZiXunAdapter);
        mZiXunListView.setFocusable(false);
        mZiXunListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mZiXunListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped news item's channel id and channel source are packed into a Bundle
                // for DiscoverInfoActivity. The position indexes mZiXunListData, the same list the
                // news adapter wraps.
                Intent intent = new Intent(view.getContext(),DiscoverInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("channel_id",mZiXunListData.get(position).getmChannelId());
                bundle.putInt("channel_source",mZiXunListData.get(position).getmChannelSource());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化下拉刷新和上拉加载
     */
    private void initRefreshAndLoadMore() {
        //动态加载header布局

        //下拉刷新
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // The header is inflated with no parent and holds two images: a pull arrow and a
        // frame-animation spinner. Only one is visible at a time.
        View childHeader = LayoutInflater.from(mSwipeRefreshLayout.getContext()).inflate(R.layout.discover_layout_header, null);
        mDongtuImaHeader = (ImageView) childHeader.findViewById(R.id.gifview_juhua_header);
        mDongtuImaHeader.setBackgroundResource(R.drawable.discover_juhua_xulie);
        // The cast holds only because the background just set is an animation drawable. The
        // spinner is driven later through mDongtuHeader.start and stop.
        mDongtuHeader = (AnimationDrawable) mDongtuImaHeader.getBackground();
        mImageViewHeader = (ImageView) childHeader.findViewById(R.id.image_view_header);
        // Starting state before any pull: arrow visible, spinner hidden.
        mImageViewHeader.setVisibility(View.VISIBLE);
        mImageViewHeader.setImageResource(R.mipmap.discover_refresh_arrow);
        mDongtuImaHeader.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderView(childHeader);

        mSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullEnable(boolean enable) {
                // While pulling, the arrow turns to 180 degrees when the layout reports enable as
                // true and back to 0 otherwise. setRotation exists only from API 11, hence the
                // version check.
                mImageViewHeader.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 11) {
                    mImageViewHeader.setRotation(enable ? 180 : 0);
                }
            }

            @Override
            public void onRefresh() {
                // Once a refresh fires, the arrow is hidden and the spinner is shown and started.
                mImageViewHeader.setVisibility(View.GONE);
                mDongtuImaHeader.setVisibility(View.VISIBLE);
                mDongtuHeader.start();

                // Only the two list queries are reissued here. The banner is not refetched on
                // pull, and the index quotes are refetched inside the delayed task below.
                getLatestDynamic();
                getLatestInformation();

                // The spinner is stopped after a fixed 2000 ms, whatever the state of the two
                // requests just sent. The Handler is created on the thread calling onRefresh, so
                // the delayed task runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mDongtuHeader.stop();
                        mDongtuImaHeader.setVisibility(View.GONE);
                        // Both lists are given their adapters again so they redraw from whatever
                        // data is stored by now. If getLatestDynamic has never succeeded,
                        // mDiscoverShouYeDongtaiAdapter is still null and that list is left
                        // without an adapter.
                        mDongTaiListView.setAdapter(mDiscoverShouYeDongtaiAdapter);
                        mZiXunListView.setAdapter(mDiscoverShouYeZiXunAdapter);
                        // Quotes are refetched only after the delay, so a pull refreshes all three
                        // data sets: activity, news and indexes.
                        refreshZhishuDatas();
                    }
                }, 2000);

            }

            @Override
            public void onPullDistance(int distance) {

            }
        });
        //上拉加载
        View childFooter = LayoutInflater.from(mSwipeRefreshLayout.getContext()).inflate(R.layout.discover_layout_footer, null);
        // The footer mirrors the header: an arrow image and an animated spinner sharing the same
        // animation resource, with the spinner hidden at first.
        mDongtuImaFooter = (ImageView) childFooter.findViewById(R.id.gifview_juhua_footer);
        mDongtuImaFooter.setBackgroundResource(R.drawable.discover_juhua_xulie);
        mDongtuFooter = (AnimationDrawable) mDongtuImaFooter.getBackground();
        mImageViewFooter = (ImageView) childFooter.findViewById(R.id.image_view_footer);
        mImageViewFooter.setVisibility(View.VISIBLE);
        mImageViewFooter.setImageResource(R.mipmap.discover_refresh_arrow);
        mDongtuImaFooter.setVisibility(View.GONE);
        mSwipeRefreshLayout.setFooterView(childFooter);

        mSwipeRefreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onPushEnable(boolean enable) {
                // Same rule as the header arrow: 180 degrees when enable is true, 0 otherwise, and
                // rotation only on API 11 and above.
                mImageViewFooter.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 11) {
                    mImageViewFooter.setRotation(enable ? 180 : 0);
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches no data. It shows the spinner for 2000 ms, then closes the
                // footer with setLoadMore(false) and hides the spinner again.
                mImageViewFooter.setVisibility(View.GONE);
                mDongtuImaFooter.setVisibility(View.VISIBLE);
                mDongtuFooter.start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setLoadMore(false);
                        mDongtuFooter.stop();
                        mDongtuImaFooter.setVisibility(View.GONE);
                    }
                }, 2000);

            }

            @Override
            public void onPushDistance(int distance) {

            }
        });
    }

    /**
     * 点击触发  当日收益榜/ 资讯订阅/ 一下路匹配/ 更多动态
     *
     * @param v 被点击的View
     */
    @Override
    public void onClick(View v) {
        // Any clicked view whose id is not one of the four listed does nothing.
        switch (v.getId()) {
            case R.id.discover_rishouyibang:
                // Each case starts one activity with no extras, taking the context from the root
                // view.
                intent = new Intent(view.getContext(), DiscoverPaiHangbangActivity.class);
                startActivity(intent);
                break;
            case R.id.discover_zixundingyue:
                intent = new Intent(view.getContext(), DiscoverZiXunDingYueActivity.class);
                startActivity(intent);
                break;
            case R.id.discover_match:
                intent = new Intent(view.getContext(), DiscoverMatchYiXiaActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_discover_getmore:
                Intent intent = new Intent(view.getContext(), DiscoverGetMoreDynamicActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests realtime quotes for three fixed indexes from H5DataCenter. The reply comes back as
     * a Message on the anonymous Handler, which rebuilds mZhiShuDatas in place, notifies the
     * adapter and resets the item click listener. It is called from onResume, onTimer and the
     * pull-to-refresh task.
     */
    void refreshZhishuDatas() {

        // Three Stock descriptors are built fresh on every call, each pairing a code, a code type
        // and a display name. The first uses a different code type from the other two.
        Stock stock = new Stock();
        stock.setStockCode("000001");
        stock.setCodeType("CSI.MRI.SSE");
        stock.setStockName("上证指数");
        Stock zjzs = new Stock();
        zjzs.setStockCode("399001");
        zjzs.setCodeType("XSHE.MRI");
        zjzs.setStockName("深证成指");
        Stock scb = new Stock();
        scb.setStockCode("399006");
        scb.setCodeType("XSHE.MRI");
        scb.setStockName("创业板指");
        Stock[] zhishuStocks = {stock, zjzs, scb};
        // Only replies whose what is 3001 are handled; a message with any other code falls through
        // and changes nothing.
        H5DataCenter.getInstance().loadListRealtime(zhishuStocks, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 3001:// 指数
                        DataCenterMessage datamessage = new DataCenterMessage();
                        datamessage = (DataCenterMessage) msg.obj;
                        // The reply payload is the DataCenterMessage carried in msg.obj.
                        String userInfo = (String) datamessage.getUserInfo();

                        List<Realtime> realtimes = new ArrayList<Realtime>();
                        // The quotes to display are the list returned by getMessageData, which is
                        // the list iterated below.
                        List<Realtime> realtimeResults = datamessage.getMessageData(realtimes);
                        // The list is cleared before rebuilding, so each reply replaces the grid
                        // instead of appending. An empty reply leaves the grid with no items.
                        mZhiShuDatas.clear();
                        for (int i = 0; i < realtimeResults.size(); i++) {
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = realtimeResults.get(i);
                            // Each Realtime is mapped to a MyStock with name, code, code type,
                            // latest price, price change and change rate. The change fields stay
                            // the strings delivered in the reply.
                            MyStock mystock = new MyStock();
                            String stock_name = realtimeObj.getStock().getStockName();
                            Double new_price = realtimeObj.getNewPrice();
                            String px_change = realtimeObj.getPriceChange();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            String stock_code = realtimeObj.getStock().getStockCode();
                            String stock_code_type = realtimeObj.getStock().getCodeType();
                            mystock.setmStockName(stock_name);
                            Double new_real_price = (double) new_price;
                            mystock.setNewPrice(new_real_price);
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);

                            mZhiShuDatas.add(mystock);
                        }
                        // List changes run on the Handler's thread, but the adapter is notified on
                        // the UI thread. getActivity() is null once the fragment is detached, so a
                        // late reply is dropped here.
                        Activity activity = getActivity();
                        if (activity == null) {
                            break;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mZhiShuAdapter.notifyDataSetChanged();
                                // A new three-column GridLayoutManager is set on every reply. With
                                // three indexes requested, all three fit on one row.
                                mDiscover_self_zhiShu_rcv.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
                            }
                        });
                        //指数详情
                        mZhiShuAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // A tap first checks network state. If NetUtil returns −1 or the
                                // list is empty, a toast is shown instead of opening the detail
                                // screen.
                                int netType = NetUtil.getNetWrokState(view.getContext());//获取网络状态
                                if (netType == -1 || mZhiShuDatas.size() <= 0) {
                                    Toast.makeText(view.getContext(), "网络连接异常，请检查您的网络", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(view.getContext(), MarketStocksActivity.class);
                                    // The tapped index's name, code and code type go to
                                    // MarketStocksActivity as extras.
                                    intent.putExtra("stock_name", mZhiShuDatas.get(position).getmStockName());
                                    intent.putExtra("stock_code", mZhiShuDatas.get(position).getmStockcode());
                                    intent.putExtra("code_type", mZhiShuDatas.get(position).getCodeType());
                                    startActivity(intent);
                                    // Leaving for the detail screen unregisters this fragment from
                                    // the shared timer, so quote polling stops. onResume registers
                                    // it again when the user returns.
                                    QWTimer.getInstance().remove(DiscoverFragment.this);
                                }
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                        break;
                }
            }
        }, null);


    }

    @Override
    public void onResume() {
        // onResume also runs when onHiddenChanged(false) calls it directly. Every reshow therefore
        // clears the grid and sends four requests: quotes, banners, activity and news.
        super.onResume();
        // Clearing first means the grid's data list is empty until the quote reply arrives.
        mZhiShuDatas.clear();
        refreshZhishuDatas();
        // This registration is undone in onStop and in the index tile click handler.
        QWTimer.getInstance().register(this);
        getBannerList();
        getLatestDynamic();
        getLatestInformation();
    }

    @Override
    public void onTimer() {
        // Quotes refresh only when connected and when the flag stored by onHiddenChanged is not
        // "is_hidden". Any other stored value, including a null return, lets the refresh run,
        // because "is_hidden".equals(null) is false.
        ConnectionDetector isConnect = new ConnectionDetector(view.getContext());
        if (isConnect.isConnectingToInternet() && !"is_hidden".equals(SharedPreferencesEditor.getString("discover_is_hidden"))) {
            refreshZhishuDatas();
        }
    }

    @Override
    public void setTimerInterval() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop is also called directly by onHiddenChanged(true), so hiding the fragment stops
        // timer callbacks even while the fragment is not stopped.
        QWTimer.getInstance().remove(DiscoverFragment.this);
    }

    /**
     * 获取轮播广告位数据
     */
    private void getBannerList() {
        // The request body is a JSON object holding the stored access token, sent as a string. If
        // put throws, the error is printed and the request still goes out with whatever was added.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(view.getContext(), "access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // enqueue runs the call asynchronously. Retrofit on Android delivers its callbacks on the
        // main thread, which is why the views are touched directly inside them.
        Call<String> getList = RetrofitUtils.getApiDiscover().func_banner_query(json.toString());
        try {
            getList.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    // A null body is ignored without any message, and onFailure does nothing, so a
                    // failed request leaves the current banners unchanged.
                    if (body != null) {
                        Log.i("轮播广告数据", body);
                        DiscoverBannerJsonModel model = gson.fromJson(body, DiscoverBannerJsonModel.class);
                        // Success means error_no equals the string "0". Any other value shows
                        // error_info in a long toast and keeps the old banner data.
                        if ("0".equals(model.getError_no())) {
                            // The shared list is rebuilt in place. Each banner's content string is
                            // parsed into a Uri, and its link and id are copied across.
                            mBannerList.clear();
                            List<DiscoverBannerJsonModel.DataListBean> list = model.getData_list();
                            for (int i = 0; i < list.size(); i++) {
                                DiscoverBannerModel mode = new DiscoverBannerModel();
                                mode.setmBannerContent(Uri.parse(list.get(i).getBanner_content()));
                                mode.setmBannerUrl(list.get(i).getBanner_url());
                                mode.setmBannerId(list.get(i).getBanner_id());
                                mBannerList.add(mode);
                            }
                            // With no banners, the carousel is hidden; with at least one, it is
                            // shown and its adapter notified. Visibility follows each successful
                            // reply.
                            if (mBannerList.size() > 0) {
                                mRollPagerView.setVisibility(View.VISIBLE);
                                mRollPagerViewAdapter.notifyDataSetChanged();
                            } else {
                                mRollPagerView.setVisibility(View.GONE);
                            }

                        } else {
                            Toast.makeText(view.getContext(), model.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新动态
     */
    private void getLatestDynamic() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(view.getContext(), "access_token"));
            // Asks the server for up to 50 activity entries.
            json.put("request_num", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_latest_dynamic_query(json.toString());
        try {
            getList.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    if (body != null) {
                        Log.i("获取最新动态返回的数据", body);
                        DiscoverLatestDynamicModel model = gson.fromJson(body, DiscoverLatestDynamicModel.class);
                        if ("0".equals(model.getError_no())) {
                            // The list is cleared, then filled with track entries of type DATING,
                            // then with transfer entries of type JIAOYI. For example, 3 tracks and
                            // 2 transfers give positions 0 to 2 for tracks and 3 to 4 for
                            // transfers, the order the item click relies on.
                            mDongtaiListData.clear();
                            DiscoverLatestDynamicModel.TrackInfoBean track_info = model.getTrack_info();
                            DiscoverLatestDynamicModel.TransferInfoBean transferInfoBean = model.getTransfer_info();
                            if (track_info != null) {
                                List<DiscoverLatestDynamicModel.TrackInfoBean.TrackVosBean> list = track_info.getTrack_vos();
                                // Each section is skipped when its info object is null. When the
                                // object is present, its list must not be null, because size() is
                                // called on it directly.
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        DiscoverDongTaiModel dModel = new DiscoverDongTaiModel();
                                        dModel.setType(DiscoverDongTaiModel.Type.DATING);
                                        dModel.setmUserId(list.get(i).getUser_id());
                                        dModel.setmName(list.get(i).getNick_name());
                                        // Track entries carry the track avatar as a Uri, the
                                        // avatars of responding users, a total count, the track id
                                        // and a listened flag taken from the reply.
                                        dModel.setmImageUrl(Uri.parse(list.get(i).getTrack_avastar()));
                                        dModel.setmCreateTime(list.get(i).getCreate_time());
                                        dModel.setmAnswerImageUrlList(list.get(i).getUser_avastars());
                                        dModel.setmAnswerNum(list.get(i).getTotal_count());
                                        dModel.setmTrackId(list.get(i).getTrack_id());
                                        dModel.setmHasTouTing(list.get(i).getTrack_eavesdropd());
                                        mDongtaiListData.add(dModel);
                                    }
                                }
                            }

                            if (transferInfoBean != null) {
                                List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean> jiaoyiList = transferInfoBean.getTransfer_vos();
                                if (jiaoyiList.size() > 0) {
                                    for (int i = 0; i < jiaoyiList.size(); i++) {
                                        DiscoverDongTaiModel dModel = new DiscoverDongTaiModel();
                                        dModel.setType(DiscoverDongTaiModel.Type.JIAOYI);
                                        dModel.setmUserId(jiaoyiList.get(i).getUser_id());
                                        dModel.setmImageUrl(Uri.parse(jiaoyiList.get(i).getUser_avatar()));
                                        dModel.setmName(jiaoyiList.get(i).getNick_name());
                                        dModel.setmCreateTime(jiaoyiList.get(i).getCreate_time());
                                        // A transfer entry keeps the reply's own list of per-stock
                                        // transfer records instead of copying them.
                                        List<DiscoverLatestDynamicModel.TransferInfoBean.TransferVosBean.UserTransferVosBean> gupiaoList = jiaoyiList.get(i).getUser_transfer_vos();
                                        dModel.setmTransferList(gupiaoList);
                                        // Subscribed is true only when transfer_subscribed equals
                                        // "1". Any other value, or null, gives false.
                                        if ("1".equals(jiaoyiList.get(i).getTransfer_subscribed())) {
                                            dModel.setSubscribed(true);
                                        } else {
                                            dModel.setSubscribed(false);
                                        }
                                        mDongtaiListData.add(dModel);
                                    }
                                }
                            }

                            // Every successful reply creates a new adapter over the same list and
                            // sets it on the list view, unlike the news list, which keeps its
                            // adapter and notifies it.
                            mDiscoverShouYeDongtaiAdapter = new DiscoverShouYeDongtaiAdapter(view.getContext(), mDongtaiListData);
                            mDongTaiListView.setAdapter(mDiscoverShouYeDongtaiAdapter);
                        } else {
                            Toast.makeText(view.getContext(), model.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新资讯
     */
    private void getLatestInformation() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(view.getContext(), "access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_latest_information_query(json.toString());
        try {
            getList.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    String body = response.body();
                    if (body != null) {
                        Log.i("最新资讯返回的数据", body);
                        DiscoverLatestInfoJsonModel model = gson.fromJson(body, DiscoverLatestInfoJsonModel.class);
                        if ("0".equals(model.getError_no())) {
                            // The news list is cleared and refilled in place, so the adapter built
                            // in initView sees the new items after notifyDataSetChanged.
                            mZiXunListData.clear();
                            List<DiscoverLatestInfoJsonModel.DataListBean> list = model.getData_list();
                            for (int i = 0; i < list.size(); i++) {
                                DiscoverZiXunModel mode = new DiscoverZiXunModel();
                                mode.setmZiXunId(list.get(i).getArticle_id());
                                mode.setmChannelTitle(list.get(i).getChannel_title());
                                // mGengXinTime holds elapsed time, not a timestamp: now minus
                                // create_time. For example, an item created 60,000 ms ago stores
                                // 60000. The subtraction is meaningful only if create_time is in
                                // epoch milliseconds.
                                mode.setmGengXinTime(System.currentTimeMillis() - list.get(i).getCreate_time());
                                // The article read count fills both the follower-count field and
                                // the read-count field.
                                mode.setmGuanzhuNum(list.get(i).getArticle_readcount());
                                mode.setmZiXunTitle(list.get(i).getArticle_title());
                                mode.setmChannelId(list.get(i).getChannel_id());
                                mode.setmImageUrl(list.get(i).getChannel_avastar());
                                mode.setmReadCount(list.get(i).getArticle_readcount());
                                mZiXunListData.add(mode);
                            }
                            // A reply with an empty data_list still clears the shown news before
                            // this notification.
                            mDiscoverShouYeZiXunAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(view.getContext(), model.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the timer and stores "is_hidden" under "discover_is_hidden". Showing calls
        // onResume, which reloads all four data sets and re-registers the timer, then stores
        // "no_hidden". onTimer reads this flag.
        if (hidden) {
            onStop();
            SharedPreferencesEditor.putString("discover_is_hidden", "is_hidden");
        } else {
            onResume();
            SharedPreferencesEditor.putString("discover_is_hidden", "no_hidden");
        }
    }
}
