/*
 * Shows a full ranked stock list chosen by the "title" extra. onCreate sets the header and back
 * button, and onResume requests the matching ranking from H5DataCenter with mHandler as the
 * receiver. The handler copies each returned Realtime into the shared MorehsDatas list and binds
 * that list to one of two adapters: MarketMoreMgAdapter for the two US block titles,
 * MarketMoreHsAdapter for every other title. Tapping a row opens MarketStocksActivity with that
 * row's name, code and code type. The activity registers with QWTimer in onResume and removes
 * itself on pause, on back, and when it leaves through a row.
 */
package com.obleto.maji.ui.market.husheng;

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

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMoreHsAdapter;
import com.obleto.maji.adapter.MarketMoreMgAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 国内个股
 */

@SuppressWarnings("javadoc")
public class MarketHushengMoreActivity extends Activity implements QWTimer.ITimerCallback {

    private static final String TAG = "MarketHushengMoreActivity";
    private ImageView iv_back;
    private TextView titile_tv;
    private RecyclerView market_morehs_rcv;
    
    /**
     * Raw "title" extra from the launching Intent. It is kept unchanged even when the header shows
     * a shorter text, because onRefreshGuoneiMorezhisu and the adapter choice in mHandler both
     * match on this full value.
     */
    String title_name;
    /**
     * One list shared by both adapters and the row click listeners. mHandler clears and refills it
     * in place, so an adapter built around it sees new rows through notifyDataSetChanged rather
     * than through a new list.
     */
    private List<MyStock> MorehsDatas;
    private MarketMoreHsAdapter MorehsAdapter;
    //中概股和知名美股的更多界面使用此Adapter
    private MarketMoreMgAdapter moreMgAdapter;
    
    /**
     * Assigned in onCreate, but the requests in onRefreshGuoneiMorezhisu call
     * H5DataCenter.getInstance() directly.
     */
    H5DataCenter h5DataCenter;
  
