/*
 * Shows the full ranked list of one board family: industry, concept or Hong Kong industry, chosen
 * by the title extra. While the activity is resumed, it asks the quote data center for the top 50
 * boards on resume and on each QWTimer tick. Results come back on mHandler, which rebuilds
 * MorehyDatas and creates or refreshes the RecyclerView adapter. A tap opens the matching detail
 * activity and stops the timer for this screen.
 */
package com.obleto.maji.ui.market.bk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMorehyAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.market.GM.MarketGangguBkDetailActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多板块：行业板块、概念板块或港股行业板块按涨幅排序的全部列表，点击进入板块详情
 */
public class MarketBKHyMoreActivity extends Activity implements QWTimer.ITimerCallback {

    private ImageView iv_back;
    private TextView titile_tv;
    private RecyclerView market_morehs_rcv;

    /**
     * Read once from the intent; it is both the heading text and the key that picks the market in
     * refreshBkDatas and the detail screen on a tap.
     */
    String title_name;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<MyStock> MorehyDatas;
    private MarketMorehyAdapter MorehyAdapter;

    /**
     * Runs on the thread whose Looper created the Handler, here the main thread when the activity
     * is built, so touching views and the list here is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only ranking answers (5001) matter; other message kinds sent to this handler are
            // dropped.
            if (msg.what != 5001) {
                return;
            }
            DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
            // The tag must match the one passed in refreshBkDatas; a ranking answer from another
            // request is ignored.
            if (!"BKMORE".equals(datamessage.getUserInfo())) {
                return;
            }
            // The empty list is returned only if the message carries no data, which leaves the
            // screen empty after the clear below.
            List<Realtime> realtimes = datamessage.getMessageData(new ArrayList<Realtime>());
            // The list is cleared and rebuilt so each answer fully replaces the previous ranking
            // and its order.
            MorehyDatas.clear();
            for (int i = 0; i < realtimes.size(); i++) {
                Realtime realtime = realtimes.get(i);
                MyStock mystock = new MyStock();
                mystock.setmStockName(realtime.getStock().getStockName());
                mystock.setNewPrice(Double.valueOf(realtime.getNewPrice()));
                mystock.setPx_change(realtime.getPriceChange());
                mystock.setPx_change_rate(realtime.getPriceChangePrecent());
                mystock.setmStockcode(realtime.getStock().getStockCode());
                mystock.setCodeType(realtime.getStock().getCodeType());
                // Rows keep the server order, which is already sorted by change percent, highest
                // first.
                MorehyDatas.add(mystock);
            }
            // The adapter is created on the first answer, because only then is there data to bind;
            // later answers only notify it.
            if (MorehyAdapter == null) {
                MorehyAdapter = new MarketMorehyAdapter(getApplicationContext(), MorehyDatas);
                market_morehs_rcv.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                        LinearLayoutManager.VERTICAL, false));
                market_morehs_rcv.setAdapter(MorehyAdapter);
                MorehyAdapter.setOnItemClickLister(new MarketMorehyAdapter.OnItemClickLister() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        // Hong Kong boards open their own detail screen, and every other title
                        // opens the mainland board detail.
                        if ("港股行业板块".equals(title_name)) {
                            intent.setClass(getApplicationContext(), MarketGangguBkDetailActivity.class);
                        } else {
                            intent.setClass(getApplicationContext(), MarketBkDetailActivity.class);
                        }
                        // Position indexes MorehyDatas at tap time, which matches the rows because
                        // the list is refreshed in place.
                        intent.putExtra("stock_name", MorehyDatas.get(position).getmStockName());
                        intent.putExtra("stock_code", MorehyDatas.get(position).getmStockcode());
                        intent.putExtra("code_type", MorehyDatas.get(position).getCodeType());
                        // This flag is needed because the Intent is started from the application
                        // context rather than from the activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The timer is removed here as well, so refreshes stop at once instead of
                        // waiting for onPause.
                        QWTimer.getInstance().remove(MarketBKHyMoreActivity.this);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
            } else {
                MorehyAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_husheng_more_activity);
        iv_back = (ImageView) findViewById(R.id.market_morehs_back_iv);
        titile_tv = (TextView) findViewById(R.id.market_morehs_tv);
        market_morehs_rcv = (RecyclerView) findViewById(R.id.market_morehs_rcv);
        title_name = getIntent().getStringExtra("title");
        titile_tv.setText(title_name);
        // The list is created before onResume can request data, so the handler never sees it null.
        MorehyDatas = new ArrayList<MyStock>();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first and then leaves the timer; onPause would also remove
                // it.
                finish();
                QWTimer.getInstance().remove(MarketBKHyMoreActivity.this);
            }
        });
    }

    /** 按标题取板块所在的市场，涨幅从高到低取前 50 个 */
    private void refreshBkDatas() {
        // Maps the title to a market type. Any other title, including a null one, falls back to
        // mainland industry boards (XBHS.HY).
        String marketType;
        if ("概念板块".equals(title_name)) {
            marketType = "XBHS.GN";
        } else if ("港股行业板块".equals(title_name)) {
            marketType = "XBHK.HSHY";
        } else {
            marketType = "XBHS.HY";
        }
        // Requests ranks 0 to 49, with sortType 1 meaning descending, so the biggest gainers come
        // first.
        H5DataCenter.getInstance().loadRankingStocksData(new String[]{marketType}, 0, 50,
                QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, "BKMORE");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes at once when the device is online; offline, it keeps whatever list is already
        // shown.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            refreshBkDatas();
        }
        // Registers with the timer after the first request, so later refreshes come from onTimer
        // while the screen is visible.
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        // Each tick repeats the same request; results arrive through the same handler and replace
        // the list.
        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
            refreshBkDatas();
        }
    }

    @Override
    public void setTimerInterval() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops periodic refresh while the screen is hidden; onResume registers it again.
        QWTimer.getInstance().remove(MarketBKHyMoreActivity.this);
    }
}
