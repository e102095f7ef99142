/*
 * Runs one buy or sell order screen inside TradeDetailActivity, whose startFlag picks the mode. A
 * stock can come from the activity, from a tapped row of the child position list, or from a stock
 * search, and each path ends in showKLine. showKLine requests a quote and trend data from
 * H5DataCenter, and both replies go to mHandler. Quotes fill the price field, which starts a
 * can-buy query, while trend data opens the chart by stepping its height through messages to
 * handler. Orders pass checkCondition and a confirm dialog, then go out as one Retrofit entrust
 * call, while QWTimer repeats the loads while the fragment is resumed and shown.
 */
package com.obleto.maji.ui.trade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.ta.utdid2.android.utils.StringUtils;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.ScreenUtils;
import com.obleto.maji.tools.StockUtils;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.market.PerStock.MarketStockWudFragment;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.widget.Market.MyQwTrendViewTouchable2;

import io.rong.eventbus.EventBus;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as click listener for the price steppers and the order button, as Handler.Callback for
 * handler (chart steps and the first stock search), and as the QWTimer callback.
 */
public class TradeSellBuyFragment extends Fragment implements View.OnClickListener, Handler.Callback,QWTimer.ITimerCallback {

    /**
     * Chart whose height is animated or dragged between 0 and a quarter of the screen height.
     */
    public MyQwTrendViewTouchable2 mQwTrendView;
    public EditText pos_stock_code;
    public Button buy_sell_btn;
    public EditText buy_sell_num_edt;
    public MarketStockWudFragment marketStockWudFragment;
    public TextView tv_can_buy;
    public ScrollView scrollView;


    private Context context;
    private boolean isFragmentOpen;
    private TradeMyPositionFragment tradeMyPositionFragment;
    /**
     * Target chart height in pixels: a quarter of the screen height when open, or 0 after an
     * upward release closes it. The touch listener reads 0 as collapsed.
     */
    private int maxHeight = 0;
    /**
     * Height currently applied to mQwTrendView by changeHeight. showKLine resets it to 0, so the
     * open animation starts from nothing.
     */
    private int nowHeight = 0;
    private TradeDetailActivity tradeDetailActivity;
    /**
     * Main-thread handler with this fragment as its callback. Background threads post chart height
     * steps to it.
     */
    private Handler handler;
    private EditText code_num;
    /**
     * While true, each quote overwrites code_num with the latest price. Stepping the price or a
     * second touch on the field clears it, and showKLine sets it again for a new stock.
     */
    private boolean isChangePrice = true;
    private TextView trade_zt_num_tv;
    private TextView trade_dt_num_tv;
    private double codeNum = 0;
    /**
     * Filled from the can-buy reply and compared to buy quantities in checkCondition. It stays 0
     * until the first successful reply.
     */
    private double enable_buy_amount;
    /**
     * Set from a tapped position row, and again from matching position data on each can-buy reply.
     * Sell quantities may not exceed it.
     */
    private int canSellCount;
    /**
     * Gate for setCanBuyCount. It is cleared after a non-empty price edit and set back when a
     * can-buy reply or failure arrives.
     */
    private boolean isGetPriceOk = true;
    private CustomProgressDialog progressDialog=null;

    private DialogUtil dialogUtil;
    private TextView tv_dialog_account;
    private TextView tv_dialog_stock_name;
    private TextView tv_dialog_stock_num;
    private TextView tv_dialog_stock_code;
    private TextView tv_dialog_price;


    /**
     * When true, arriving trend data does not run doShowKLine. showKLine clears it, and a vertical
     * drag sets it so the drag owns the chart height.
     */
    private boolean isHidenKLine=true;
    private String stockType;
    private String codeName;
    private String stockCode;
    private TrendViewModel mTrendViewModel;
    Stock mStock;
    /**
     * Boxed so that null can mean the drag direction is not decided yet. It is reset on each
     * ACTION_DOWN.
     */
    private Boolean mIsHorizontal;
    private int downX;
    private int downY;
    private ViewModel mRealtimeViewModel;
    /**
     * Latest quote from mHandler case 3001. Trend updates attach it to mTrendViewModel.
     */
    private Realtime realtimeObj;
    private RealtimeViewModel realtimeViewModel;