    /**
     * Receives H5DataCenter replies on the thread that created the activity. msg.what selects how
     * the reply is read, and msg.obj carries a DataCenterMessage whose user info is the tag sent
     * with the request.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // This case takes the payload without checking the user info tag, unlike case 5001.
            // The list is cleared first, so a reply replaces the rows instead of adding to them,
            // and an empty reply leaves an empty list.
            case 999001: {
                DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                String h5qfuserinfo = (String) datamessage.getUserInfo();
                List<Realtime> realtimes = new ArrayList<Realtime>();
                List<Realtime> realtimes1 = datamessage.getMessageData(realtimes);
                MorehsDatas.clear();
                for (int i = 0; i < realtimes1.size(); i++) {
                    @SuppressWarnings("unused")
                    Realtime realtime2 = new Realtime();
                    Realtime realtime = realtimes1.get(i);
                    MyStock mystock = new MyStock();
                    String stock_name = realtime.getStock().getStockName();
                    Double new_price = realtime.getNewPrice();
                    String px_change = realtime.getPriceChange();
                    String px_change_rate = realtime.getPriceChangePrecent();
                    String stock_code = realtime.getStock().getStockCode();
                    String stock_code_type = realtime.getStock().getCodeType();
                    mystock.setmStockName(stock_name);
                    // Double.valueOf unboxes new_price here, so a Realtime with a null price
                    // throws a NullPointerException and ends the loop part way through the list.
                    mystock.setNewPrice(Double.valueOf(new_price));
                    mystock.setPx_change(px_change);
                    mystock.setPx_change_rate(px_change_rate);
                    mystock.setmStockcode(stock_code);
                    mystock.setCodeType(stock_code_type);
                    MorehsDatas.add(mystock);

                }
            }
                break;
            case 5001: {
                DataCenterMessage datamessage1 = (DataCenterMessage) msg.obj;
                String h5qfuserinfo1 = (String) datamessage1.getUserInfo();
                List<Realtime> stockRealtimes = new ArrayList<Realtime>();
                // Only replies tagged "HSMOZF1" are copied. Every ranking request except the two
                // block requests sends this tag; the block requests pass null, so a 5001 reply for
                // them leaves the list unchanged.
                if ("HSMOZF1".equals(h5qfuserinfo1)) {
                    List<Realtime> stockRealtimes1 = datamessage1.getMessageData(stockRealtimes);
                    MorehsDatas.clear();
                    for (int i = 0; i < stockRealtimes1.size(); i++) {
                        @SuppressWarnings("unused")
                        Realtime stockRealtime2 = new Realtime();
                        Realtime stockRealtime = stockRealtimes1.get(i);
                        MyStock mystock = new MyStock();
                        String stock_name = stockRealtime.getStock().getStockName();
                        Double new_price = stockRealtime.getNewPrice();

                        String px_change = stockRealtime.getPriceChange();
                        String px_change_rate = stockRealtime.getPriceChangePrecent();
                        String stock_code = stockRealtime.getStock().getStockCode();
                        String stock_code_type = stockRealtime.getStock().getCodeType();
                        mystock.setmStockName(stock_name);
                        mystock.setNewPrice(Double.valueOf(new_price));
                        mystock.setPx_change(px_change);
                        mystock.setPx_change_rate(px_change_rate);
                        mystock.setmStockcode(stock_code);
                        mystock.setCodeType(stock_code_type);
                        MorehsDatas.add(mystock);

                    }
                }

            }
                break;
            }
            // 更新UI
            if(( "中概股".equals(title_name)) || ("知名美股".equals(title_name))){
                // The adapter is built on the first reply and wraps MorehsDatas itself, so later
                // replies only need to notify it. The adapter, a new LinearLayoutManager and a new
                // click listener are still applied on every reply.
                if (moreMgAdapter == null) {
                    moreMgAdapter = new MarketMoreMgAdapter(getApplicationContext(),MorehsDatas);
                } else {
                    moreMgAdapter.notifyDataSetChanged();
                }
                
                market_morehs_rcv.setAdapter(moreMgAdapter);
                
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                market_morehs_rcv.setLayoutManager(linearLayoutManager);
               
                moreMgAdapter.setOnItemClickLister(new MarketMoreMgAdapter.OnItemClickLister() {
                    
                    @Override
                    public void onItemLongClick(View view, int position) {
                        
                    }
                    
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MarketStocksActivity.class);
                        // The row is read from MorehsDatas at click time, so the tap follows the
                        // latest refill. MarketStocksActivity receives these three extras.
                        intent.putExtra("stock_name",MorehsDatas.get(position).getmStockName());
                        intent.putExtra("stock_code",MorehsDatas.get(position).getmStockcode());
                        intent.putExtra("code_type",MorehsDatas.get(position).getCodeType());
                        startActivity(intent);
                        // The timer callback is removed as soon as the detail screen starts.
                        // onPause removes it again when this activity goes to the background.
                        QWTimer.getInstance().remove(MarketHushengMoreActivity.this);
                    }
                });
                
            }else {
                if (MorehsAdapter == null) {
                    MorehsAdapter = new MarketMoreHsAdapter(getApplicationContext(),MorehsDatas);
                } else {
                    MorehsAdapter.notifyDataSetChanged();
                }
                
                market_morehs_rcv.setAdapter(MorehsAdapter);
                
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                market_morehs_rcv.setLayoutManager(linearLayoutManager);
               
                MorehsAdapter.setOnItemClickLister(new MarketMoreHsAdapter.OnItemClickLister() {
                    
                    @Override
                    public void onItemLongClick(View view, int position) {
                        
                    }
                    
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MarketStocksActivity.class);
                        intent.putExtra("stock_name",MorehsDatas.get(position).getmStockName());
                        intent.putExtra("stock_code",MorehsDatas.get(position).getmStockcode());
                        intent.putExtra("code_type",MorehsDatas.get(position).getCodeType());
                        startActivity(intent);
                        QWTimer.getInstance().remove(MarketHushengMoreActivity.this);
                    }
                });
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
        // The Hong Kong titles are shortened for the header only. For example, "港股跌幅榜" shows "跌幅榜"
        // while title_name keeps "港股跌幅榜", so the request still takes the Hong Kong branch. Any
        // other title is shown as passed.
        if("港股涨幅榜".equals(title_name) ) {
            titile_tv.setText("涨幅榜");
        }else if("港股跌幅榜".equals(title_name)){
            titile_tv.setText("跌幅榜");
        }else if("港股换手率榜".equals(title_name) ){
            titile_tv.setText("换手率榜");
        }
        else {
            titile_tv.setText(title_name);
        }
        h5DataCenter = H5DataCenter.getInstance();
        // The list is created here, before onResume can send a request, because mHandler clears
        // and fills it.
        MorehsDatas = new ArrayList<MyStock>();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The callback is removed on back as well as in onPause, which finish() leads to.
                QWTimer.getInstance().remove(MarketHushengMoreActivity.this);
            }
        });

    }
    
    /**
     * Picks one request from title_name. The four A-share titles and the three Hong Kong titles
     * call loadRankingStocksData with tag "HSMOZF1". The two US titles call
     * loadBlockRankingStocksData with a BlockItem and a null tag. Any other title sends nothing,
     * so the list stays empty.
     */
    private void onRefreshGuoneiMorezhisu() {
        String[] qihuostrs = null;
        if ("涨幅榜".equals(title_name)) {
            qihuostrs = new String[] { "XSHG.esa", "XSHE.esa", "XSHE.es.smse", "XSHE.es.gem" };
            // The gainers and losers requests differ only in the flag after the sort key: 1 for
            // 涨幅榜 and 0 for 跌幅榜, both sorted by PRICE_CHANGE_PERCENT. Each branch passes 0 and 20,
            // where MarketHushengZfuFragment passes 0 and 6.
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1,
                    mHandler,"HSMOZF1");
        } else if ("跌幅榜".equals(title_name)) {
            qihuostrs = new String[] { "XSHG.esa", "XSHE.esa", "XSHE.es.smse", "XSHE.es.gem" };
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 0,
                    mHandler,"HSMOZF1");
        } else if ("换手率榜".equals(title_name)) {
            // Turnover uses the CHANGE_HAND_RADIO key with flag 1.
            qihuostrs = new String[] { "XSHG.esa", "XSHE.esa", "XSHE.es.smse", "XSHE.es.gem" };
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.CHANGE_HAND_RADIO, 1,
                    mHandler,"HSMOZF1");
        } else if ("成交量榜".equals(title_name)) {
            // 成交量榜 sorts by TOTAL_VOLUME and has no Hong Kong counterpart in this chain.
            qihuostrs = new String[] { "XSHG.esa", "XSHE.esa", "XSHE.es.smse", "XSHE.es.gem" };
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.TOTAL_VOLUME, 1,
                    mHandler,"HSMOZF1");
        }
        
        
        else if ("港股涨幅榜".equals(title_name) ) {
            // The Hong Kong rankings use one market code instead of the four used above, with the
            // same sort key and flag as the matching A-share list.
            qihuostrs = new String[] { "XHKG-M.es"};
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1,
                    mHandler,"HSMOZF1");
        }else if("港股跌幅榜".equals(title_name)){
            qihuostrs = new String[] { "XHKG-M.es"};
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 0,
                    mHandler,"HSMOZF1");
        }
        else if("港股换手率榜".equals(title_name) ){
            qihuostrs = new String[] { "XHKG-M.es"};
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 20,
                    QWQuoteBase.SORT.CHANGE_HAND_RADIO, 1,
                    mHandler,"HSMOZF1");
        }
        
        else {
            // Only these two titles use a BlockItem. They share the sort key and flag and differ
            // only in the BlockItem's first argument.
            if ("中概股".equals(title_name)) {
                 BlockItem block = new BlockItem("2","XBUS");
                 H5DataCenter.getInstance().loadBlockRankingStocksData(block,  0, 20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, null);
            } else if ("知名美股".equals(title_name)) {
                BlockItem block = new BlockItem("1","XBUS");
                H5DataCenter.getInstance().loadBlockRankingStocksData(block,  0, 20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, null);
                
            }
        }
            
        
        
    }
    
    
    

    @Override
    protected void onResume() {
        super.onResume();
        // A request is sent only when a connection is detected. Without one, the list keeps what
        // the last reply left, which on first start is empty. The activity registers with QWTimer
        // in either case.
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
        if (!isConnect.isConnectingToInternet()) {
        } else {

            onRefreshGuoneiMorezhisu();

        }
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        // Both branches are empty, so timer ticks do not refresh this screen. New data arrives
        // only from the onResume request.
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
        if (!isConnect.isConnectingToInternet()) {

        } else {
            
        }
    }

    @Override
    public void setTimerInterval() {

    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Each register in onResume is paired with this remove, so ticks stop while the activity
        // is in the background.
        QWTimer.getInstance().remove(MarketHushengMoreActivity.this);
        
    }

}
