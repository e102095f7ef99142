/*
 * Shows one stock or index on a detail screen: a quote panel, a collapsible extra-figures panel
 * and a K-line chart with selectable periods and indicators. onCreateView reads the name, code and
 * type from the host activity's intent into a shared Stock, labels the figure rows for index or
 * stock, and wires the click and chart callbacks. Quote and K-line requests go to H5DataCenter
 * with mHandler as the reply target, and handleMessage fills the text views and the chart's
 * KlineViewModel. onResume refreshes both and registers with QWTimer, whose onTimer repeats the
 * refresh until onPause removes the fragment. The panel animation runs on worker threads that post
 * height steps back to the same handler.
 */
package com.obleto.maji.ui.market.PerStock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.obleto.maji.R;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.ask.AskMainActivity;
import com.obleto.maji.ui.friends.FriendsSelectorActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.Market.MyKlineView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, chart events, timer ticks and touches, so every callback
 * shares the fields below and runs through one handler for async replies.
 */
public class MarketStockFragment2 extends Fragment implements View.OnClickListener, MyKlineView.IKlineEvent, MyKlineView.ISwitchtoLandscape, QWTimer.ITimerCallback, View.OnTouchListener {

    private static final String TAG = "MarketStockFragment2";
    private Context context;
    private View view;
    private ImageView iv_back, iv_share;
    private TextView stock_title_name_tv, stock_title_code_tv;
    private RelativeLayout market_stock_kx_rel;
    private TextView market_kx_type;
    private ScrollView market_stock2_scrollv;
    private TextView market_stock_price_tv, market_stock_fd_tv, market_stock_fdrate_tv;
    private TextView market_stock_high_price_tv, market_stock_low_price_tv, market_stock_open_price_tv;
    private TextView market_stock_business_balance_tv, market_stock_huanshou_tv, market_stock_liangbi_tv;
    private TextView market_stock_cjl_num_tv, market_stock_zf_num_tv, market_stock_syl_num_tv;
    private TextView market_stock_zgb_num_tv, market_stock_ltg_num_tv, market_stock_wbi_num_tv;
    private TextView market_stock_sjl_num_tv, market_stock_zsz_num_tv;
    private ImageView market_stock_down_show_iv;
    private LinearLayout market_stock_down_show_lin;
    private TextView market_stock2_bottom_time_ri_tv, market_stock2_bottom_time_zhou_tv, market_stock2_bottom_time_yue_tv, market_stock2_dating_tv, market_stock2_bottom_time_60_tv, market_stock2_bottom_time_30_tv, market_stock2_bottom_time_15_tv, market_stock2_bottom_time_1_tv;
    private FrameLayout market_stock2_bottom_fr2;
    private RelativeLayout market_stock2_bottom_time_fenz_rel;
    private LinearLayout market_stock2_bottom_time_lin;
    private TextView market_stock1_er_tip_tv;
    private TextView market_stock_cjl_tv, market_stock_zf_tv, market_stock_syl_tv, market_stock_zgb_tv, market_stock_ltg_tv, market_stock_wbi_tv, market_stock_sjl_tv, market_stock_zsz_tv;
    private MyKlineView market_stock_1_qkline;

    /**
     * Rebuilt from every quote reply.
     */
    private ViewModel mRealtimeViewModel;
    /**
     * Holds the K-line items shown by market_stock_1_qkline; replaced on every refresh and emptied
     * before each fresh load so the 6002 branch can tell a first page from an older page.
     */
    private KlineViewModel mKlineViewModel;

    /**
     * Target height, in pixels, of market_stock_down_show_lin when fully open; the animation
     * threads send one message per 2 pixels up to this value.
     */
    private int maxHeight = 200;
    /**
     * Height applied by changeHeight; only the handler's cases 1 and 2 step it after onClick sets
     * the start value.
     */
    private int nowHeight = 0;
    /**
     * Indicator types the chart cycles through on tap, filled in onCreateView with every
     * TechnicalIndicatorType except VOMLUME.
     */
    List<MyKlineView.TechnicalIndicatorType> kxzhibiaos1 = new ArrayList<MyKlineView.TechnicalIndicatorType>();
    /**
     * Index into kxzhibiaos1 of the current indicator; starts at 0 and wraps in onClick.
     */
    private int kxzhibiao;
    private boolean isguzhi, isUsStock, isHkStock;
    private H5DataCenter h5DataCenter;
    private boolean mIsKlineDataLoading;
    /**
     * Chosen K-line period, or -1 until a period is picked; showKline turns -1 into the day
     * period.
     */
    protected int mPeroid;
    private boolean isOnePiontPress = false;
    private MyKlineView.EventType mTouchMode;
    String stock_name, stock_code, code_type;
    Stock mStock;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context is used for resources and for building intents to other
        // activities.
        context = this.getActivity().getApplicationContext();
        view = getActivity().getLayoutInflater().inflate(R.layout.market_stock_fragment2, null);
        // Each of the three intent extras must be present, because trim is called on the value
        // without a null check.
        stock_name = getActivity().getIntent().getStringExtra("stock_name").trim();
        stock_code = getActivity().getIntent().getStringExtra("stock_code").trim();
        code_type = getActivity().getIntent().getStringExtra("code_type").trim();