    /**
     * Receives H5DataCenter results for the current stock: 6001 trend data, 3001 realtime quotes,
     * and 3002 results from the second query of a search.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
            switch (msg.what) {
                case 6001: {
                    // Skipped while a drag has taken over the chart, so periodic trend loads do
                    // not reopen it.
                    if (!isHidenKLine) {
                        // The open height is restored here because an upward release may have set
                        // maxHeight to 0.
                        maxHeight = ScreenUtils.getScreenHeight(context) / 4;
                        StockTrend.Data data = null;
                        StockTrend.Data data1 = datamessage.getMessageData(data);
                        mTrendViewModel.setTrends(data1);
                        mTrendViewModel.setRealtime(realtimeObj);
                        // Only US stocks and indexes are rebound here. RefreshKx1 binds the same
                        // model for every stock when loads start.
                        if (QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)) {
                            mQwTrendView.setTrendViewModel(mTrendViewModel);
                        }

                        doShowKLine(tradeDetailActivity.startFlag);
                    }
                }
                    break;
                case 3001: {
                    realtimeObj = new Realtime();
                    realtimeObj = datamessage.getMessageData(realtimeObj);

                    realtimeViewModel = new RealtimeViewModel();
                    realtimeViewModel.setRealtime(realtimeObj);

                    // Trade status 7 or 21 appends a marker in parentheses to the stock name and
                    // skips every price and count update for this quote.
                    if (7 == realtimeViewModel.getTradeStatus() || 21 == realtimeViewModel.getTradeStatus()) {
                        pos_stock_code.setText(mStock.getStockName() + "（停牌）");
                    } else {
                        // The previous close is copied into mStock before the view models are
                        // rebuilt, and index charts are redrawn to show the new quote.
                        mStock.setPreClosePrice(realtimeObj.getPreClosePrice());
                        if (QWQuoteBase.isIndex(mStock)) {
                            mRealtimeViewModel = new RealtimeViewModel();
                            mRealtimeViewModel.setRealtime(realtimeObj);
                            mQwTrendView.invalidate();
                        } else {
                            mRealtimeViewModel = new RealtimeViewModel();
                            mRealtimeViewModel.setRealtime(realtimeObj);
                        }
                        String nowPrice = realtimeObj.getNewPrice() + "";
                        double closePrice = realtimeObj.getPreClosePrice();
                        // Fills the limit prices and, unless the user has taken over the price,
                        // the price field. setCanBuyCount then queries with that price.
                        setUpOrLowPrice(nowPrice, closePrice);
                        setCanBuyCount();

                        double newPrice = realtimeObj.getNewPrice();


                    }
                }
                    break;
                case 3002: {
                    // Reached as the second step of a search. The first result becomes the current
                    // stock, and showKLine starts loading quotes and trends for it.
                    DataCenterMessage dataCenterMessage1 = (DataCenterMessage) msg.obj;
                    String filterStr = (String) dataCenterMessage1.getUserInfo();
                    ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                    ArrayList<Stock> SeachstockList1 = dataCenterMessage1.getMessageData(SeachstockList);
                    // Only the first search hit is used; an empty result list changes nothing.
                    if (SeachstockList1.isEmpty()) {
                        break;
                    }
                    mStock = SeachstockList1.get(0);
                    stockCode=mStock.getStockCode().trim();
                    stockType=mStock.getCodeType().trim();
                    codeName=mStock.getStockName().trim();
                    showKLine(tradeDetailActivity.startFlag);
                    break;
                }

            }
        }
    };

    /**
     * Binds the views, wires listeners and adds the position list and five-level child fragments.
     * It reads tradeDetailActivity.startFlag, so onAttach must have run first.
     */
    private void initView(View v) {
        tv_can_buy = (TextView) v.findViewById(R.id.tv_can_buy);
        trade_zt_num_tv = (TextView) v.findViewById(R.id.trade_zt_num_tv);
        trade_dt_num_tv = (TextView) v.findViewById(R.id.trade_dt_num_tv);
        // The bitmap is decoded only to read its width, which both the price layout and
        // pos_stock_code take.
        Bitmap code_bg_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.trade_code_bg);
        RelativeLayout num_tv_layout = (RelativeLayout) v.findViewById(R.id.num_tv_layout);
        ViewGroup.LayoutParams pp = num_tv_layout.getLayoutParams();
        pp.width = code_bg_bitmap.getWidth();
        num_tv_layout.setLayoutParams(pp);
        RelativeLayout code_sub_layout = (RelativeLayout) v.findViewById(R.id.code_sub_layout);
        code_sub_layout.setOnClickListener(this);
        RelativeLayout code_add_layout = (RelativeLayout) v.findViewById(R.id.code_add_layout);
        code_add_layout.setOnClickListener(this);
        code_num = (EditText) v.findViewById(R.id.code_num);


