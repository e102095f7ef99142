/*
 * Shows one user's holdings page (profile header, watchlist grid, holdings list, sector pie chart,
 * recent trades and a question count), either for the signed-in user (user_type "my") or for
 * another user. onCreate reads user_Id and user_type, wires the views and starts the profile
 * request. A nonzero position ratio in that response leads to fetching holdings; their realtime
 * quotes (tag "P1") and per-stock sector lookups (tag "P2") come back through mHandler and end in
 * DealBkData, which builds the chart. Watchlist quotes (tag "A2") and recent trades are requested
 * from onResume, and while resumed each QWTimer tick repeats the watchlist and holdings quote
 * requests. The positions list is shared by every step: the holdings response fills it, and later
 * results update it in place by index, so its order must match the order of each request.
 */
package com.obleto.maji.ui.market.Trends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.DiscoverDongTaiChiYouGuPiaoAdapter;
import com.obleto.maji.adapter.DiscoverDongtaiZiXuanAdapter;
import com.obleto.maji.adapter.MarketGZAdapter;
import com.obleto.maji.adapter.MarketPositionAdapter;
import com.obleto.maji.adapter.MarketPositionTraferAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.model.market.MarketPositionBK;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.model.market.PositionTranfer;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.BlurUtil;
import com.obleto.maji.tools.Constants;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.tools.PositionUtil;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.StockUtils;
import com.obleto.maji.tools.network.AskNetWorkUtil;
import com.obleto.maji.ui.ask.MyAskActivity;
import com.obleto.maji.ui.friends.FollowStockActivity;
import com.obleto.maji.ui.friends.FriendsSettingActivity;
import com.obleto.maji.ui.market.MarketSearchActivity;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.TradeDetailActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.widget.DiscoverMyListView;
import com.obleto.maji.widget.PieChartView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements QWTimer.ITimerCallback so onTimer can poll quotes between the register in onResume
 * and the remove in onPause.
 */
public class MarketTrendsActivity extends Activity implements View.OnClickListener, QWTimer.ITimerCallback,Constants {
    private static final String TAG = "MarketTrendsActivity";
    private static final int TYPE_FOOTER = 1;
    /**
     * Compared with the watchlist adapter's view type to tell a stock cell from the other kind of
     * cell.
     */
    private static final int TYPE_ITEM = 0;

    private ImageView mDiscoverDongTaiBack;
    private ImageView mDiscoverDongTaiShezhi;
    /**
     * Set to true at the end of DealBkData. While it is false, each P1 quote result asks for the
     * holdings' sectors, and an empty holdings list draws the cash-only chart. Once it is true,
     * timer ticks refresh only the quotes and do not rebuild the chart.
     */
    boolean isShoPositionFenxi;//P2行情页是否取到了，防止多次调用显示问题
    private RelativeLayout layout_discover_dongtai_background;//头部背景
    private ImageView market_position_head_iv;//头像
    private TextView market_position_name_tv;//名字
    private TextView market_position_introduction_tv;//简介
    private TextView PositionStockRate_tv;//仓位比例
    private TextView Yesterday_income_rate_tv;//昨日收益率
    private TextView latTrafertime_tv;//最后调仓时间
    private DiscoverMyListView PositionsView;//持仓股票
    private RecyclerView Position_tranfer_rcv;//最新调仓
    private TextView position_Send_Msg;//发消息
    private TextView market_position_copy_info;//跟单
    private RelativeLayout discover_dating_layout;//我要提问布局
    private TextView iv_discover_dating_num;//我要提问文本显示
    /**
     * Shown unless CompanyInfo.company_type is 0; see initView.
     */
    private LinearLayout market_position_dongtai_moni_tip_lin;
    //仓位+昨日收益切换
    private Button btn_Change_page;
    /**
     * Both buttons are looked up again from each newly inflated dialog view in ShowPickDialog.
     */
    private Button btn_Cancel;
    //头部自选股
    private RecyclerView mZiXuanRecycleView;
    private DiscoverDongtaiZiXuanAdapter mZiXuanAdapter;
    /**
     * Watchlist rows for the grid. It is handed to the adapter in onCreate; the A2 branch of
     * mHandler clears and refills this same list and then calls notifyDataSetChanged instead of
     * replacing it.
     */
    private List<MyStock> mDatas = new ArrayList<>();

    //最新调仓的数据
    private List<PositionTranfer> positionTranfers;
    /**
     * Created on the first successful trades response and only notified after that.
     */
    private MarketPositionTraferAdapter marketPositionTraferAdapter;
    //饼状图
    private PieChartView chart;
    //饼状图分析adapter
    private RecyclerView market_dongtai_fenxi_rcv;
    /**
     * Created on the first DealBkData call with that call's row list; later calls only notify it.
     */
    private MarketPositionAdapter positionAdapter;
    //板块的数据
    List<MarketPositionBK> positionBKs;
    /**
     * Index 0 is the cash colour and indexes 1 to 20 are the sector palette, filled in that order
     * by initColorData.
     */
    List<Integer> BkColors;
    private DiscoverDongTaiChiYouGuPiaoAdapter mChiYouAdapter;