        mStock = new Stock();
        mStock.setStockCode(stock_code);
        mStock.setStockName(stock_name);
        mStock.setCodeType(code_type);
        // Whether the stock is an index is fixed here for the fragment's life and decides both the
        // labels in initView and which branch the quote handler takes.
        isguzhi = QWQuoteBase.isIndex(mStock);
        isUsStock = QWQuoteBase.isUsStock(mStock);
        isHkStock = QWQuoteBase.isHKStock(mStock);
        h5DataCenter = H5DataCenter.getInstance();
        // The list must be filled before initView, which reads kxzhibiaos1.get(kxzhibiao); an
        // empty list would make that call throw.
        for (MyKlineView.TechnicalIndicatorType kxzhibiaotype : MyKlineView.TechnicalIndicatorType.values()) {
            if (MyKlineView.TechnicalIndicatorType.VOMLUME != kxzhibiaotype) {
                kxzhibiaos1.add(kxzhibiaotype);
            }
        }
        // initView must run before initEvent and before the title is set, because both use the
        // views it looks up.
        initView();
        initEvent();
        stock_title_name_tv.setText(stock_name);
        stock_title_code_tv.setText(stock_code);
        // Sharing is hidden for blocks and indexes, so only single stocks offer the share button
        // that sends pricestr.
        if (QWQuoteBase.isBlock(mStock) || QWQuoteBase.isIndex(mStock)) {
            iv_share.setVisibility(View.GONE);
        } else {
            iv_share.setVisibility(View.VISIBLE);
        }
        // Marks that no period has been chosen yet, so the first showKline falls back to the day
        // period.
        mPeroid = -1;
        return view;
    }

    /**
     * Looks up every view from the inflated layout and sets the row labels. The same figure
     * TextViews serve both modes under different labels, so these labels must stay in step with
     * what the quote handler writes into each view.
     */
    private void initView() {
        iv_back = (ImageView) view.findViewById(R.id.stock_back_iv);
        iv_share = (ImageView) view.findViewById(R.id.stock_share_iv);
        stock_title_name_tv = (TextView) view.findViewById(R.id.stock_title_name_tv);
        stock_title_code_tv = (TextView) view.findViewById(R.id.stock_title_code_tv);
        market_stock_kx_rel = (RelativeLayout) view.findViewById(R.id.market_stock_kx_rel);
        market_kx_type = (TextView) view.findViewById(R.id.market_kx_type);
        market_stock2_scrollv = (ScrollView) view.findViewById(R.id.market_stock2_scrollv);
        market_stock_price_tv = (TextView) view.findViewById(R.id.market_stock2_price_tv);
        market_stock_fd_tv = (TextView) view.findViewById(R.id.market_stock2_fd_tv);
        market_stock_fdrate_tv = (TextView) view.findViewById(R.id.market_stock2_fdrate_tv);
        market_stock_high_price_tv = (TextView) view.findViewById(R.id.market_stock2_high_price_tv);
        market_stock_low_price_tv = (TextView) view.findViewById(R.id.market_stock2_low_price_tv);
        market_stock_open_price_tv = (TextView) view.findViewById(R.id.market_stock2_open_price_tv);
        market_stock_business_balance_tv = (TextView) view.findViewById(R.id.market_stock2_business_balance_tv);
        market_stock_huanshou_tv = (TextView) view.findViewById(R.id.market_stock2_huanshou_tv);
        market_stock_liangbi_tv = (TextView) view.findViewById(R.id.market_stock2_liangbi_tv);
        market_stock_cjl_num_tv = (TextView) view.findViewById(R.id.market_stock2_cjl_num_tv);
        market_stock_zf_num_tv = (TextView) view.findViewById(R.id.market_stock2_zf_num_tv);
        market_stock_syl_num_tv = (TextView) view.findViewById(R.id.market_stock2_syl_num_tv);
        market_stock_zgb_num_tv = (TextView) view.findViewById(R.id.market_stock2_zgb_num_tv);
        market_stock_ltg_num_tv = (TextView) view.findViewById(R.id.market_stock2_ltg_num_tv);
        market_stock_wbi_num_tv = (TextView) view.findViewById(R.id.market_stock2_wbi_num_tv);
        market_stock_sjl_num_tv = (TextView) view.findViewById(R.id.market_stock2_sjl_num_tv);
        market_stock_zsz_num_tv = (TextView) view.findViewById(R.id.market_stock2_zsz_num_tv);
        market_stock_down_show_iv = (ImageView) view.findViewById(R.id.market_stock2_down_show_iv);
        market_stock_down_show_lin = (LinearLayout) view.findViewById(R.id.market_stock2_down_show_lin);
        market_stock_down_show_iv = (ImageView) view.findViewById(R.id.market_stock2_down_show_iv);

        market_stock2_bottom_time_ri_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_ri_tv);
        market_stock2_bottom_time_zhou_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_zhou_tv);
        market_stock2_bottom_time_yue_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_yue_tv);
        market_stock2_dating_tv = (TextView) view.findViewById(R.id.market_stock2_dating_tv);
        market_stock2_bottom_time_60_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_60_tv);
        market_stock2_bottom_time_30_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_30_tv);
        market_stock2_bottom_time_15_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_15_tv);
        market_stock2_bottom_time_1_tv = (TextView) view.findViewById(R.id.market_stock2_bottom_time_1_tv);
        market_stock2_bottom_fr2 = (FrameLayout) view.findViewById(R.id.market_stock2_bottom_fr2);
        market_stock2_bottom_time_fenz_rel = (RelativeLayout) view.findViewById(R.id.market_stock2_bottom_time_fenz_rel);
        market_stock2_bottom_time_lin = (LinearLayout) view.findViewById(R.id.market_stock2_bottom_time_lin);

        market_stock_1_qkline = (MyKlineView) view.findViewById(R.id.market_stock_kx);
        market_stock1_er_tip_tv = (TextView) view.findViewById(R.id.market_stock2_er_tip_tv);
        market_stock_cjl_tv = (TextView) view.findViewById(R.id.market_stock2_cjl_tv);
        market_stock_zf_tv = (TextView) view.findViewById(R.id.market_stock2_zf_tv);
        market_stock_syl_tv = (TextView) view.findViewById(R.id.market_stock2_syl_tv);
        market_stock_zgb_tv = (TextView) view.findViewById(R.id.market_stock2_zgb_tv);
        market_stock_ltg_tv = (TextView) view.findViewById(R.id.market_stock2_ltg_tv);
        market_stock_wbi_tv = (TextView) view.findViewById(R.id.market_stock2_wbi_tv);
        market_stock_sjl_tv = (TextView) view.findViewById(R.id.market_stock2_sjl_tv);
        market_stock_zsz_tv = (TextView) view.findViewById(R.id.market_stock2_zsz_tv);


        // In index mode the rows show volume, money, amplitude, PE, entrust ratio and rise, flat
        // and fall counts, and the ask entry is hidden; in stock mode they show the usual share
        // figures.
        if (isguzhi) {
            market_stock1_er_tip_tv.setText("昨：");
            market_stock_cjl_tv.setText("总手");
            market_stock_zf_tv.setText("金额");
            market_stock_syl_tv.setText("振幅");
            market_stock_zgb_tv.setText("市盈动");
            market_stock_ltg_tv.setText("委比");
            market_stock_wbi_tv.setText("上涨");
            market_stock_sjl_tv.setText("平盘");
            market_stock_zsz_tv.setText("下跌");
            market_stock2_dating_tv.setVisibility(View.GONE);
        } else {
            market_stock1_er_tip_tv.setText("额：");
            market_stock_cjl_tv.setText("成交量");
            market_stock_zf_tv.setText("振幅");
            market_stock_syl_tv.setText("市盈率");
            market_stock_zgb_tv.setText("总股本");
            market_stock_ltg_tv.setText("流通股");
            market_stock_wbi_tv.setText("委比");
            market_stock_sjl_tv.setText("市净率");
            market_stock_zsz_tv.setText("总市值");
            market_stock2_dating_tv.setVisibility(View.VISIBLE);
        }
        // Shows the first indicator of the cycle; kxzhibiao is still 0 here.
        market_stock_1_qkline.setTechnicalIndicatorType(kxzhibiaos1.get(kxzhibiao));
    }

    /**
     * Routes every tappable view to onClick and chart callbacks to this fragment; the chart also
     * gets touch enabled and a click listener, which drives the indicator cycle.
     */
    private void initEvent() {
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        market_stock_down_show_iv.setOnClickListener(this);
        market_stock2_bottom_time_ri_tv.setOnClickListener(this);
        market_stock2_bottom_time_zhou_tv.setOnClickListener(this);
        market_stock2_bottom_time_yue_tv.setOnClickListener(this);
        market_stock2_dating_tv.setOnClickListener(this);
        market_stock2_bottom_time_60_tv.setOnClickListener(this);
        market_stock2_bottom_time_30_tv.setOnClickListener(this);
        market_stock2_bottom_time_15_tv.setOnClickListener(this);
        market_stock2_bottom_time_1_tv.setOnClickListener(this);
        market_stock2_bottom_time_fenz_rel.setOnClickListener(this);
        market_stock_1_qkline.setKlineEvent(this);
        market_stock_1_qkline.setISwitchtoLandscapeImple(this);
        market_stock_1_qkline.setEnableTouch(true);
        market_stock_1_qkline.setOnClickListener(this);
        // Touches on the chart container go to onTouch, which consumes them.
        market_stock_kx_rel.setOnTouchListener(this);

    }


    /**
     * Applies nowHeight as the panel's layout height; the animation handler calls it once per step
     * before moving nowHeight on.
     */
    private void changeHeight() {
        LinearLayout.LayoutParams k_params = (LinearLayout.LayoutParams) market_stock_down_show_lin.getLayoutParams();
        k_params.height = nowHeight;
        market_stock_down_show_lin.setLayoutParams(k_params);
    }

    /**
     * Whether the extra-figures panel counts as open; onClick reads it to pick the direction and
     * the worker threads set it.
     */
    boolean isdown_show_linShow;


    /**
     * Last price text from a stock quote, passed to the share screen; it keeps "0.00" even where
     * the view shows "--", and holds 停牌 for a suspended stock.
     */
    String pricestr;

    /**
     * One switch over the clicked view's id handles navigation, sharing, the panel toggle, the
     * indicator cycle and the period buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_back_iv:
                getActivity().finish();
                break;
            case R.id.stock_share_iv:
                // The share screen gets the same three stock extras this fragment read, plus the
                // latest price text.
                Intent intents = new Intent(context, FriendsSelectorActivity.class);
                intents.putExtra("stock_name", stock_name);
                intents.putExtra("stock_code", stock_code);
                intents.putExtra("code_type", code_type);
                intents.putExtra("stock_price", pricestr);
                startActivity(intents);
                break;
            case R.id.market_stock2_down_show_iv:

                // Opening starts from height 0 and the thread posts what=1 messages; closing
                // starts from maxHeight and posts what=2, so the handler grows or shrinks the
                // panel in 2-pixel steps.
                if (!isdown_show_linShow) {
                    nowHeight = 0;
                    changeHeight();
                    new Thread(new Runnable() {
                        //显示总控件
                        @Override
                        public void run() {
                            // Runs 101 times for maxHeight 200 (steps 0, 2, ..., 200); step itself
                            // is not sent, the handler tracks nowHeight. The handler applies 0, 2,
                            // ..., 200 in turn and leaves nowHeight at 202.
                            for (int step = 0; step <= maxHeight; step += 2) {
                                Message msg = Message.obtain();
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                                try {
                                    // The 1 ms pause spaces the messages so the height change is
                                    // spread over many frames rather than posted at once.
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                isdown_show_linShow = true;
                            }
                        }
                    }).start();
                } else {
                    nowHeight = maxHeight;
                    changeHeight();
                    new Thread(new Runnable() {
                        //隐藏总控件
                        @Override
                        public void run() {
                            // Also 101 messages for maxHeight 200: the handler applies 200, 198,
                            // ..., 0, and nowHeight reaches 0 on the 100th message, which hides
                            // the panel and swaps the arrow icon.
                            for (int step = maxHeight; step >= 0; step -= 2) {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                            isdown_show_linShow = false;
                        }
                    }).start();
                }
                break;
            case R.id.market_stock_kx:
                // Cycles through the indicator list: with 5 entries, taps move the index
                // 0→1→2→3→4, and the fifth tap reaches 5, which equals the size and resets to 0.
                if (kxzhibiao < kxzhibiaos1.size()) {
                    kxzhibiao++;
                }
                if (kxzhibiao == kxzhibiaos1.size()) {
                    kxzhibiao = 0;
                }
                market_stock_1_qkline.setTechnicalIndicatorType(kxzhibiaos1.get(kxzhibiao));
                break;
            // The minute buttons only set the period and label and reload; the tab highlight stays
            // on the minute tab set when it was opened.
            case R.id.market_stock2_bottom_time_60_tv:
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_60MIN;
                market_kx_type.setText("60分");
                showKline();
                break;
            case R.id.market_stock2_bottom_time_30_tv:
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_30MIN;
                market_kx_type.setText("30分");
                showKline();
                break;
            case R.id.market_stock2_bottom_time_15_tv:
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_15MIN;
                market_kx_type.setText("15分");
                showKline();
                break;
            case R.id.market_stock2_bottom_time_1_tv:
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_1MIN;
                market_kx_type.setText("1分");
                showKline();
                break;
            // Day, week and month each highlight their own tab, reset the other three to white,
            // close the minute-choice panel and reload the chart for that period.
            case R.id.market_stock2_bottom_time_ri_tv:

                market_stock2_bottom_time_ri_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                market_stock2_bottom_time_zhou_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_yue_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_fenz_rel.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_fr2.setVisibility(View.GONE);
                // Clearing the flag keeps the next minute-tab tap opening the panel rather than
                // closing it.
                isshowtimefam = false;
                market_kx_type.setText("日线");
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
                showKline();
                break;
            case R.id.market_stock2_bottom_time_zhou_tv:
                market_stock2_bottom_time_ri_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_zhou_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                market_stock2_bottom_time_yue_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_fenz_rel.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_fr2.setVisibility(View.GONE);
                market_kx_type.setText("周线");
                isshowtimefam = false;
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_WEEK;
                showKline();
                break;
            case R.id.market_stock2_bottom_time_yue_tv:
                market_stock2_bottom_time_ri_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_zhou_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_yue_tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
                market_stock2_bottom_time_fenz_rel.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_fr2.setVisibility(View.GONE);
                isshowtimefam = false;
                market_kx_type.setText("月线");
                mPeroid = QWQuoteBase.KLinePeroid.PEROID_MONTH;
                showKline();
                break;
            // The minute tab only highlights itself and toggles the panel of minute choices; no
            // data is loaded until one of those choices is tapped.
            case R.id.market_stock2_bottom_time_fenz_rel:
                market_stock2_bottom_time_ri_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_zhou_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_yue_tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                market_stock2_bottom_time_fenz_rel.setBackgroundColor(context.getResources().getColor(R.color.gray_light));

                if (!isshowtimefam) {
                    market_stock2_bottom_fr2.setVisibility(View.VISIBLE);
                    isshowtimefam = true;
                } else {
                    market_stock2_bottom_fr2.setVisibility(View.GONE);
                    isshowtimefam = false;
                }
                break;
            case R.id.market_stock2_dating_tv:
                // The ask screen receives the code type under the key "stock_type", not
                // "code_type".
                Bundle bundled = new Bundle();
                bundled.putString("stock_code", stock_code);
                bundled.putString("stock_name", stock_name);
                bundled.putString("stock_type", code_type);
                Intent intentd = new Intent(context, AskMainActivity.class);
                intentd.putExtras(bundled);
                startActivity(intentd);
                // Stops the timer refresh while the ask screen is in front; onResume registers
                // again on return.
                QWTimer.getInstance().remove(this);
                break;
            default:
                break;
        }
    }

    /**
     * Whether the minute-choice panel market_stock2_bottom_fr2 is shown; the day, week and month
     * tabs reset it to false.
     */
    boolean isshowtimefam;

    /**
     * Starts a fresh first-page K-line load for mPeroid. The stock-specific period comes from
     * QWQuoteBase.getKlinePeroid, the model's items are set to null so the 6002 reply replaces
     * them instead of being prepended, and the loading flag blocks paging until that reply clears
     * it.
     */
    private void showKline() {
        if (-1 == mPeroid) {
            mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
        }

        int peroid = QWQuoteBase.getKlinePeroid(mStock, mPeroid);

        // Looks the chart up again and binds it to the current model only if the field was lost.
        if (null == market_stock_1_qkline) {
            market_stock_1_qkline = (MyKlineView) view.findViewById(R.id.market_stock_kx);
            market_stock_1_qkline.setData(mKlineViewModel);
        }
        if (mKlineViewModel == null) {
            mKlineViewModel = new KlineViewModel(mStock);
        }
        mKlineViewModel.setStockDatas(null);
        loadKlineData(peroid);
        // Set after the request; it is cleared in the 6002 branch.
        mIsKlineDataLoading = true;
    }

    /**
     * Asks the data center for a new quote; the reply comes back through mHandler and is drawn in
     * handleMessage.
     */
    private void RefreshStockDatas() {
        H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        /*网络监测*/
        ConnectionDetector isConnect = new ConnectionDetector(getActivity().getApplicationContext());
        if (isConnect.isConnectingToInternet()) {
            RefreshStockDatas();

            RefreshKx();

        }
        /*刷新数据*/
        QWTimer.getInstance().register(this);

    }

    /**
     * Each call makes a new empty model, so older items paged in by scrolling left are dropped and
     * the first page is loaded again. The chart keeps drawing the old model until the realtime
     * branch calls setData with the new one.
     */
    private void RefreshKx() {
        mKlineViewModel = new KlineViewModel(mStock);
        if (mStock != null) {
            showKline();
        }
    }

    /**
     * Receives data-center replies and animation steps on the thread that owns the handler, which
     * is why all view updates happen here. For the animation codes 1 and 2 the message has no obj,
     * so datamessage is null and those branches do not touch it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            DataCenterMessage datamessage = new DataCenterMessage();
            datamessage = (DataCenterMessage) msg.obj;
            switch (msg.what) {
                // 实时行情
                case 3001:
                    String stockString = (String) datamessage.getUserInfo();
                    Realtime realtimeObj = new Realtime();
                    realtimeObj = datamessage.getMessageData(realtimeObj);
                    RealtimeViewModel rv = new RealtimeViewModel();
                    rv.setRealtime(realtimeObj);
                    market_stock_fd_tv.setText(realtimeObj.getPriceChange());
                    market_stock_fdrate_tv.setText(realtimeObj.getPriceChangePrecent());
                    market_stock_high_price_tv.setText(realtimeObj.getHighPrice() + "");
                    market_stock_low_price_tv.setText(realtimeObj.getLowPrice() + "");
                    market_stock_open_price_tv.setText(realtimeObj.getOpenPrice() + "");
                    market_stock_huanshou_tv.setText(rv.getChangedHandRatio());
                    market_stock_liangbi_tv.setText(realtimeObj.getVolumeRatio() + "");
                    // The previous close is the baseline for every rise or fall colour below; a
                    // value equal to it counts as a rise.
                    double zuo_shp = realtimeObj.getPreClosePrice();
                    if (isguzhi) {
                        market_stock_business_balance_tv.setText(zuo_shp + "");
                        // Volume is shown in units of 10000 with two decimals, so a total volume
                        // of 1234567 is about 123.46万; money is shown in units of 100000000 the
                        // same way.
                        market_stock_cjl_num_tv.setText(Arith.div(rv.getTotalVolume(), 10000.0, 2) + "万");//总手
                        double cje = rv.getTotalMoney();
                        market_stock_zf_num_tv.setText(Arith.div(cje, 100000000.0, 2) + "亿");//金额
                        market_stock_syl_num_tv.setText(rv.getAmplitude() + "");//振幅
                        market_stock_zgb_num_tv.setText(rv.getPE());//市盈动
                        market_stock_ltg_num_tv.setText(rv.getEntrustRatio());
                        market_stock_wbi_num_tv.setText(rv.getRiseCount());//上涨
                        market_stock_wbi_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                        market_stock_sjl_num_tv.setText(rv.getFlatCount());
                        market_stock_zsz_num_tv.setText(rv.getFallCount());
                        market_stock_zsz_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                        // For indexes the previous-close row is coloured here and the later colour
                        // pass does not change it.
                        if (realtimeObj.getNewPrice() >= zuo_shp) {
                            market_stock_business_balance_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                        } else {
                            market_stock_business_balance_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                        }
                        market_stock_price_tv.setText(rv.getNewPrice() + "");
                    } else {
                        // Status 7 or 21 switches the panel to the 停牌 label and the grey stop
                        // colour; any other status shows the formatted price.
                        if (7 == rv.getTradeStatus() || 21 == rv.getTradeStatus()) {
                            market_stock_price_tv.setText("停牌");
                            pricestr = "停牌";
                            isting = true;
                        } else {
                            String price = QWFormatUtils.formatPrice(mStock, rv.getNewPrice());
                            pricestr = price;
                            // A zero price appears as "--" in the view, but pricestr keeps the
                            // formatted "0.00".
                            if (price.equals("0.00")) {
                                price = "--";
                            }
                            market_stock_price_tv.setText(price);
                            isting = false;
                        }
                        double cje = rv.getTotalMoney();
                        market_stock_business_balance_tv.setText(Arith.div(cje, 100000000.0, 2) + "亿");//额
                        market_stock_cjl_num_tv.setText(Arith.div(rv.getTotalVolume(), 10000.0, 2) + "万");//成交量
                        market_stock_zf_num_tv.setText(rv.getAmplitude() + "");//振幅
                        market_stock_syl_num_tv.setText(rv.getPE());//市盈率

                        // Turns the formatted market value into a plain number string: it expands
                        // 亿 and 万 into zeros and drops the decimal point. formatBigNumber gives
                        // two decimals with a unit, so "12.50亿" becomes "125000000000", a hundred
                        // times 12.50亿.
                        String shizhistr = realtimeObj.getMarketValue();//市值
                        shizhistr = shizhistr.replace("亿", "00000000");
                        shizhistr = shizhistr.replace("万", "0000");
                        shizhistr = shizhistr.replace(".", "");

                        String ltshizhistr = realtimeObj.getCirculationValue();//流市值
                        ltshizhistr = ltshizhistr.replace("亿", "00000000");
                        ltshizhistr = ltshizhistr.replace("万", "0000");
                        ltshizhistr = ltshizhistr.replace(".", "");
                        // A total value of "--" shows "--" for both share counts. A circulating
                        // value of "--" alone shows "--" for the circulating share count only.
                        if ("--".equals(shizhistr)) {
                            market_stock_zgb_num_tv.setText("--");//总股本
                            market_stock_ltg_num_tv.setText("--");//流通股
                        } else {
                            // Both share counts are value divided by the newest price. A missing
                            // circulating value becomes 0 here and the circulating row shows "--"
                            // instead of a number.
                            double shizhi = Double.valueOf(shizhistr);
                            double newPrice = realtimeObj.getNewPrice();
                            double zgb = shizhi / newPrice;
                            double ltshizhi = "--".equals(ltshizhistr) ? 0 : Double.valueOf(ltshizhistr);
                            double ltg = ltshizhi / newPrice;
                            try {
                                // Dividing by 1e10 cancels the hundredfold shift from dropping the
                                // decimal point and converts to 亿. In the example above,
                                // 125000000000 / 100 / 1e8 = 12.5亿 when the price is 1.
                                market_stock_zgb_num_tv.setText(Arith.div(zgb, 10000000000.0, 2) + "亿");//总股本
                                market_stock_ltg_num_tv.setText("--".equals(ltshizhistr) ? "--" : Arith.div(ltg, 10000000000.0, 2) + "亿");//流通股
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        market_stock_wbi_num_tv.setText(rv.getEntrustRatio() + "");//委比
                        market_stock_sjl_num_tv.setText(rv.getPBRate());//市净率
                        market_stock_zsz_num_tv.setText(rv.getTotalMarketValue());//总市值
                    }
                    // isting is written only in the stock branch, so for an index it stays false
                    // and the index is always coloured by price direction.
                    if (isting) {
                        market_stock_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_fd_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_fdrate_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_high_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_low_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_open_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_huanshou_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_business_balance_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_liangbi_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_cjl_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_zf_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_syl_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_zgb_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_ltg_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_wbi_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_sjl_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                        market_stock_zsz_num_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_stop));
                    } else {
                        // Price, change and change rate share one colour from newest price against
                        // the previous close; high, low and open are each compared with the
                        // previous close on their own.
                        if (realtimeObj.getNewPrice() >= zuo_shp) {
                            market_stock_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                            market_stock_fd_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                            market_stock_fdrate_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                        } else {
                            market_stock_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                            market_stock_fd_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                            market_stock_fdrate_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                        }
                        if (realtimeObj.getHighPrice() >= zuo_shp) {
                            market_stock_high_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                        } else {
                            market_stock_high_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                        }
                        if (realtimeObj.getLowPrice() >= zuo_shp) {
                            market_stock_low_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                        } else {
                            market_stock_low_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                        }
                        if (realtimeObj.getOpenPrice() >= zuo_shp) {
                            market_stock_open_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_rise));
                        } else {
                            market_stock_open_price_tv.setTextColor(context.getResources().getColor(R.color.market_self_price_down));
                        }
                    }

                    // Stores the previous close on the shared Stock that later data-center
                    // requests and K-line models are built from.
                    mStock.setPreClosePrice(realtimeObj.getPreClosePrice());

                    if (QWQuoteBase.isIndex(mStock)) {
                        mRealtimeViewModel = new RealtimeViewModel();
                        mRealtimeViewModel.setRealtime(realtimeObj);

                    } else {
                        mRealtimeViewModel = new RealtimeViewModel();
                        mRealtimeViewModel.setRealtime(realtimeObj);
                    }
                    // Binds the chart to the current K-line model on every quote reply; this is
                    // where a model made by RefreshKx reaches the view.
                    market_stock_1_qkline.setData(mKlineViewModel);
                    break;
                // K线数据
                case 6002: {
                    ArrayList<StockKline.Item> klineItems = datamessage.getMessageData((ArrayList<StockKline.Item>) null);
                    ArrayList<StockKline.Item> datas = mKlineViewModel.getStockDatas();
                    int dataAdded = 0;
                    if (null == datas || 0 == datas.size()) {
                        // The "left" tag comes from onLeftDataChanged, so a page of older items is
                        // ignored when there is no first page to attach it to.
                        if ("left".equals(datamessage.getUserInfo())) {
                            break;
                        }
                        datas = klineItems;
                    } else if (null == klineItems || 0 == klineItems.size()) {

                    } else if (datas.get(0).date == klineItems.get(0).date) {

                    } else {
                        // dataAdded tells the chart how many items went in front, e.g. 120 held
                        // plus 100 older gives 220 items and dataAdded 100, so the chart can shift
                        // its indexes.
                        dataAdded = klineItems.size();
                        datas.addAll(0, klineItems);
                    }
                    mKlineViewModel.setStockDatas(datas);
                    if (null != market_stock_1_qkline) {
                        market_stock_1_qkline.dataAdded(dataAdded);
                        market_stock_1_qkline.invalidate();
                    }
                    // Clearing the flag lets onLeftDataChanged ask for the next older page.
                    mIsKlineDataLoading = false;
                    break;
                }

                // One opening step: apply the current height, make the panel visible with the
                // open-state icon, then move nowHeight 2 pixels up for the next message.
                case 1:
                    changeHeight();
                    market_stock_down_show_lin.setVisibility(View.VISIBLE);
                    market_stock_down_show_iv.setImageResource(R.mipmap.downshow);
                    nowHeight = nowHeight + 2;
                    break;
                // One closing step: apply the height, move 2 pixels down, and once it reaches 0 or
                // less hide the panel and show the closed-state icon.
                case 2:
                    changeHeight();
                    nowHeight = nowHeight - 2;
                    if ((nowHeight <= 0)) {
                        market_stock_down_show_lin.setVisibility(View.GONE);
                        market_stock_down_show_iv.setImageResource(R.mipmap.downshow2);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Whether the current stock is shown as suspended; it greys out every figure in the realtime
     * branch.
     */
    private boolean isting;

    public void hideFocusInfoWin() {

    }

    @Override
    public void onUnFocus(KlineViewModel klineViewModel, MyKlineView klineView) {
        hideFocusInfoWin();
    }

    @Override
    public void onFocus(int index, KlineViewModel klineViewModel, MyKlineView klineView) {

    }

    /**
     * When left falls below 100 and no load is running, asks for 100 items ending before the
     * earliest held item, tagged "left" so the 6002 branch prepends them.
     */
    @Override
    public void onLeftDataChanged(int left, KlineViewModel klineViewModel, MyKlineView klineView) {
        if (left < 100 && !mIsKlineDataLoading) {
            mIsKlineDataLoading = true;
            ArrayList<StockKline.Item> klineItems = mKlineViewModel.getStockDatas();
            // With no items held nothing is requested, yet the loading flag stays set until a
            // later reply clears it.
            if (null == klineItems || 0 == klineItems.size()) {

            } else {
                StockKline.Item item = klineItems.get(0);
                h5DataCenter.loadKline(mStock, item.getDate(), item.getTime(), mPeroid, 100, mHandler, "left");
            }
        }
    }

    /**
     * A mode change clears the held items and reloads the first page for the current period, so
     * the reply replaces the data.
     */
    @Override
    public void onKlineModeChanged(int mode) {
        mKlineViewModel.setStockDatas((ArrayList<StockKline.Item>) null);
        int peroid = QWQuoteBase.getKlinePeroid(mStock, mPeroid);
        loadKlineData(peroid);
    }

    @Override
    public void clickToLandScape() {
    }

    /**
     * Requests the newest 120 items, with zero date and time and no tag, so the 6002 branch treats
     * the reply as a fresh load when the model is empty.
     */
    private void loadKlineData(int period) {
        if (mStock != null) {
            H5DataCenter.getInstance().loadKline(mStock, 0L, 0L, period, 120, mHandler, null);
        }
    }

    @Override
    public void setTimerInterval() {

    }

    /**
     * Runs on each QWTimer tick while registered, doing the same connected-only refresh of quote
     * and chart as onResume.
     */
    @Override
    public void onTimer() {
        /*网络监测*/
        ConnectionDetector isConnect = new ConnectionDetector(getActivity().getApplicationContext());
        if (isConnect.isConnectingToInternet()) {
            RefreshStockDatas();

            RefreshKx();
        }
    }

    /**
     * Unregistering here pairs with the register in onResume, so no refresh runs while the
     * fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        /*停止刷新数据定时器*/
        QWTimer.getInstance().remove(this);
    }

    float mLastTouchX;
    int oldKlineWidth;
    private float currentDistance = 0f;
    private float lastDistance = -1f;

    /**
     * Returns true, so touches on the chart container end here and are not handled further by that
     * view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        return true;
    }

    /**
     * Redraws the chart from its current model.
     */
    public void invalidateKlineView() {
        market_stock_1_qkline.invalidate();
    }

    /**
     * Forwards to the chart the number of items put in front of its data, as the 6002 branch does
     * after a left page.
     */
    public void dataAdded(int dataAdded) {
        market_stock_1_qkline.dataAdded(dataAdded);
    }
}
