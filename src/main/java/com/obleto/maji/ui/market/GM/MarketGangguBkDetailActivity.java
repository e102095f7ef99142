/*
 * Shows one block, identified by the name, code and code type passed in as intent extras. The
 * screen has the block's change rate and its rise, fall and flat counts, plus a list of up to 20
 * member stocks ranked by price change percent; two tabs choose which of the two ranking requests
 * is used. Requests go through H5DataCenter with mHandler as the receiver, and the handler updates
 * views for message codes 3001 and 999001. Data is fetched in onResume and on every QWTimer tick
 * while the activity is registered. It is unregistered in onPause, on the back button and when a
 * list item is clicked. onCreate must build mStock, blockItem and StockDatas before onResume
 * issues the first requests.
 */
package com.obleto.maji.ui.market.GM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMoreHsAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.friends.FriendsSelectorActivity;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketGangguBkDetailActivity extends Activity implements View.OnClickListener, QWTimer.ITimerCallback {

    private static final String TAG = "MarketBkDetailActivity";
    /**
     * Built in onCreate from the intent extras and passed to loadRealtime on every refresh.
     */
    Stock mStock;
    private ImageView ganggu_bk_detail_back_iv;
    private ImageView ganggu_bk_detail_share_iv;
    private TextView ganggu_bk_detail_title_name_tv;
    private TextView ganggu_bk_detail_title_code_tv;

    private TextView market_gang_ganggu_bk_detail_name2_tv;
    private TextView market_gang_ganggu_bk_detail_rate_tv;
    private TextView market_ganggu_bk_detail_up_num_tv;
    private TextView market_ganggu_bk_detail_down_num_tv;
    private TextView market_ganggu_bk_detail_equal_num_tv;


    private TextView market_ganggu_bk_detail_anniu_lzg_tv;
    private TextView market_ganggu_bk_detail_ldg_tv;


    private RecyclerView market_ganggu_bk_detail_rcv;
    /**
     * Owned by this activity and handed to the adapter once. It is cleared and refilled in place,
     * so notifyDataSetChanged is enough for the adapter to show the new rows.
     */
    private List<MyStock> StockDatas;
    private MarketMoreHsAdapter adapter;



    Realtime realtimeObj;
    BlockItem blockItem;


    String stock_name;
    String stock_code;
    String code_type;
    /**
     * Either "lzg" or "ldg". It is set to "lzg" in onCreate, changed by the two tabs, and reused
     * by onResume and onTimer so that periodic refreshes keep the chosen ranking.
     */
    String fresh_Stock_type;


    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * activity, so handleMessage runs on the UI thread and can change views directly.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            DataCenterMessage datamessage = new DataCenterMessage();
            datamessage = (DataCenterMessage) msg.obj;
            // Both cases expect msg.obj to be a DataCenterMessage; getMessageData is given an
            // empty instance of the wanted type, and its return value is what gets used.
            switch (msg.what) {
                case 3001:
                    String userInfo = (String) datamessage.getUserInfo();

                    realtimeObj = new Realtime();
                    realtimeObj = datamessage.getMessageData(realtimeObj);

                    RealtimeViewModel rv = new RealtimeViewModel();
                    rv.setRealtime(realtimeObj);

                    // The rate arrives as display text with a percent sign, and it is shown
                    // unchanged before being parsed for colour.
                    String rate = realtimeObj.getPriceChangePrecent();


                    market_gang_ganggu_bk_detail_name2_tv.setText(stock_name);
                    market_gang_ganggu_bk_detail_rate_tv.setText(rate);

                    market_ganggu_bk_detail_up_num_tv.setText(rv.getRiseCount());

                    market_ganggu_bk_detail_down_num_tv.setText(rv.getFallCount());

                    market_ganggu_bk_detail_equal_num_tv.setText(rv.getFlatCount());
                    // The percent sign is stripped so the number can be parsed. Example: "1.25%"
                    // gives 1.25, which is at least 0, so the rise colour is used; "0.00%" also
                    // gets the rise colour; "-0.80%" gets the down colour; "" and "--" get the
                    // stop colour.
                    rate = rate.replace("%", "").trim();
                    if ("".equals(rate)||"--".equals(rate) || rate == null) {
                        market_gang_ganggu_bk_detail_rate_tv.setTextColor(getResources().getColor(R.color.market_self_price_stop));
                    } else {


                        if (Double.valueOf(rate) >= 0) {

                            market_gang_ganggu_bk_detail_rate_tv.setTextColor(getResources().getColor(R.color.market_self_price_rise));
                        } else {

                            market_gang_ganggu_bk_detail_rate_tv.setTextColor(getResources().getColor(R.color.market_self_price_down));


                        }

                    }

                    break;

                // Ranking response: each Realtime in the list becomes one MyStock row, in the
                // order received.
                case 999001://成分股涨幅榜


                    List<Realtime> retimeobj = new ArrayList<Realtime>();
                    DataCenterMessage messageData1 = (DataCenterMessage) msg.obj;
                    List<Realtime> retimeobj1 = messageData1.getMessageData(retimeobj);
                    // Clearing first makes every response replace the rows instead of appending to
                    // them.
                    StockDatas.clear();


                    for (int i = 0; i < retimeobj1.size(); i++) {
                        //将表条上的数据取出来并存入MYstock中，然后将mystock插入到MyStockDatas列表中
                        Realtime realtime = retimeobj1.get(i);
                        MyStock mystock = new MyStock();

                        RealtimeViewModel rv1 = new RealtimeViewModel();
                        rv1.setRealtime(realtime);

                        // A trade status of 7 or 21 marks the row as "isTing", and every other
                        // status marks it "noTing".
                        if ((7 == rv1.getTradeStatus()) || (21 == rv1.getTradeStatus())) {
                            mystock.setIsTing("isTing");

                        } else {
                            mystock.setIsTing("noTing");
                        }

                        String stock_name = realtime.getStock().getStockName();
                        Double new_price = realtime.getNewPrice();
                        String px_change = realtime.getPriceChange();
                        String px_change_rate = realtime.getPriceChangePrecent();
                        String stock_code = realtime.getStock().getStockCode();
                        String stock_code_type = realtime.getStock().getCodeType();
                        mystock.setmStockName(stock_name);
                        Double new_real_price = new_price.doubleValue();
                        mystock.setNewPrice(new_real_price);

                        mystock.setPx_change(px_change);
                        mystock.setPx_change_rate(px_change_rate);
                        mystock.setmStockcode(stock_code);
                        mystock.setCodeType(stock_code_type);

                        StockDatas.add(mystock);
                    }


                    // The adapter and a vertical LinearLayoutManager are created on the first
                    // ranking response only. Later responses reuse the same list object, so a
                    // notify is enough.
                    if (adapter == null) {


                        adapter = new MarketMoreHsAdapter(getApplicationContext(), StockDatas);
                        market_ganggu_bk_detail_rcv.setAdapter(adapter);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                        market_ganggu_bk_detail_rcv.setLayoutManager(linearLayoutManager);

                    } else {
                        adapter.notifyDataSetChanged();

                    }

                    // The listener is attached again on every response. A click reads StockDatas
                    // at that moment, so it opens MarketStocksActivity with the name, code and
                    // type of the row as last refreshed, and stops this screen's timer refreshes.
                    adapter.setOnItemClickLister(new MarketMoreHsAdapter.OnItemClickLister() {
                        @Override
                        public void onItemClick(View view, int postion) {

                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MarketStocksActivity.class);
                            intent.putExtra("stock_name", StockDatas.get(postion).getmStockName());
                            intent.putExtra("stock_code", StockDatas.get(postion).getmStockcode());
                            intent.putExtra("code_type", StockDatas.get(postion).getCodeType());
                            startActivity(intent);
                            QWTimer.getInstance().remove(MarketGangguBkDetailActivity.this);
                        }

                        @Override
                        public void onItemLongClick(View view, int postion) {

                        }
                    });

                    break;
            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks only inside the
        // inflated content.
        setContentView(R.layout.market_ganggubk_detail_layout);


        initView();

        initEvent();

        // These three extras feed the title, mStock, blockItem and the share intent.
        stock_name = getIntent().getStringExtra("stock_name");
        stock_code = getIntent().getStringExtra("stock_code");
        code_type = getIntent().getStringExtra("code_type");


        ganggu_bk_detail_title_name_tv.setText(stock_name);
        ganggu_bk_detail_title_code_tv.setText(stock_code);
        Log.i(TAG, "onCreate:bkdetial-- stock_code==" + stock_code + "--code_type--" + code_type);
        mStock = new Stock();
        mStock.setStockCode(stock_code);
        mStock.setStockName(stock_name);
        mStock.setCodeType(code_type);


        // blockItem identifies the block in both ranking requests sent from ReshBkStock.
        blockItem = new BlockItem(stock_code, code_type);


        StockDatas = new ArrayList<>();

        fresh_Stock_type = "lzg";

    }

    private void initView() {
        ganggu_bk_detail_back_iv = (ImageView) findViewById(R.id.ganggu_bk_detail_back_iv);
        ganggu_bk_detail_share_iv = (ImageView) findViewById(R.id.ganggu_bk_detail_share_iv);
        ganggu_bk_detail_title_name_tv = (TextView) findViewById(R.id.ganggu_bk_detail_title_name_tv);
        ganggu_bk_detail_title_code_tv = (TextView) findViewById(R.id.ganggu_bk_detail_title_code_tv);
        market_gang_ganggu_bk_detail_name2_tv = (TextView) findViewById(R.id.market_gang_ganggu_bk_detail_name2_tv);
        market_gang_ganggu_bk_detail_rate_tv = (TextView) findViewById(R.id.market_gang_ganggu_bk_detail_rate_tv);
        market_ganggu_bk_detail_down_num_tv = (TextView) findViewById(R.id.market_ganggu_bk_detail_down_num_tv);
        market_ganggu_bk_detail_up_num_tv = (TextView) findViewById(R.id.market_ganggu_bk_detail_up_num_tv);
        market_gang_ganggu_bk_detail_rate_tv = (TextView) findViewById(R.id.market_gang_ganggu_bk_detail_rate_tv);
        market_ganggu_bk_detail_equal_num_tv = (TextView) findViewById(R.id.market_ganggu_bk_detail_equal_num_tv);


        market_ganggu_bk_detail_anniu_lzg_tv = (TextView) findViewById(R.id.market_ganggu_bk_detail_anniu_lzg_tv);
        market_ganggu_bk_detail_ldg_tv = (TextView) findViewById(R.id.market_ganggu_bk_detail_ldg_tv);

        market_ganggu_bk_detail_rcv = (RecyclerView) findViewById(R.id.market_ganggu_bk_detail_rcv);

    }

    private void initEvent() {
        ganggu_bk_detail_back_iv.setOnClickListener(this);
        ganggu_bk_detail_share_iv.setOnClickListener(this);
        market_ganggu_bk_detail_anniu_lzg_tv.setOnClickListener(this);
        market_ganggu_bk_detail_ldg_tv.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity and unregisters it from the timer. Share forwards the same
        // three extras to FriendsSelectorActivity. Each ranking tab restyles both tabs, stores its
        // type and requests at once instead of waiting for the next tick.
        switch (v.getId()) {
            case R.id.ganggu_bk_detail_back_iv:
                finish();
                QWTimer.getInstance().remove(this);
                break;


            case R.id.ganggu_bk_detail_share_iv:
                Intent intent = new Intent(getApplicationContext(), FriendsSelectorActivity.class);
                intent.putExtra("stock_name", stock_name);
                intent.putExtra("stock_code", stock_code);
                intent.putExtra("code_type", code_type);
                startActivity(intent);

                break;

            case R.id.market_ganggu_bk_detail_anniu_lzg_tv:

                market_ganggu_bk_detail_anniu_lzg_tv.setBackgroundResource(R.mipmap.trade_title_left_checked);
                market_ganggu_bk_detail_anniu_lzg_tv.setTextColor(getResources().getColor(R.color.white));
                market_ganggu_bk_detail_ldg_tv.setBackgroundResource(R.mipmap.trade_title_right_unchecked);
                market_ganggu_bk_detail_ldg_tv.setTextColor(getResources().getColor(R.color.tab_top_title));
                fresh_Stock_type = "lzg";
                ReshBkStock(fresh_Stock_type);

                break;
            case R.id.market_ganggu_bk_detail_ldg_tv:
                market_ganggu_bk_detail_anniu_lzg_tv.setBackgroundResource(R.mipmap.trade_title_left_unchecked);
                market_ganggu_bk_detail_anniu_lzg_tv.setTextColor(getResources().getColor(R.color.tab_top_title));
                market_ganggu_bk_detail_ldg_tv.setBackgroundResource(R.mipmap.trade_title_right_checked);
                market_ganggu_bk_detail_ldg_tv.setTextColor(getResources().getColor(R.color.white));
                fresh_Stock_type = "ldg";
                ReshBkStock(fresh_Stock_type);
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
        // Requests are skipped when there is no connection, but the timer is still registered, so
        // a later tick retries once the connection returns.
        if (isConnect.isConnectingToInternet()) {
            RefreshStockDatas();
            ReshBkStock(fresh_Stock_type);

        }
        // Registration here is paired with the removal in onPause, so the activity is registered
        // only while it is in the foreground.
        QWTimer.getInstance().register(this);
    }

    private void RefreshStockDatas() {
        H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
    }

    @Override
    public void onTimer() {
        // Does the same work as onResume on each tick; ticks while offline do nothing.
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
        if (isConnect.isConnectingToInternet()) {
            RefreshStockDatas();
            ReshBkStock(fresh_Stock_type);

        }
    }

    @Override
    public void setTimerInterval() {
        // Sets the shared QWTimer interval to 10 when the timer asks this callback for its
        // interval.
        QWTimer.getInstance().setTimerInteval(10);
    }

    private void ReshBkStock(String type) {
        // Both requests use offset 0, count 20 and sort by price change percent. They differ only
        // in the flag (1 for "lzg", 0 for "ldg") and the tag ("BKMD01" or "BKMD02"). Any other
        // type sends no request.
        if ("lzg".equals(type)) {

            H5DataCenter.getInstance().loadBlockRankingStocksData(blockItem, 0, 20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, "BKMD01");
        } else if ("ldg".equals(type)) {
            H5DataCenter.getInstance().loadBlockRankingStocksData(blockItem, 0, 20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 0, mHandler, "BKMD02");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops timer refreshes while the activity is not in the foreground; onResume registers it
        // again.
        QWTimer.getInstance().remove(this);

    }

}