    /**
     * Bottom bar with the message and copy actions; hidden on the user's own page.
     */
    private LinearLayout market_position_bottom_lin;
    //主页对方userId
    String user_Id;
    //主页用户类型
    String user_type;
    //个人持仓数据封装成bean实体
    private List<MyPositionList> positions;
    //持仓股票，用于请求行情和板块
    List<Stock> PositionStocks;
    //对方仓位比例
    double rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_dongtai_layout);
        // user_type must be read before initView and initEvent, because both branch on it; the
        // value "my" marks the signed-in user's own page.
        user_Id = getIntent().getStringExtra("user_Id");
        Log.i("xyutets", "MarketTrendsActivity onCreate: user_Id="+user_Id);
        user_type = getIntent().getStringExtra("user_type");
        initView();
        EventBus.getDefault().register(this);
        initEvent();
        // These lists must exist before the adapters below are given them. Network callbacks fill
        // them later, from the main thread.
        positionTranfers = new ArrayList<>();
        positionBKs = new ArrayList<>();
        positions = new ArrayList<>();
        // BkColors must be ready before DealBkData, which the profile response can trigger.
        initColorData();
        //持仓adapter
        mChiYouAdapter = new DiscoverDongTaiChiYouGuPiaoAdapter(this, positions);
        PositionsView.setAdapter(mChiYouAdapter);
        //头部自选股
        mZiXuanAdapter = new DiscoverDongtaiZiXuanAdapter(MarketTrendsActivity.this, mDatas, user_type);
        mZiXuanRecycleView.setLayoutManager(new GridLayoutManager(MarketTrendsActivity.this, 4));
        mZiXuanRecycleView.setAdapter(mZiXuanAdapter);

        // A stock cell opens its quote page. The other kind of cell opens the stock search on the
        // own page; on another user's page it also opens a quote page, using mDatas at that
        // position.
        mZiXuanAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
            @Override
            public void onItemClick(View view, int position) {
                if (mZiXuanAdapter.getItemViewType(position) == TYPE_ITEM) {
                    //点击股票
                    Intent intent = new Intent();
                    intent.setClass(MarketTrendsActivity.this, MarketStocksActivity.class);
                    intent.putExtra("stock_name", mDatas.get(position).getmStockName());
                    intent.putExtra("stock_code", mDatas.get(position).getmStockcode());
                    intent.putExtra("code_type", mDatas.get(position).getCodeType());
                    startActivity(intent);
                } else {
                    if ("my".equals(user_type)) {
                        //点击加号
                        Intent intent = new Intent();
                        intent.setClass(MarketTrendsActivity.this, MarketSearchActivity.class);
                        intent.putExtra("seach_flag", "market");
                        startActivity(intent);
                    } else {
                        //跳转行情
                        Intent intent = new Intent();
                        intent.setClass(MarketTrendsActivity.this, MarketStocksActivity.class);
                        intent.putExtra("stock_name", mDatas.get(position).getmStockName());
                        intent.putExtra("stock_code", mDatas.get(position).getmStockcode());
                        intent.putExtra("code_type", mDatas.get(position).getCodeType());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // positions is the list handed to this adapter, so the clicked row index picks the
        // matching holding.
        PositionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MarketTrendsActivity.this, MarketStocksActivity.class);
                intent.putExtra("stock_name", positions.get(position).getStock_name());
                intent.putExtra("stock_code", positions.get(position).getStock_code());
                intent.putExtra("code_type", positions.get(position).getH5CodeType());
                startActivity(intent);
            }
        });
        //请求对方信息
        GetUserPositionInfo();
        //请求提问数
        GetDatingData();

    }

    /**
     * Builds BkColors with 21 entries in a fixed order: the cash colour first, then sector colours
     * 1 to 20. DealBkData depends on this layout and colours the sector at sorted index i with
     * entry i + 1.
     */
    private void initColorData() {
        BkColors = new ArrayList<>();
        int color_cash = getResources().getColor(R.color.market_position_cash);
        int color1 = getResources().getColor(R.color.market_position_bk1);
        int color2 = getResources().getColor(R.color.market_position_bk2);
        int color3 = getResources().getColor(R.color.market_position_bk3);
        int color4 = getResources().getColor(R.color.market_position_bk4);
        int color5 = getResources().getColor(R.color.market_position_bk5);
        int color6 = getResources().getColor(R.color.market_position_bk6);
        int color7 = getResources().getColor(R.color.market_position_bk7);
        int color8 = getResources().getColor(R.color.market_position_bk8);
        int color9 = getResources().getColor(R.color.market_position_bk9);
        int color10 = getResources().getColor(R.color.market_position_bk10);
        int color11 = getResources().getColor(R.color.market_position_bk11);
        int color12 = getResources().getColor(R.color.market_position_bk12);
        int color13 = getResources().getColor(R.color.market_position_bk13);
        int color14 = getResources().getColor(R.color.market_position_bk14);
        int color15 = getResources().getColor(R.color.market_position_bk15);
        int color16 = getResources().getColor(R.color.market_position_bk16);
        int color17 = getResources().getColor(R.color.market_position_bk17);
        int color18 = getResources().getColor(R.color.market_position_bk18);
        int color19 = getResources().getColor(R.color.market_position_bk19);
        int color20 = getResources().getColor(R.color.market_position_bk20);
        BkColors.add(color_cash);//现金颜色
        BkColors.add(color1);
        BkColors.add(color2);
        BkColors.add(color3);
        BkColors.add(color4);
        BkColors.add(color5);
        BkColors.add(color6);
        BkColors.add(color7);
        BkColors.add(color8);
        BkColors.add(color9);
        BkColors.add(color10);
        BkColors.add(color11);
        BkColors.add(color12);
        BkColors.add(color13);
        BkColors.add(color14);
        BkColors.add(color15);
        BkColors.add(color16);
        BkColors.add(color17);
        BkColors.add(color18);
        BkColors.add(color19);
        BkColors.add(color20);


    }

    /**
     * On the own page the header background opens the cover dialog. For other users the message
     * and copy buttons respond instead. The back, settings and question-count views respond on
     * both.
     */
    private void initEvent() {
        discover_dating_layout.setOnClickListener(this);
        mDiscoverDongTaiBack.setOnClickListener(this);
        mDiscoverDongTaiShezhi.setOnClickListener(this);
        if ("my".equals(user_type)) {
            layout_discover_dongtai_background.setOnClickListener(this);
        } else {
            position_Send_Msg.setOnClickListener(this);
            market_position_copy_info.setOnClickListener(this);
        }
    }

    private void initView() {
        position_Send_Msg = (TextView) findViewById(R.id.dongtai_send_msg);
        market_position_copy_info = (TextView) findViewById(R.id.market_position_copy_info);
        PositionStockRate_tv = (TextView) findViewById(R.id.iv_discover_cangweibili_num);
        Yesterday_income_rate_tv = (TextView) findViewById(R.id.iv_discover_zuorishouyi_num);
        latTrafertime_tv = (TextView) findViewById(R.id.tv_discover_zuihoutiaocang_time);
        PositionsView = (DiscoverMyListView) findViewById(R.id.lv_chicang);
        Position_tranfer_rcv = (RecyclerView) findViewById(R.id.Position_tranfer_rcv);
        market_position_bottom_lin = (LinearLayout) findViewById(R.id.market_position_bottom_lin);
        market_position_head_iv =(ImageView) findViewById(R.id.market_position_head_iv);
        market_position_name_tv = (TextView) findViewById(R.id.market_position_name_tv);
        market_position_introduction_tv = (TextView) findViewById(R.id.market_position_introduction_tv);
        iv_discover_dating_num = (TextView) findViewById(R.id.iv_discover_dating_num);
        market_position_dongtai_moni_tip_lin = (LinearLayout) findViewById(R.id.market_position_dongtai_moni_tip_lin);

        layout_discover_dongtai_background = (RelativeLayout) findViewById(R.id.layout_discover_dongtai_background);
        chart = (PieChartView) findViewById(R.id.magnificentChart);
        market_dongtai_fenxi_rcv = (RecyclerView) findViewById(R.id.market_dongtai_fenxi_rcv);
        discover_dating_layout = (RelativeLayout) findViewById(R.id.discover_dating_layout);
        mDiscoverDongTaiBack = (ImageView) findViewById(R.id.iv_discover_dongtai_back);
        mDiscoverDongTaiShezhi = (ImageView) findViewById(R.id.iv_discover_dongtai_shezhi);
        mZiXuanRecycleView = (RecyclerView) findViewById(R.id.discover_recycleview_dongtai_zixuangu);

        // The own page hides the bottom bar and the settings icon; another user's page shows the
        // settings icon.
        if ("my".equals(user_type)) {
            market_position_bottom_lin.setVisibility(View.GONE);
            mDiscoverDongTaiShezhi.setVisibility(View.GONE);
        } else {
            mDiscoverDongTaiShezhi.setVisibility(View.VISIBLE);
        }

        // The tip is hidden only when company_type is 0; 1 and any other value show it.
        if (1 == CompanyInfo.company_type) {
            market_position_dongtai_moni_tip_lin.setVisibility(View.VISIBLE);
        } else if (CompanyInfo.company_type == 0) {
            market_position_dongtai_moni_tip_lin.setVisibility(View.GONE);
        } else {
            market_position_dongtai_moni_tip_lin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 加载对方信息
     */
    private void GetUserPositionInfo() {
        // Sends access_token and user_id as a JSON string. The callback fills the header, colours
        // the two ratio texts and decides whether holdings are fetched. A JSONException from put
        // is only printed, and the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("user_id", user_Id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitUtils.getApiMarketApp().QueryUserInfos(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, such as Retrofit gives for a non-2xx response, ends the callback
                // with nothing updated; onFailure does nothing either.
                String jsonstr = response.body();
                Log.i(TAG, "onResponse: 查询用户信息==" + jsonstr);
                if (jsonstr == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(jsonstr);
                    // getString throws JSONException when a key is missing. It is caught below, so
                    // one missing field skips every later update in this callback.
                    String error_no = obj.getString("error_no");
                    if ("0".equals(error_no)) {
                        String backgroud = obj.getString("backgroud");
                        String income_ratio = obj.getString("income_ratio");
                        String nick_name = obj.getString("nick_name");
                        String profile = obj.getString("profile");
                        String stock_ratio = obj.getString("stock_ratio");
                        String user_avatar = obj.getString("user_avatar");
                        // stock_ratio is a fraction. It is kept in rate for DealBkData and
                        // multiplied by 100 for display.
                        rate = Double.valueOf(stock_ratio);//赋值仓位比例
                        //加载背景和头像以及名字简介
                        if (!"".equals(backgroud) && backgroud != null) {
                            // The cover is loaded through a Target so the bitmap can be blurred
                            // (radius argument 10) before it is set. Before loading and on
                            // failure, a bundled image is blurred the same way and set instead, so
                            // a placeholder shows while the real cover loads.
                            Picasso.with(MarketTrendsActivity.this).load(backgroud).into(new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                                    Bitmap blurBmp = BlurUtil.fastblur(MarketTrendsActivity.this, bitmap, 10);
                                    final Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
                                    layout_discover_dongtai_background.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout_discover_dongtai_background.setBackgroundDrawable(newBitmapDrawable);
                                        }
                                    });
                                }

                                @Override
                                public void onBitmapFailed(Drawable drawable) {
                                    Bitmap loacl_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.position_trends_chang_bg1);
                                    Bitmap blurBmp = BlurUtil.fastblur(MarketTrendsActivity.this, loacl_bitmap, 10);
                                    final Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
                                    layout_discover_dongtai_background.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout_discover_dongtai_background.setBackgroundDrawable(newBitmapDrawable);
                                        }
                                    });
                                }

                                @Override
                                public void onPrepareLoad(Drawable drawable) {
                                    Bitmap loacl_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.position_trends_chang_bg1);
                                    Bitmap blurBmp = BlurUtil.fastblur(MarketTrendsActivity.this, loacl_bitmap, 10);
                                    final Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
                                    layout_discover_dongtai_background.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            layout_discover_dongtai_background.setBackgroundDrawable(newBitmapDrawable);
                                        }
                                    });
                                }
                            });

                        } else {
                            // With no cover URL, the bundled image is set without blurring.
                            layout_discover_dongtai_background.setBackgroundResource(R.mipmap.img1);

                        }

                        // Example: income_ratio "0.0123" times 100 gives 1.23, which goes through
                        // Arith.div with divisor 1 and 2 as the last argument, and the text reads
                        // "1.23%". stock_ratio goes through the same steps.
                        double income_ratiod = Double.valueOf(income_ratio);
                        double income_rate_use = Arith.div(income_ratiod * 100, 1, 2);
                        double stock_rate_use = Arith.div(rate * 100, 1, 2);
                        // Positive, zero and negative yields get the rise, flat and fall colours.
                        if (income_ratiod > 0) {
                            Log.i(TAG, "onResponse: income_ratiod==" + income_ratiod);
                            Yesterday_income_rate_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
                        } else if (income_ratiod == 0) {
                            Yesterday_income_rate_tv.setTextColor(getResources().getColor(R.color.market_self_price_stop));

                        } else {
                            Yesterday_income_rate_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
                        }
                        PositionStockRate_tv.setText(stock_rate_use + "%");
                        Yesterday_income_rate_tv.setText(income_rate_use + "%");
                        //名字简介
                        market_position_name_tv.setText(nick_name);
                        Log.i(TAG, "onResponse:emogi前 " + profile);
                        market_position_introduction_tv.setText(profile);
                        //加载头像
                        Uri uri = Uri.parse(user_avatar);
                        // The avatar is drawn round; if it fails to load, the default head icon is
                        // shown.
                        Picasso.with(MarketTrendsActivity.this)
                                .load(uri)
                                .transform(new CircleTransform())
                                .error(R.mipmap.user_head_icon)
                                .into(market_position_head_iv);

                        //加载持仓数据图表

                        if (rate > 0) {
                            // A nonzero rate, positive or negative, fetches holdings, and the
                            // chart is drawn once their quotes and sectors arrive. A zero rate
                            // skips the fetch, and DealBkData draws cash alone.
                            PositionStockRate_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
                            GetPositionStockData();
                        } else if (rate == 0) {
                            PositionStockRate_tv.setTextColor(getResources().getColor(R.color.market_self_price_stop));
                            //不用清状态，直接显示现金100%
                            DealBkData();
                        } else {
                            PositionStockRate_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));
                            GetPositionStockData();
                        }

                    } else if ("20".equals(error_no)) {
                        // Code "20" clears local data, posts a LoginOutEvent on the IM library's
                        // own event bus (not the one registered in onCreate) and shows the
                        // server's message.
                        String error_info = obj.getString("error_info");
                        DataUtil.cleanDatas();
                        io.rong.eventbus.EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                        Toast.makeText(getApplicationContext(), error_info, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }

    /**
     * 请求提问数
     */
    private void GetDatingData() {
        // mHandler's 200007 branch writes msg.obj into iv_discover_dating_num as the count text.
        AskNetWorkUtil.func_track_query(this, user_Id + "", mHandler);

    }

    /**
     * Filled in mHandler's 4400001 branch and turned into FriendselfStocks for the A2 request.
     */
    private List<Stock> FriendStocks;

    /**
     * 拿到持仓的数据信息
     */
    private void GetPositionStockData() {
        // Cleared before the request is sent and appended to by the response, so positions is
        // empty while the request is in flight.
        positions.clear();

        // The own page queries the signed-in user's account with the credentials held in
        // CompanyInfo; any other page queries by user_id.
        if ("my".equals(user_type)) {
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", ApplicationSession.access_token);
                json.put("busin_account", CompanyInfo.busin_account);
                json.put("password", CompanyInfo.pwd);
                json.put("company_id", CompanyInfo.company_id);
                json.put("fund_account", CompanyInfo.client_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i(TAG, "获取自己持仓股票数据==GetTranferData:  CompanyInfo.busin_account=" + CompanyInfo.busin_account
                    + "=CompanyInfo.company_id=" + CompanyInfo.company_id + "=CompanyInfo.client_id=" + CompanyInfo.client_id);
            // On success the array is walked, the heavy holding is marked and realtime quotes are
            // requested. An error_no other than "0" leaves positions empty and requests nothing.
            RetrofitUtils.getApiMarketApp().QueryMyPositionStock(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String jsonstr = response.body();

                    Log.i(TAG, "获取自己持仓股票数据==GetTranferData: jsonstr=" + jsonstr);
                    if (jsonstr == null) {
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(jsonstr);
                        String error_no = obj.getString("error_no");
                        if ("0".equals(error_no)) {

                            JSONArray data_list = obj.getJSONArray("data_list");

                            // Each entry becomes a MyPositionList with name, code, type and share
                            // count. Last price, sector and change rate are filled in later by the
                            // P1 and P2 handlers.
                            for (int i = 0; i < data_list.length(); i++) {
                                JSONObject info = data_list.getJSONObject(i);
                                String stock_name = info.getString("stock_name");
                                String stock_code = info.getString("stock_code");
                                String stock_type = info.getString("stock_type");
                                String current_amount = info.getString("current_amount");
                                double hold_count = Double.valueOf(current_amount) * 100;//手数换算成股数
                                MyPositionList myPositionList = new MyPositionList();
                                myPositionList.setStock_name(stock_name);
                                myPositionList.setStock_code(stock_code);
                                myPositionList.setH5CodeType(stock_type);
                                myPositionList.setHold_amount(hold_count);

                                positions.add(myPositionList);
                            }

                            //设置并发现重仓股
                            int heavilyIndex = PositionUtil.getHeavilyStock(positions);
                            // Only the element at the index PositionUtil returns is marked as the
                            // heavy holding; every other element gets "-1" and "defalut". An index
                            // outside the list marks none.
                            for (int i = 0; i < positions.size(); i++) {
                                if (i == heavilyIndex) {
                                    positions.get(i).setCode_info("重仓");
                                    positions.get(i).setPositionType("zhong");
                                } else {
                                    positions.get(i).setCode_info("-1");
                                    positions.get(i).setPositionType("defalut");
                                }
                            }

                            //获取行情
                            GetPositionStockRelatime();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("access_token", ApplicationSession.access_token);
                json.put("user_id", user_Id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "获取好友持仓股票数据==GetTranferData: user_id=" + user_Id);
            // Same flow as the own-page branch, except that the share count is read from
            // stock_count instead of current_amount.
            RetrofitUtils.getApiMarketApp().QueryUserStock(json.toString()).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String jsonstr = response.body();
                    Log.i(TAG, "onResponse: 获取好友持仓股票数据==" + jsonstr);
                    if (jsonstr == null) {
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(jsonstr);
                        String error_no = obj.getString("error_no");
                        if ("0".equals(error_no)) {

                            JSONArray data_list = obj.getJSONArray("data_list");
                            for (int i = 0; i < data_list.length(); i++) {
                                JSONObject info = data_list.getJSONObject(i);
                                String stock_name = info.getString("stock_name");
                                String stock_code = info.getString("stock_code");
                                String stock_count = info.getString("stock_count");
                                double hold_count = Double.valueOf(stock_count) * 100;//手数换算成股数
                                String stock_type = info.getString("stock_type");

                                MyPositionList myPositionList = new MyPositionList();
                                myPositionList.setStock_name(stock_name);
                                myPositionList.setStock_code(stock_code);
                                myPositionList.setH5CodeType(stock_type);
                                myPositionList.setHold_amount(hold_count);

                                positions.add(myPositionList);
                            }

                            //设置并发现重仓股
                            int heavilyIndex = PositionUtil.getHeavilyStock(positions);
                            for (int i = 0; i < positions.size(); i++) {
                                if (i == heavilyIndex) {
                                    positions.get(i).setCode_info("重仓");
                                    positions.get(i).setPositionType("zhong");
                                } else {
                                    positions.get(i).setCode_info("-1");
                                    positions.get(i).setPositionType("defalut");
                                }
                            }


                            //获取行情
                            GetPositionStockRelatime();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }


    }

    //持仓股的行情数据，用于加载到持仓社区
    private void GetPositionStockRelatime() {
        // Rebuilds PositionStocks from positions in the same order, so P1 quotes and P2 sector
        // lookups can be matched back to positions by index.
        PositionStocks = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            String stock_code = positions.get(i).getStock_code();
            String h5_codetype = positions.get(i).getH5CodeType();
            Log.i(TAG, "GetPositionStockRelatime:持仓的股票'c'gu stock_code===" + stock_code + "==h5_codetype==" + h5_codetype);
            Stock stock = new Stock(stock_code, h5_codetype);
            PositionStocks.add(stock);
        }

        if (PositionStocks.size() > 0) {
            Stock[] stocks = PositionStocks.toArray(new Stock[PositionStocks.size()]);
            // The quotes come back on mHandler as message 3001 tagged "P1".
            H5DataCenter.getInstance().loadListRealtime(stocks, mHandler, "P1");
        } else {
            //不存在持仓股票，行业板块也不用传
            if(!isShoPositionFenxi){
                // With no holdings nothing is requested, and the cash-only chart is drawn, but
                // only if no chart has been drawn yet.
                DealBkData();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_discover_dongtai_back:
                finish();
                break;
            // Opens the settings page for a private conversation with user_Id.
            case R.id.iv_discover_dongtai_shezhi:
                Intent intent = new Intent(this, FriendsSettingActivity.class);
                intent.putExtra("mConversationType", Conversation.ConversationType.PRIVATE);
                intent.putExtra("mTargetId", user_Id);
                intent.putExtra("from", "MarketTrendsActivity");
                startActivity(intent);
                break;
            case R.id.layout_discover_dongtai_background:
                ShowPickDialog();
                break;
            // Long.parseLong throws NumberFormatException if user_Id is null or not a decimal
            // number.
            case R.id.discover_dating_layout:
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", Long.parseLong(user_Id));
                bundle.putString("user_type", user_type);
                bundle.putBoolean("isEavesdrop", true);
                Intent it = new Intent(MarketTrendsActivity.this, MyAskActivity.class);
                it.putExtras(bundle);
                startActivity(it);
                break;
            // The chat title is the friend's rename when user_Id is a known friend; otherwise it
            // is the signed-in user's own nickname.
            case R.id.dongtai_send_msg:
                Friends friends = FriendsModel.getInstance().getFriendsById(user_Id);
                String title;
                if (friends == null) {
                    title = ApplicationSession.userInfo.getNickname();
                } else {
                    title = friends.getRename();
                }

                RongIM.getInstance().startPrivateChat(MarketTrendsActivity.this, user_Id, title);
                break;
            // Passes the positions list as last loaded or updated by the quote handlers, cast to a
            // Parcelable list.
            case R.id.market_position_copy_info:

                Intent intent1 = new Intent();
                intent1.setClass(this, FollowStockActivity.class);
                intent1.putExtra("user_id", user_Id);
                Bundle bd = new Bundle();
                //跟单持仓股
                bd.putParcelableArrayList("friend_positon", (ArrayList<? extends Parcelable>) positions);
                intent1.putExtra("friend_positon_bd", bd);
                startActivity(intent1);
                break;
        }

    }

    /**
     * Shows a full-width dialog pinned to the bottom of the screen: y is set to the display height
     * and the width to MATCH_PARENT. The change button starts MarkeTrendsChangeActivity with
     * request code 110001, which onActivityResult matches to reload the profile.
     */
    private void ShowPickDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(MarketTrendsActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        btn_Change_page = (Button) view.findViewById(R.id.btn_Change_page);
        btn_Cancel = (Button) view.findViewById(R.id.btn_Cancel);
        dialog.show();
        btn_Change_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MarketTrendsActivity.this, MarkeTrendsChangeActivity.class);
                intent.putExtra("user_id", user_Id);
                // This request code must stay equal to the one checked in onActivityResult.
                startActivityForResult(intent, 110001);
                dialog.dismiss();
            }
        });
        btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //处理bk数据，同时显示板块数据
    private void DealBkData() {
        // Turns positions into pie slices: one cash slice plus one slice per distinct sector name.
        // Each sector's value is shares × last price, summed over its holdings. bknames records
        // the names already added.
        List<String> bknames = new ArrayList<>();
        //每次重新请求的时候需要先将原来的数据清空
        positionBKs.clear();
        //添加现金模块
        MarketPositionBK positionBK_Cash = new MarketPositionBK();
        // Cash goes in first so it sits at index 0 during the sums below. It is later taken out,
        // so the sort and colouring touch only sectors, and then put back in front.
        positionBK_Cash.setBgColor(BkColors.get(0));
        positionBK_Cash.setBkName("现金");

        positionBKs.add(positionBK_Cash);

        double positionNum = 0.00;//用于计算占比
        for (int i = 0; i < positions.size(); i++) {
            MarketPositionBK marketpoitionbk = new MarketPositionBK();
            String bkname = positions.get(i).getBkName();
            double hold_amout = positions.get(i).getHold_amount();
            double new_price = positions.get(i).getLast_price();

            // Example: 200 shares at 10.00 gives 2000.0. A second holding in the same sector, 100
            // shares at 30.00, adds 3000.0 to that sector's entry, for 5000.0.
            double realPrice = hold_amout * new_price;
            Log.i(TAG, "DealBkData:板块数据集合==bkNum===realPrice== " + realPrice);
            if (positionBKs.size() > 0) {
                // A new name gets its own entry; a repeated name adds realPrice into the entry
                // that already has that name.
                if (!StockUtils.getInstance().IsContainStock(bknames, bkname)) {
                    marketpoitionbk.setBkName(bkname);
                    marketpoitionbk.setBkNum(realPrice);
                    positionBKs.add(marketpoitionbk);
                    bknames.add(bkname);
                } else {
                    for (int m = 0; m < positionBKs.size(); m++) {
                        if (bkname.equals(positionBKs.get(m).getBkName())) {
                            double newnum = positionBKs.get(m).getBkNum() + realPrice;
                            positionBKs.get(m).setBkNum(newnum);
                        }

                    }

                }
            } else {
                marketpoitionbk.setBkName(bkname);
                marketpoitionbk.setBkNum(realPrice);
                positionBKs.add(marketpoitionbk);
                bknames.add(bkname);

            }

        }

        //计算占比
        double bkPercent;


        // positionNum sums BkNum over every entry, including the cash entry, which has not been
        // given a value in this call.
        for (int i = 0; i < positionBKs.size(); i++) {
            positionNum = positionNum + positionBKs.get(i).getBkNum();
            Log.i(TAG, "DealBkData: bkname===" + positionBKs.get(i).getBkName());
        }


        //只有空仓，rate=0的时候,占位符表示,这时候传一个100%，为了占满全部空间，现金传1000000值和100%
        if (rate == 0) {
            // With rate 0 and no sectors, cash gets a placeholder of 1000000 and "100%", so the
            // chart has a nonzero slice, and the gap between slices is 0.
            if (positionBKs.size() == 1) {
                positionBKs.get(0).setBkNum(1000000);
                positionBKs.get(0).setBkPercent("100%");
                chart.setDistanceAngel(0.0f);
            }
        } else if (positionBKs.size() == 1) {
            //没有持仓，但是仓位不为0，这时候分割线之间不留空
            chart.setDistanceAngel(0.0f);
            positionBKs.get(0).setBkNum(1000000);
            positionBKs.get(0).setBkPercent("100%");
        } else {

            //现金数量计算
            double cash = Arith.div((1 - rate) * positionNum, rate);
            // Cash is sized so that it is 1 − rate of the total. Example: rate 0.6 with
            // positionNum 6000 gives (0.4 × 6000) / 0.6 = 4000, for a total of 10000.
            positionBKs.get(0).setBkNum(cash);

            double new_positionNum = 0.00;
            for (int i = 0; i < positionBKs.size(); i++) {
                new_positionNum = new_positionNum + positionBKs.get(i).getBkNum();
            }
            // Each percent is BkNum × 100 divided by the new total, through Arith.div with 2 as
            // the last argument. In the example, cash 4000 gives "40.0%", a 5000 sector "50.0%"
            // and a 1000 sector "10.0%". A zero total gives "0.0%" to every entry.
            for (int i = 0; i < positionBKs.size(); i++) {
                if (new_positionNum == 0) {
                    bkPercent = 0.00;
                } else {
                    bkPercent = Arith.div(Double.parseDouble((positionBKs.get(i).getBkNum() * 100) + ""), new_positionNum, 2);

                }
                String bkPercent_str;
                bkPercent_str = (bkPercent) + "%";
                positionBKs.get(i).setBkPercent(bkPercent_str);
                Log.i(TAG, "DealBkData:板块数据集合 " + positionBKs.get(i).toString());
            }


        }


        //去除第一个元素
        positionBKs.remove(0);

        //排序
        Comparator comparator = new MarketPositionBK();
        // Only the sectors are sorted here, using MarketPositionBK itself as the Comparator.
        Collections.sort(positionBKs, comparator);

        //赋值颜色
        for (int i = 0; i < positionBKs.size(); i++) {
            // Sector i, counted from 0 after sorting, takes BkColors entry i + 1, so entry 0 stays
            // reserved for cash.
            if (positionBKs.size() <= 20) {
                positionBKs.get(i).setBgColor(BkColors.get(i + 1));
            } else {
                if (i < 20) {
                    positionBKs.get(i).setBgColor(BkColors.get(i + 1));
                } else {
                    // Once there are more than 20 sectors, indexes past 20 wrap back to the start
                    // of the palette. For i = 20 this gives BkColors index 1.
                    positionBKs.get(i).setBgColor(BkColors.get(i % 20 + 1));
                }
            }
        }

        List<MarketPositionBK> showPositionBKs = new ArrayList<>();
        showPositionBKs.clear();
        // positionBK_Cash is the same object removed above, so it keeps the cash value and percent
        // set earlier; adding it first keeps cash as the first row and the first slice.
        showPositionBKs.add(positionBK_Cash);
        for (int i = 0; i < positionBKs.size(); i++) {
            showPositionBKs.add(positionBKs.get(i));
        }

        //准备表格数据

        List<PieChartView.PieceDataHolder> pieceDataHolders = new ArrayList<>();
        for (int i = 0; i < showPositionBKs.size(); i++) {
            // Each holder takes the row's value as a float, its colour and its percent label; the
            // chart draws from these holders.
            pieceDataHolders.add(new PieChartView.PieceDataHolder((float) showPositionBKs.get(i).getBkNum(), showPositionBKs.get(i).getBgColor(), showPositionBKs.get(i).getBkPercent()));

        }

        chart.setData(pieceDataHolders);
        // The adapter is built with the first call's list and only notified on later calls; it and
        // a new vertical layout manager are set again each time.
        if (positionAdapter == null) {
            positionAdapter = new MarketPositionAdapter(this, showPositionBKs);

        } else {
            positionAdapter.notifyDataSetChanged();
        }
        market_dongtai_fenxi_rcv.setAdapter(positionAdapter);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        market_dongtai_fenxi_rcv.setLayoutManager(linearLayoutManager);


        // Marks the chart as drawn; the flag stops later P1 results from starting sector lookups
        // again.
        isShoPositionFenxi = true;

    }

    //刷新自选替换自己的方法
    public void RefshSelfDatas() {
        // The signed-in user's watchlist codes from StockUtils are sent for realtime quotes tagged
        // "A2", which are handled in mHandler's 3001 branch.
        Stock[] selfStocks = StockUtils.getInstance().getSelfStocks();
        H5DataCenter.getInstance().loadListRealtime(selfStocks, mHandler, "A2");

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The own page quotes its own watchlist directly. For another user, the watchlist codes
        // are queried first; they arrive in mHandler's 4400001 branch, which then requests their
        // quotes.
        if ("my".equals(user_type)) {
            RefshSelfDatas();
        } else {
            StockUtils.getInstance().QueryServiceFriendSelfStock("" + user_Id, mHandler);
        }

        // Recent trades are reloaded on every resume, including the return from any page this one
        // started.
        GetTranferData();
        //注册轮询
        QWTimer.getInstance().register(this);
    }

    /**
     * 获取最新调仓的数据
     */
    private void GetTranferData() {
        // The list is cleared before sending and again when a successful response arrives, so it
        // holds the rows of a single response. simulated sends CompanyInfo.company_type.
        positionTranfers.clear();
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("user_id", user_Id);
            json.put("simulated", CompanyInfo.company_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "获取调仓数据==GetTranferData: user_id=" + user_Id + " simulated=" + CompanyInfo.company_type);
        RetrofitUtils.getApiMarketApp().QueryUserTransfer(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String jsonstr = response.body();
                Log.i(TAG, "onResponse: 获取调仓数据==" + jsonstr);
                if (jsonstr == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(jsonstr);
                    String error_no = obj.getString("error_no");
                    if ("0".equals(error_no)) {
                        JSONArray infos = obj.getJSONArray("data_list");
                        positionTranfers.clear();
                        for (int j = 0; j < infos.length(); j++) {
                            JSONObject info = infos.getJSONObject(j);
                            String stock_name = info.getString("stock_name");
                            String stock_code = info.getString("stock_code");
                            String deal_price = info.getString("deal_price");
                            // score is read as a long and later treated as a timestamp in
                            // milliseconds.
                            long score = info.getLong("score");
                            String entrust_bs = info.getString("entrust_bs");
                            String trade_type = "";
                            //1买，2卖
                            if ("1".equals(entrust_bs)) {
                                // Any entrust_bs other than "1" or "2" leaves trade_type empty.
                                trade_type = "buyin";
                            } else if ("2".equals(entrust_bs)) {
                                trade_type = "buyout";
                            }

                            Log.i(TAG, "onResponse: 获取调仓数据==GetTranferData==" + trade_type);
                            PositionTranfer positionTranfer = new PositionTranfer(stock_name, stock_code, trade_type, deal_price, score);
                            positionTranfers.add(positionTranfer);
                        }


                        // An empty list shows the no-data text in light grey.
                        if (positionTranfers.size() == 0) {
                            latTrafertime_tv.setText("暂无");
                            latTrafertime_tv.setTextColor(getResources().getColor(R.color.gray_light));
                        } else {
                            // The score of the last row is taken as the time of the latest trade.
                            long lastime = positionTranfers.get(positionTranfers.size() - 1).getScore();
                            // Whole minutes since that time, by integer division. Example: 90
                            // minutes is over 60, so hours = 1 and the text is "1小时前". 1500
                            // minutes gives hours = 25, which is over 24, so days = 1 and "1天前".
                            // Exactly 60 minutes still reads "60分钟前".
                            long timel = (System.currentTimeMillis() - lastime) / (60 * 1000);
                            String time_str;
                            if (timel <= 60L) {
                                time_str = timel + "分钟";
                            } else {
                                long hours = timel / 60;
                                if (hours <= 24) {
                                    time_str = hours + "小时";
                                } else {
                                    long days = hours / 24;
                                    time_str = days + "天";
                                }
                            }

                            latTrafertime_tv.setText(time_str + "前");

                        }
                        // The adapter is built once and notified on later responses; the layout
                        // manager and click listener are set again on every successful response.
                        if (marketPositionTraferAdapter == null) {
                            marketPositionTraferAdapter = new MarketPositionTraferAdapter(MarketTrendsActivity.this, positionTranfers);
                        } else {
                            marketPositionTraferAdapter.notifyDataSetChanged();
                        }
                        Position_tranfer_rcv.setAdapter(marketPositionTraferAdapter);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MarketTrendsActivity.this, RecyclerView.VERTICAL, false);
                        Position_tranfer_rcv.setLayoutManager(linearLayoutManager);
                        marketPositionTraferAdapter.setmOnClickLister(new MarketPositionTraferAdapter.OnClickLister() {
                            @Override
                            public void onClick(View view, int position) {
                                // A trade row opens the trade detail page with an empty code_type
                                // and startFlag 0.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putInt("startFlag", 0);
                                bundle.putString("stock_name", positionTranfers.get(position).getStock_name());
                                bundle.putString("stock_code", positionTranfers.get(position).getStock_code());
                                bundle.putString("code_type", "");
                                intent.putExtras(bundle);
                                intent.putExtra("seach_flag", "trade");
                                intent.setClass(MarketTrendsActivity.this, TradeDetailActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
        for (int i2 = 0; i2 < positionTranfers.size(); i2++) {
            Log.i(TAG, "GetTranferData:positionTranfers.get(i).getStock_name()== " + positionTranfers.get(i2).getStock_name());
        }

    }

    //移动端对方的emogi为unicode，传回来为[/u1f604]形式，所以需要转码
    private String getEmotion(String content) {
        // Replaces each [/uHEX] token with the character for that code point; Character.toChars
        // returns a surrogate pair for values above 0xFFFF. Text without tokens comes back
        // unchanged. Hex too long for an int makes parseInt throw NumberFormatException, and a
        // value that is not a valid code point makes toChars throw IllegalArgumentException.
        Pattern pattern = Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher = pattern.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            int inthex = Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(inthex)));
        }
        matcher.appendTail(sb);

        return sb.toString();
    }

    //请求自选股数据
    private void ReshFriendSelfDatas() {
        // Sends the friend's watchlist array from the 4400001 branch for quotes tagged "A2", so it
        // shares the own-page A2 handling.
        H5DataCenter.getInstance().loadListRealtime(FriendselfStocks, mHandler, "A2");
    }

    //这里的Friendstocks不用再去数据库中取值，和自选股类似，取完值后自选股类stcok对象
    Stock[] FriendselfStocks;

    //和自选界面一样处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created when the Activity is constructed on the main thread, so every
            // branch runs there and updates views directly.
            switch (msg.what) {
                //首先获取主页讨论人数
                case 200007: {
                    // msg.obj is turned into text by string concatenation, so a null obj shows
                    // "null".
                    String datingnum = msg.obj + "";
                    iv_discover_dating_num.setText(datingnum);

                    break;
                }
                // Realtime results. The userInfo tag set at request time tells whether they belong
                // to the watchlist (A2) or the holdings (P1).
                case 3001: {

                    DataCenterMessage datamessage = new DataCenterMessage();
                    datamessage = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo = (String) datamessage.getUserInfo();
                    List<Realtime> realtimes = new ArrayList<>();
                    if ("A2".equals(h5qfuserinfo)) {
                        //自选
                        realtimes = datamessage.getMessageData(realtimes);
                        // The whole watchlist is rebuilt from this response, one MyStock per
                        // Realtime, in response order.
                        mDatas.clear();

                        for (int i = 0; i < realtimes.size(); i++) {
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = realtimes.get(i);
                            RealtimeViewModel rv = new RealtimeViewModel();
                            rv.setRealtime(realtimeObj);
                            MyStock mystock = new MyStock();
                            Double new_price = realtimeObj.getNewPrice();


                            // Trade status 7 or 21 marks the row isTing; any other status marks it
                            // noTing.
                            if (7 == rv.getTradeStatus() || 21 == rv.getTradeStatus()) {
                                mystock.setIsTing("isTing");
                            } else {
                                mystock.setIsTing("noTing");
                            }
                            mystock.setNewPrice(new_price);
                            String stock_name = realtimeObj.getStock().getStockName();
                            String px_change = realtimeObj.getPriceChange();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            String stock_code = realtimeObj.getStock().getStockCode();
                            String stock_code_type = realtimeObj.getStock().getCodeType();

                            mystock.setmStockName(stock_name);
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            mDatas.add(mystock);
                        }
                        // mDatas was given to this adapter in onCreate, so notifying it shows the
                        // rebuilt rows.
                        mZiXuanAdapter.notifyDataSetChanged();
                    } else if ("P1".equals(h5qfuserinfo)) {
                        //持仓股
                        List<Realtime> positionRealtimes = datamessage.getMessageData(realtimes);
                        // Result i is written into positions.get(i). This holds only while the
                        // response is in the same order as PositionStocks, which was built from
                        // positions index by index, and has no more entries than it.
                        List<MyPositionList> mPositionList = new ArrayList<>();
                        for (int i = 0; i < positionRealtimes.size(); i++) {
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = positionRealtimes.get(i);
                            RealtimeViewModel rv = new RealtimeViewModel();
                            rv.setRealtime(realtimeObj);
                            double cloase_pricee = realtimeObj.getPreClosePrice();
                            Double new_price = realtimeObj.getNewPrice();
                            // The last price is the previous close for status 7 or 21; otherwise
                            // it is the new price, or the previous close when the new price is 0.
                            if (7 == rv.getTradeStatus() || 21 == rv.getTradeStatus()) {
                                positions.get(i).setIsTing("isTing");
                                positions.get(i).setLast_price(cloase_pricee);
                            } else {
                                positions.get(i).setIsTing("noTing");
                                //最新价为0时用昨收价
                                if (new_price == 0) {
                                    positions.get(i).setLast_price(cloase_pricee);
                                } else {
                                    positions.get(i).setLast_price(new_price);

                                }

                            }

                            // The name from the quote replaces the name from the holdings
                            // response.
                            String stock_name = realtimeObj.getStock().getStockName();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            double zdf_rate;

                            double real_new_price = Double.valueOf(realtimeObj.getNewPrice());

                            // A null, empty or "--" change rate counts as 0. Otherwise the percent
                            // sign is stripped, so "-2.35%" becomes -2.35.
                            if ("".equals(px_change_rate) || px_change_rate == null || "--".equals(px_change_rate)) {
                                //存在当天无涨跌
                                zdf_rate = 0.00;
                            } else {
                                // This local rate shadows the field rate, which stays unchanged.
                                String rate = px_change_rate.replace("%", "");
                                zdf_rate = Double.valueOf(rate);

                            }

                            positions.get(i).setStock_name(stock_name);

                            positions.get(i).setZdfRate(zdf_rate);
                            Log.i(TAG, "handleMessage:板块数据集合 getStock_name== " + positions.get(i).getStock_name() + "==Last_price==" + positions.get(i).getLast_price());


                        }

                        //板块数据还未显示时，请求持仓股的相关板块
                        if (!isShoPositionFenxi) {
                            // Sector lookups start only until the first chart is drawn, so
                            // timer-driven P1 refreshes update prices without rebuilding the
                            // chart.
                            GetStockRelatedBlocks(PositionStocks);
                        }

                        // mChiYouAdapter is set in onCreate, so the notify branch is the one taken
                        // in practice.
                        if (mChiYouAdapter == null) {
                            mChiYouAdapter = new DiscoverDongTaiChiYouGuPiaoAdapter(MarketTrendsActivity.this, positions);
                        } else {
                            mChiYouAdapter.notifyDataSetChanged();
                        }


                    }


                    break;

                }
                // One sector-lookup result per held stock, tagged "P2". Each result is applied to
                // positions.get(bkindex), and bkindex then advances by one, so results must arrive
                // in the order the requests were sent.
                case 8002: {
                    //板块数据
                    DataCenterMessage datamessage = new DataCenterMessage();
                    datamessage = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo = (String) datamessage.getUserInfo();
                    List<Realtime> realtimes = new ArrayList<>();
                    if ("P2".equals(h5qfuserinfo)) {
                        List<Realtime> realtimeList = datamessage.getMessageData(realtimes);
                        Realtime realtimeObj = new Realtime();
                        for (int i = 0; i < realtimeList.size(); i++) {
                            realtimeObj = realtimeList.get(i);
                            String bk_code_type = realtimeObj.getCodeType();
                            // The code type must contain a dot. The part after the first dot is
                            // compared with "HY", and a type with no dot throws
                            // ArrayIndexOutOfBoundsException.
                            String bk_hy = bk_code_type.split("\\.")[1];
                            // When one result holds several HY entries, the name of the last one
                            // is kept.
                            if ("HY".equals(bk_hy)) {
                                positions.get(bkindex).setBkName(realtimeObj.getName());
                            }
                        }
                        bkindex++;
                        // Once every holding has had a result, the chart is built and the counter
                        // is reset for the next round. Example: with 3 holdings, the third P2
                        // result raises bkindex to 3, which equals positions.size(), so DealBkData
                        // runs.
                        if (bkindex == positions.size()) {
                            DealBkData();
                            bkindex = 0;//恢复
                        }

                    }
                    break;
                }
                // Friend watchlist codes. The list is turned into FriendselfStocks and quoted at
                // once through the A2 path.
                case 4400001: {
                    FriendStocks = new ArrayList<>();
                    //自选股获取数据成功，拿到自选代码，查询行情数据
                    DataCenterMessage rocketMessage;
                    rocketMessage = (DataCenterMessage) msg.obj;

                    FriendStocks = rocketMessage.getMessageData(FriendStocks);

                    //转化成数组形式
                    FriendselfStocks = FriendStocks.toArray(new Stock[FriendStocks.size()]);
                    ReshFriendSelfDatas();

                }

            }
        }
    };
    /**
     * Number of P2 results received in the current round; reset to 0 by GetStockRelatedBlocks and
     * after DealBkData runs.
     */
    int bkindex;

    /**
     * 根据持仓股代码获取其相关板块，根据板块占比绘制饼状图
     */
    private void GetStockRelatedBlocks(List<Stock> stocks) {
        // Sends one request per held stock, each tagged "P2"; the counter restarts so the 8002
        // branch can tell when all have answered.
        bkindex = 0;
        for (int i = 0; i < stocks.size(); i++) {
            H5DataCenter.getInstance().loadStockRelatedBlocks(stocks.get(i), mHandler, "P2");
        }
    }

    /**
     * Called by QWTimer only between the register in onResume and the remove in onPause. The own
     * page re-requests its watchlist; another user's page sends FriendselfStocks from the last
     * 4400001 result again.
     */
    @Override
    public void onTimer() {
        //轮询行情
        if ("my".equals(user_type)) {
            RefshSelfDatas();
        } else {
            ReshFriendSelfDatas();
        }

        // Once the holdings have loaded, each tick also refreshes the holding quotes through the P1 path.
        if (PositionStocks != null) {
            GetPositionStockRelatime();
        }
    }

    @Override
    public void setTimerInterval() {
    }

    /**
     * Stops polling while the page is not in the foreground; onResume registers it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        QWTimer.getInstance().remove(this);
    }

    /**
     * Only request code 110001, from the cover dialog, is handled. The profile reloads whatever
     * the result code, so a cancelled change also refreshes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + "=resultCode=" + resultCode + "=data=" + (data == null ? null : data.getStringExtra("strResult")));
        //处理切换仓位或者收益的返回
        if (110001 == requestCode) {
            GetUserPositionInfo();
        }
    }

    /**
     * The EventBus register in onCreate and the unregister in onDestroy are paired. A
     * "deleteFriend" event closes this page; "changePositionBg", posted once a new cover is stored,
     * reloads it.
     */
    public void onEventMainThread(String event) {
        if ("deleteFriend".equals(event)) {
            //删除好友界面退出
            finish();
        } else if ("changePositionBg".equals(event)) {
            GetUserPositionInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