        // Every change of the price text can trigger a new can-buy query, gated by isGetPriceOk.
        code_num.addTextChangedListener(new EditChangedListener());
        // The count is kept per listener, so every touch from the second one on the price field
        // turns off auto-fill from live quotes. Returning false lets the EditText still handle the touch.
        code_num.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touch_flag++;
                if (touch_flag >= 2) {
                    isChangePrice = false;
                }
                return false;
            }
        });
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        pos_stock_code = (EditText) v.findViewById(R.id.pos_stock_code);
        pos_stock_code.setWidth(code_bg_bitmap.getWidth());

        pos_stock_code.setInputType(InputType.TYPE_NULL);//禁止EditText的编辑

        mQwTrendView = (MyQwTrendViewTouchable2) v.findViewById(R.id.market_bk_detail_fst);

        buy_sell_btn = (Button) v.findViewById(R.id.buy_sell_btn);
        buy_sell_btn.setOnClickListener(this);
        buy_sell_num_edt = (EditText) v.findViewById(R.id.buy_sell_num_edt);

        // tradeMyPositionFragment must exist before onStart, which sets a click listener on its
        // list.
        tradeMyPositionFragment = new TradeMyPositionFragment();
        getChildFragmentManager().beginTransaction().add(R.id.my_position_layout, tradeMyPositionFragment).commit();

        //五档买卖
        marketStockWudFragment = new MarketStockWudFragment();
        getChildFragmentManager().beginTransaction().add(R.id.trade_five_day, marketStockWudFragment).commit();

        // startFlag 0 shows the buy styling and texts; any other value shows the sell ones.
        if (tradeDetailActivity.startFlag == 0) {
            buy_sell_btn.setBackgroundResource(R.mipmap.trade_buy_btn_bg);
            buy_sell_btn.setText("买入");
            buy_sell_btn.setTextColor(getResources().getColor(R.color.white));
            tv_can_buy.setText("可买0股");
            buy_sell_num_edt.setHint("买入数量");
        } else {
            buy_sell_btn.setBackgroundResource(R.mipmap.trade_sell_buy_bg);
            buy_sell_btn.setText("卖出");
            buy_sell_btn.setTextColor(getResources().getColor(R.color.orange));
            tv_can_buy.setText("可卖0股");
            buy_sell_num_edt.setHint("卖出数量");
        }

    }

    /**
     * Does nothing unless both name and code are non-empty. With a type as well, it loads data at
     * once. Without a type, it searches by code: the reply reaches handleMessage case 3002, which
     * searches again into mHandler case 3002, which then calls showKLine.
     */
    public void initData(String codeName,String stockCode,String stockType) {
        if(!StringTools.isEmptyStr(codeName)&&!StringTools.isEmptyStr(stockCode)) {
            this.codeName=codeName;
            this.stockCode=stockCode;
            this.stockType=stockType;
            pos_stock_code.setText(stockCode + " " + codeName);
            marketStockWudFragment.setmStock(codeName,stockCode,stockType);
            // A fresh TrendViewModel drops the trend of the previous stock.
            mTrendViewModel = new TrendViewModel();
            // The existing Stock object is reused and its fields overwritten, so anything holding
            // mStock sees the new stock.
            if (mStock == null) {
                mStock = new Stock();
            }
            mStock.setStockCode(stockCode);
            mStock.setStockName(codeName);
            mStock.setCodeType(stockType);
            if(!StringTools.isEmptyStr(codeName)&&!StringTools.isEmptyStr(stockCode)&&!StringTools.isEmptyStr(stockType)) {
                showKLine(tradeDetailActivity.startFlag);
            }else{
                // The first search goes to handler, not mHandler; see handleMessage case 3002.
                H5DataCenter.getInstance().queryStocks(stockCode, 1, handler, null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rows of the child position list carry name, code, type and sellable amount in TextViews.
        // Tapping one switches this fragment to that stock.
        tradeMyPositionFragment.my_position_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chart stays hidden until new trend data reopens it.
                if(mQwTrendView!=null) {
                    mQwTrendView.setVisibility(View.GONE);
                }

                TextView code_name = (TextView) view.findViewById(R.id.code_name);
                TextView stock_code = (TextView) view.findViewById(R.id.stock_code);
                TextView stock_type = (TextView) view.findViewById(R.id.stock_type);
                TextView code_can_use = (TextView) view.findViewById(R.id.code_can_use);
                // The sellable amount comes from the row text, so sell checks work before any
                // can-buy reply.
                canSellCount= Integer.parseInt(code_can_use.getText() + "");
                codeName = code_name.getText() + "";
                stockCode = stock_code.getText() + "";
                stockType=stock_type.getText() + "";
                pos_stock_code.setText(stockCode);

                initData(codeName,stockCode,stockType);
                if(!StringTools.isEmptyStr(codeName)&&!StringTools.isEmptyStr(stockCode)&&!StringTools.isEmptyStr(stockType)) {
                    showKLine(tradeDetailActivity.startFlag);
                }else{
                    H5DataCenter.getInstance().queryStocks(stockCode, 1, handler, null);
                }
            }
        });
        // Passes false while shown. onHiddenChanged and onDestroyView pass true when the fragment
        // is hidden or its view is gone.
        tradeMyPositionFragment.setTimerTask(false);
    }

    /**
     * Order matters here: handler is created before initData, which may hand it to a stock search.
     * initView runs first because initData uses pos_stock_code and marketStockWudFragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        isFragmentOpen = true;
        // The open height is a quarter of the screen, for example 480 px on a screen 1920 px tall.
        maxHeight = ScreenUtils.getScreenHeight(context) / 4;
        View rootView = inflater.inflate(R.layout.trade_buyin_fragment, container, false);
        handler = new Handler(this);
        initView(rootView);
        initData(tradeDetailActivity.getStock_name(),tradeDetailActivity.getStock_code(),tradeDetailActivity.getCode_type());
        tradeDetailActivity.setTitleClickListener();
        // The activity forwards its touch events to mTouchListener, which handles swipes and chart
        // resizing.
        tradeDetailActivity.registerMyTouchListener(mTouchListener);
        return rootView;
    }


    /**
     * Resets state for a newly chosen stock. Then, when online and the fragment is open, it
     * requests a quote (3001) and trend data (6001), both delivered to mHandler.
     */
    public void showKLine(int startFlag){
        isChangePrice=true;
        isHidenKLine=false;
        nowHeight=0;
        if(context!=null) {
            ConnectionDetector isConnect = new ConnectionDetector(context);
            if (isConnect.isConnectingToInternet()&& isFragmentOpen) {
                RefreshStockDatas();
                RefreshKx1();
                loadTrendData();
            }
        }
    }
    /**
     * Opens the chart by animation. changeHeight applies the current height, then a background
     * thread posts message 1 to handler about every millisecond until nowHeight reaches maxHeight.
     * The thread only reads nowHeight; handleMessage on the main thread raises it.
     */
    public void doShowKLine(final int startFlag) {

        if (mQwTrendView != null && mStock != null) {
            if(!isHidenKLine){
                if(tradeDetailActivity.marketSeachFragment!=null&&!tradeDetailActivity.marketSeachFragment.isHidden()){
                    mQwTrendView.setVisibility(View.GONE);
                }
                changeHeight(startFlag);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (nowHeight < maxHeight) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);

                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Applies nowHeight as the chart height and makes the chart visible, but does nothing once
     * nowHeight exceeds maxHeight. The cast to LinearLayout.LayoutParams requires the chart's
     * parent in the layout to be a LinearLayout.
     */
    private void changeHeight(final int startFlag) {
        if (mQwTrendView != null && nowHeight <= maxHeight) {
            if (mQwTrendView.getVisibility() == View.GONE) {
                mQwTrendView.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams k_params = (LinearLayout.LayoutParams) mQwTrendView.getLayoutParams();
            k_params.height = nowHeight;
            mQwTrendView.setLayoutParams(k_params);
        }
    }



    /**
     * Runs on handler. Message 1 is one animation step, 2 applies a height set elsewhere, and 3002
     * is the first search result from initData or a row tap.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // A step applies the current height and then adds 3 px, or only the remaining gap when
            // less than 3 is left. With maxHeight 481, nowHeight goes 0, 3, 6 … 480, then 481; at
            // a gap of 0 any queued steps add nothing.
            case 1:
                changeHeight(tradeDetailActivity.startFlag);
                int sumHeight = (maxHeight - nowHeight);
                if (sumHeight < 3) {
                    nowHeight = nowHeight + sumHeight;
                } else {
                    nowHeight = nowHeight + 3;
                }
                break;
            case 2:
                changeHeight(tradeDetailActivity.startFlag);
                break;
            // Takes the first hit, then queries the same code again with mHandler as the target;
            // its case 3002 calls showKLine. The five-level fragment switches stock at once.
            case 3002: {
                DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                ArrayList<Stock> SeachstockList1 = datamessage.getMessageData(SeachstockList);
                if (SeachstockList1.isEmpty()) {
                    break;
                }
                mStock = SeachstockList1.get(0);
                stockCode = mStock.getStockCode().trim();
                stockType=mStock.getCodeType().trim();
                codeName = mStock.getStockName().trim();
                H5DataCenter.getInstance().queryStocks(stockCode,1,mHandler,null);
                marketStockWudFragment.setmStock(codeName,stockCode,stockType);
                break;
            }

        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The steppers move the price by 0.01 and round to two places, so 10.00 becomes 9.99
            // or 10.01. Empty text and the "--" placeholder are left alone, and stepping clears
            // isChangePrice so later quotes no longer replace the price.
            case R.id.code_sub_layout:
                if (!StringTools.isEmptyStr(code_num.getText() + "") && !"--".equals(code_num.getText() + "")) {
                    codeNum = Arith.sub(Double.parseDouble(code_num.getText() + ""), 0.01);
                    code_num.setText(Arith.roundByScale(codeNum, 2) + "");
                    isChangePrice = false;
                }
                break;
            case R.id.code_add_layout:
                if (!StringTools.isEmptyStr(code_num.getText() + "") && !"--".equals(code_num.getText() + "")) {
                    codeNum = Arith.add(Double.parseDouble(code_num.getText() + ""), 0.01);
                    code_num.setText(Arith.roundByScale(codeNum, 2) + "");
                    isChangePrice = false;
                }
                break;
            // The code check uses the text shown in pos_stock_code, not the stockCode field. After
            // checkCondition passes, startFlag 0 buys, 1 sells, and any other value does nothing.
            case R.id.buy_sell_btn:
                String buySellNum = buy_sell_num_edt.getText() + "";
                String stockCode = pos_stock_code.getText() + "";
                boolean condition = checkCondition(stockCode, buySellNum);
                if (condition) {
                    if (tradeDetailActivity.startFlag == 0) {
                        doBuy();
                    } else if (tradeDetailActivity.startFlag == 1) {
                        doSell();
                    }
                }
                break;
        }
    }

    /**
     * Sends one entrust request for the current stock with the quantity and price as typed. flag
     * is sent as entrust_bs: 1 from doBuy, 2 from doSell. Offline it only shows a message, and
     * exceptions thrown while building the request are caught and logged, so no request goes out
     * then.
     */
    private void doBuyOrSell(final int flag) {
        try {
            int netWrokState = NetUtil.getNetWrokState(context);
            if (netWrokState == -1) {
                Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();

            } else {
                JSONObject json = new JSONObject();
                json.put("busin_account", CompanyInfo.busin_account);
                json.put("prod_code", mStock.getStockCode());
                json.put("entrust_amount", buy_sell_num_edt.getText() + "");
                json.put("entrust_bs", flag);
                json.put("entrust_prop", "0");
                json.put("entrust_type", "0");
                // entrust_price is sent as a number while entrust_amount stays as the typed text.
                json.put("entrust_price", Double.parseDouble(code_num.getText() + ""));
                json.put("password", CompanyInfo.pwd);
                // getExchange_type(2) gives the order-side market codes, which differ from those
                // of the can-buy query.
                json.put("aasexch_type", getExchange_type(2));
                json.put("company_id", CompanyInfo.company_id);
                json.put("access_token", ApplicationSession.access_token);

                Call<String> func = RetrofitUtils.getApiTrade().func_entrust_save(json.toString());
                // One progress dialog is created on first use and reused for later orders;
                // setOnCancelListenr is handed the pending call.
                if(progressDialog==null){
                    progressDialog=CustomProgressDialog.createDialog(context);
                }
                progressDialog.show();
                progressDialog.setOnCancelListenr(func);
                func.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                            }
                            // Retrofit leaves body null on a non-success status, and then nothing
                            // is shown.
                            String body = response.body();
                            if (body != null) {
                                JSONObject json = new JSONObject(body);
                                String error_no = json.getString("error_no");
                                // error_no 0 shows the returned entrust_no. 20 posts LoginOutEvent
                                // and shows error_info, and any other code shows error_info
                                // followed by the number.
                                if (Integer.parseInt(error_no) == 0) {
                                    String entrust_no = json.getString("entrust_no");
                                    DialogUtil.showSimpleDialog(context, "提示", "委托已提交,合同号为 : " + entrust_no, "确定", null);
                                } else if (Integer.parseInt(error_no) == 20){
                                    String error_info = json.getString("error_info");
                                    EventBus.getDefault().post(new LoginOutEvent("login_out",""));
                                    Toast.makeText(context, error_info,Toast.LENGTH_LONG).show();
                                }else{
                                    String error_info = json.getString("error_info");
                                    Toast.makeText(context, error_info + error_no, Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if(progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        // The message tells the user to check the network and then look up the
                        // order results.
                        Toast.makeText(context, "委托请求失败，请检查网络后查询委托结果", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 买入处理
     */
    private void doBuy() {
        // The OK button of the confirm dialog dismisses it and sends the buy with flag 1.
        // dialogUtil is replaced on each tap of the order button.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogUtil != null) {
                    dialogUtil.dismiss();
                }
                doBuyOrSell(1);

            }
        };

        dialogUtil = new DialogUtil(tradeDetailActivity, okListener);
        View contentView = tradeDetailActivity.getLayoutInflater().inflate(R.layout.trade_sell_dialog, null);
        dialogUtil.setTitle("委托买入确认");
        dialogUtil.addDialogContent(contentView);
        dialogUtil.setRightText("确定买入");
        // The dialog shows the field values at the moment it opens, and doBuyOrSell reads the
        // fields again on confirm.
        initDialogContent(contentView);

        dialogUtil.show();
    }

    /**
     * 卖出处理
     */
    private void doSell() {
        // Works like doBuy but with the sell title and flag 2.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogUtil != null) {
                    dialogUtil.dismiss();
                }
                doBuyOrSell(2);

            }
        };

        dialogUtil = new DialogUtil(tradeDetailActivity, okListener);
        View contentView = tradeDetailActivity.getLayoutInflater().inflate(R.layout.trade_sell_dialog, null);
        dialogUtil.setTitle("委托卖出确认");
        dialogUtil.addDialogContent(contentView);
        dialogUtil.setRightText("确定卖出");
        initDialogContent(contentView);
        dialogUtil.show();
    }


    /**
     * Shows account, name, code, quantity and price. Name and code come from the fields set by
     * initData or a search, not from pos_stock_code.
     */
    private void initDialogContent(View contentView) {
        tv_dialog_account = (TextView) contentView.findViewById(R.id.tv_dialog_account);
        tv_dialog_stock_name = (TextView) contentView.findViewById(R.id.tv_dialog_stock_name);
        tv_dialog_stock_num = (TextView) contentView.findViewById(R.id.tv_dialog_stock_num);
        tv_dialog_stock_code = (TextView) contentView.findViewById(R.id.tv_dialog_stock_code);
        tv_dialog_price = (TextView) contentView.findViewById(R.id.tv_dialog_price);

        tv_dialog_account.setText(CompanyInfo.busin_account);
        tv_dialog_stock_name.setText(codeName);
        tv_dialog_stock_code.setText(stockCode);
        tv_dialog_stock_num.setText(buy_sell_num_edt.getText() + "");
        tv_dialog_price.setText(code_num.getText() + "");
    }

    /**
     * 买入卖出条件的判断
     */
    private boolean checkCondition(String stockCode, String buySellNum) {
        // Returns true only when every check passes; each failure shows one message and stops.
        // Checks run in this order: network, price above 0, quantity present, at most
        // 1,000,000,000, multiple of 100, then per mode above 0 and within enable_buy_amount or
        // canSellCount, and last a non-empty code. Example: "250" fails the multiple-of-100 check;
        // "0" passes it and fails the zero check.
        boolean flag = false;
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        if (!connectionDetector.isConnectingToInternet()) {
            Toast.makeText(context, "当前无网络，请检测网络", Toast.LENGTH_LONG).show();
        } else {
            // An empty or non-numeric price counts as 0, so it gets the same message as a zero
            // price.
            if (parsePriceOrZero(code_num.getText() + "") <= 0) {
                Toast.makeText(tradeDetailActivity, "委托金额必须大于0", Toast.LENGTH_SHORT).show();
            } else if (buySellNum.equals("")) {
                Toast.makeText(tradeDetailActivity, "请输入您买入证券的数量", Toast.LENGTH_SHORT).show();
            } else if (new BigInteger(buySellNum).compareTo(BigInteger.valueOf(1000000000L)) > 0) {
                Toast.makeText(tradeDetailActivity, "数量超上限了", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(buySellNum) % 100 != 0) {
                Toast.makeText(tradeDetailActivity, "买入的数量必须是100的倍数", Toast.LENGTH_SHORT).show();
            } else {
                if (tradeDetailActivity.startFlag == 0) {//买
                    if (Integer.parseInt(buySellNum) == 0) {
                        Toast.makeText(tradeDetailActivity, "买入的数量必须大于0", Toast.LENGTH_SHORT).show();
                        return flag;
                    }
                    // The int quantity is widened to double for this comparison. Before any
                    // can-buy reply enable_buy_amount is 0, and every buy is refused.
                    if (Integer.parseInt(buySellNum) > enable_buy_amount) {
                        Toast.makeText(tradeDetailActivity, "买入数量不能大于可买数量", Toast.LENGTH_SHORT).show();
                        return flag;
                    }
                } else {//卖
                    if (Integer.parseInt(buySellNum) == 0) {
                        Toast.makeText(tradeDetailActivity, "卖出的数量必须大于0", Toast.LENGTH_SHORT).show();
                        return flag;
                    }
                    if (Integer.parseInt(buySellNum) > canSellCount) {
                        Toast.makeText(tradeDetailActivity, "卖出数量不能大于可卖数量", Toast.LENGTH_SHORT).show();
                        return flag;
                    }
                }
                // The upper bound is checked before the first Integer.parseInt above.
                if (stockCode == null || stockCode.equals("")) {
                    Toast.makeText(tradeDetailActivity, "请输入股票代码", Toast.LENGTH_SHORT).show();
                } else {
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * Maps any text that Double.parseDouble rejects to 0: "" or "--" give 0, while "12.5" gives
     * 12.5.
     */
    private double parsePriceOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The host must be a TradeDetailActivity, or the cast throws. Most methods here read startFlag
     * and other members from it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        tradeDetailActivity = (TradeDetailActivity) activity;
    }

    /**
     * Registers for QWTimer ticks only while resumed; onPause removes the registration.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentOpen = true;
        QWTimer.getInstance().register(this);
    }

    /**
     * Requests a realtime quote for mStock; the reply arrives at mHandler as 3001.
     */
    private void RefreshStockDatas() {
        H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
    }

    /**
     * Binds the current trend view model to the chart, with axes drawn inside. Nothing happens
     * before a stock is set.
     */
    private void RefreshKx1() {
        if (mStock != null) {
            mQwTrendView.setIsDrawAxisInside(true);
            mQwTrendView.setTrendViewModel(mTrendViewModel);
        }
    }

    /**
     * Requests trend data for mStock; the reply arrives at mHandler as 6001.
     */
    private void loadTrendData() {
        H5DataCenter.getInstance().loadTrends(mStock, mHandler, null);
    }

    /**
     * Each tick repeats the three loads of showKLine without resetting what showKLine resets, so a
     * price the user set is kept.
     */
    @Override
    public void onTimer() {
        ConnectionDetector isConnect = new ConnectionDetector(context);
        if (isConnect.isConnectingToInternet() && isFragmentOpen) {
            RefreshStockDatas();
            RefreshKx1();
            loadTrendData();
        }

    }

    /**
     * Passes 10 to QWTimer as the tick interval, in QWTimer's own unit.
     */
    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(10);
    }

    /**
     * Replaces mStock without reloading. The next timer tick or showKLine uses it.
     */
    public void setStock(Stock mStock) {
        this.mStock = mStock;
    }

    /**
     * One-off quote request with its own handler. It refreshes the price fields and the can-buy
     * count but not the realtimeObj field, the view models or the chart.
     */
    public void queryNowPrice() {
        // 查询现价
        H5DataCenter.getInstance().loadRealtime(mStock, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                switch (msg.what) {
                    case 3001:


                        Realtime realtimeObj = new Realtime();
                        realtimeObj = datamessage.getMessageData(realtimeObj);

                        String nowPrice = realtimeObj.getNewPrice() + "";
                        double closePrice = realtimeObj.getPreClosePrice();
                        setUpOrLowPrice(nowPrice, closePrice);
                        setCanBuyCount();
                        break;
                }
            }
        }, null);
    }


    /**
     * For names StockUtils does not flag as ST, trade_zt_num_tv shows 110% and trade_dt_num_tv 90%
     * of the previous close, rounded to two places: a close of 10.00 gives 11 and 9. For ST names
     * both fields keep their old text. With isChangePrice set, the price field takes nowPrice, and
     * EditChangedListener reacts to that.
     */
    private void setUpOrLowPrice(String nowPrice, double closePrice) {

        if (!StockUtils.isSTStock(mStock.getStockName())) {//非ST
            trade_zt_num_tv.setText(Arith.roundByScale(Arith.mul(closePrice, 1.1), 2) + "");
            trade_dt_num_tv.setText(Arith.roundByScale(Arith.mul(closePrice, 0.9), 2) + "");
        }
        if (isChangePrice) {
            codeNum = Double.parseDouble(nowPrice);
            code_num.setText(Arith.roundByScale(codeNum, 2) + "");
        }
    }

    /**
     * Queries how many shares can be bought at the price in code_num. It returns without a request
     * when offline, when the price is empty, or while isGetPriceOk is false. Example: a quote sets
     * the price, afterTextChanged sends a query and clears the flag, so the direct call after
     * setUpOrLowPrice returns early until a reply arrives.
     */
    private void setCanBuyCount() {
        try {
            int netWrokState = NetUtil.getNetWrokState(context);
            if (netWrokState == -1) {
                Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();

            } else {
                if (StringTools.isEmptyStr(code_num.getText() + "")) {
                    return;
                }

                if (!isGetPriceOk) {
                    return;
                }

                JSONObject json = new JSONObject();
                json.put("busin_account", CompanyInfo.busin_account);
                json.put("password", CompanyInfo.pwd);
                json.put("company_id", CompanyInfo.company_id);
                json.put("access_token", ApplicationSession.access_token);

                json.put("stock_code", mStock.getStockCode());
                json.put("fund_account", CompanyInfo.busin_account);

                // Uses the can-buy market codes from getExchange_type(1).
                json.put("exchange_type", getExchange_type(1));
                json.put("entrust_price", code_num.getText() + "");
                json.put("entrust_prop", "0");
                Call<String> func = RetrofitUtils.getApiTrade().func_almostbuy_qry(json.toString());
                func.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // The flag is cleared on a response, and onFailure clears it
                            // as well.
                            isGetPriceOk = true;
                            String body = response.body();
                            if (body != null) {
                                JSONObject json = new JSONObject(body);
                                String error_no = json.getString("error_no");
                                if (Integer.parseInt(error_no) == 0) {
                                    // enable_buy_amount is stored in both modes. In sell mode the
                                    // label instead shows the enable_amount of the position whose
                                    // code equals stockCode.
                                    enable_buy_amount = json.getDouble("enable_buy_amount");
                                    if (tradeDetailActivity.startFlag == 0) {
                                        tv_can_buy.setText("可买" + Arith.getDouble(enable_buy_amount) + "股");

                                    } else {
                                        // If several positions match stockCode, the last match
                                        // sets canSellCount and the label.
                                        for (int i = 0; i < tradeMyPositionFragment.datas.size(); i++) {
                                            if (stockCode.equals(tradeMyPositionFragment.datas.get(i).getStock_code())) {
                                                canSellCount=tradeMyPositionFragment.datas.get(i).getEnable_amount();
                                                tv_can_buy.setText("可卖" + Arith.getDouble(tradeMyPositionFragment.datas.get(i).getEnable_amount()) + "股");

                                            }
                                        }
                                    }

                                }else  if (Integer.parseInt(error_no) == 20) {
                                    // Same handling as for order replies: error_no 20 posts
                                    // LoginOutEvent.
                                    String error_info = json.getString("error_info");
                                    EventBus.getDefault().post(new LoginOutEvent("login_out",""));
                                    Toast.makeText(context, error_info,Toast.LENGTH_LONG).show();
                                } else {
                                    String error_info = json.getString("error_info");
                                    Toast.makeText(context, error_info + error_no, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        isGetPriceOk = true;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties can-buy queries to the price field. Each change calls setCanBuyCount first and only
     * then closes the gate, so the first change after a reply sends a query and later changes
     * before the next reply send none. Clearing the field leaves the gate as it is.
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            setCanBuyCount();
            if (!StringTools.isEmptyStr(s + "")) {
                isGetPriceOk = false;
            }
        }
    }


    /**
     * 获取市场编号
     *
     * @param flag 1表示查可买可卖用的编号 2表示买入卖出用的编号
     */
    public String getExchange_type(int flag) {
        // Both sides are upper-cased, so the type match ignores case. Flag 1 maps XSHG.esb to D,
        // other XSHG types to 1, XSHE.esb to H and other XSHE types to 2. Flag 2 gives A0D, A01,
        // A0H and A02 in the same cases, and any other type or flag falls through to "1".
        if (flag == 1) {//可买可卖的市场编号
            if (mStock.getCodeType().toUpperCase().startsWith("XSHG".toUpperCase())) {
                return mStock.getCodeType().toUpperCase().equals("XSHG.esb".toUpperCase()) ? "D" : "1";
            } else if (mStock.getCodeType().toUpperCase().startsWith("XSHE".toUpperCase())) {
                return mStock.getCodeType().toUpperCase().equals("XSHE.esb".toUpperCase()) ? "H" : "2";
            }
        } else if (flag == 2) {
            if (mStock.getCodeType().toUpperCase().startsWith("XSHG".toUpperCase())) {
                return mStock.getCodeType().toUpperCase().equals("XSHG.esb".toUpperCase()) ? "A0D" : "A01";
            } else if (mStock.getCodeType().toUpperCase().startsWith("XSHE".toUpperCase())) {
                return mStock.getCodeType().toUpperCase().equals("XSHE.esb".toUpperCase()) ? "A0H" : "A02";
            }
        }
        return "1";
    }

 /**
  * Turns activity touches into two gestures. A horizontal swipe over 50 px switches the activity's
  * tab. A vertical drag resizes the chart live and on release snaps it open or closed, but only
  * when stockCode is set.
  */
 private TradeDetailActivity.MyTouchListener mTouchListener=new TradeDetailActivity.MyTouchListener() {
     @Override
     public void onTouchEvent(MotionEvent event) {
         int action = event.getAction();
         switch (action) {
             case MotionEvent.ACTION_DOWN:
                 // A new gesture clears the decided direction and the activity's isMoveed, which
                 // allows one tab switch per gesture.
                 mIsHorizontal = null;
                 tradeDetailActivity.isMoveed = false;
                 downX = (int) event.getX();
                 downY = (int) event.getY();

                 break;
             case MotionEvent.ACTION_MOVE:
                 float lastX = event.getX();
                 float lastY = event.getY();
                 float dx = lastX - downX;
                 float dy = lastY - downY;

                 // Moves are ignored until one of them passes the threshold of
                 // judgeScrollDirection.
                 if (mIsHorizontal == null) {//方向未定
                     if (!judgeScrollDirection(dx, dy)){//判断滑动方向
                         break;
                     }
                 }

                 if(mIsHorizontal) {
                     break;
                 }
                 if(StringUtils.isEmpty(stockCode)){
                     break;
                 }
                 int sumY= (int) event.getY()-downY;

                 // With maxHeight 0 the chart is closed, so only a downward drag counts: it opens
                 // the chart by the drag distance, capped at a quarter screen. On a 1920 px screen
                 // a 200 px drag gives 200 and a 600 px drag gives 480. Otherwise only an upward
                 // drag counts, shrinking from maxHeight: 480 minus a 100 px drag gives 380.
                 if(maxHeight==0){
                     if(sumY<0){
                         break;
                     }
                     if (Math.abs(sumY) >= ScreenUtils.getScreenHeight(context) / 4) {
                         nowHeight = ScreenUtils.getScreenHeight(context) / 4;
                     }else{
                         nowHeight=Math.abs(sumY);
                     }
                 }else{
                     if(sumY>0){
                         break;
                     }
                     nowHeight = maxHeight-Math.abs(sumY);
                 }

                 // Setting isHidenKLine stops trend data from restarting the open animation during
                 // the drag. The new height is applied through message 2 to handler, posted from a
                 // new thread.
                 isHidenKLine=true;
                 new Thread(new Runnable() {
                     @Override
                     public void run() {
                         Message msg = Message.obtain();
                         msg.what = 2;
                         handler.sendMessage(msg);
                     }
                 }).start();

                 break;
             // On release, only a direction already decided during the move acts.
             case MotionEvent.ACTION_UP:
                 int sumX= (int) event.getX()-downX;
                 sumY= (int) event.getY()-downY;
                 if(mIsHorizontal!=null){
                     if(mIsHorizontal){
                         // In buy mode a left swipe past 50 px clicks trade_sell_tv. In sell mode
                         // a right swipe clicks trade_buyin_tv and a left swipe clicks
                         // trade_cancle_tv.
                         if(tradeDetailActivity.startFlag == 0){
                             if(!tradeDetailActivity.isMoveed){
                                 tradeDetailActivity.isMoveed=true;
                                 if(sumX < -50) { // 向左,切换到卖出
                                     tradeDetailActivity.trade_sell_tv.performClick();
                                 }
                             }
                         }else if(tradeDetailActivity.startFlag == 1){
                             if(!tradeDetailActivity.isMoveed){
                                 tradeDetailActivity.isMoveed=true;
                                 if(sumX > 50) { // 向右切换到买入
                                     tradeDetailActivity.trade_buyin_tv.performClick();
                                 }else if (sumX < -50) { // 向左 切换到撤单
                                     tradeDetailActivity.trade_cancle_tv.performClick();
                                 }
                             }
                         }
                     }else{
                         // A vertical release past 50 px snaps the chart: down sets maxHeight and
                         // nowHeight to a quarter screen, up sets both to 0. Shorter drags keep
                         // the height from the last move.
                         if(!StringUtils.isEmpty(stockCode)){
                             if(sumY>50){
                                 maxHeight = ScreenUtils.getScreenHeight(context) / 4;
                                 nowHeight= maxHeight;
                                 Message msg = Message.obtain();
                                 msg.what = 2;
                                 handler.sendMessage(msg);
                             }else if(sumY<-50){
                                 maxHeight = 0;
                                 nowHeight= maxHeight;
                                 Message msg = Message.obtain();
                                 msg.what = 2;
                                 handler.sendMessage(msg);
                             }
                         }
                     }
                 }

                 break;
             default:
                 break;
         }
     }

 };
    /**
     * Hiding stops the timer-driven loads through isFragmentOpen and passes the hidden state on to
     * the timer of the position list.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isFragmentOpen = !hidden;
        tradeMyPositionFragment.setTimerTask(hidden);
    }

    /**
     * Passes true to the position list's setTimerTask once this view is gone, as when hidden.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tradeMyPositionFragment.setTimerTask(true);
    }


    /**
     * Loads stop while paused, because onTimer and showKLine check isFragmentOpen.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFragmentOpen = false;
        QWTimer.getInstance().remove(this);
    }
    /**
     * Decides the direction once one axis has moved more than 30 px and more than twice the other.
     * Example: dx 40 and dy 15 is horizontal, while dx 40 and dy 25 stays undecided because 40 is
     * not above 50. Returns false while undecided.
     */
    private boolean judgeScrollDirection(float dx, float dy) {
        boolean isRefresh = true;
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) *2 ) {
            mIsHorizontal = true;
            LogUtil.logMsg("========mIsHorizontal11="+mIsHorizontal);
        }else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) *2 ) {
            mIsHorizontal = false;
            LogUtil.logMsg("========mIsHorizontal22="+mIsHorizontal);
        } else {
            isRefresh = false;
        }

        return isRefresh;
    }

}
