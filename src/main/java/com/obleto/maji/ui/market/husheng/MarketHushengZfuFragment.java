/*
 * Shows the top-gainers panel as a three-column grid. onResume, and each QWTimer tick that the
 * visibility flags allow, ask H5DataCenter for a price-change ranking tagged "HSZF1". mHandler
 * copies the reply into mdaats and binds it to MarketHsAdapter. The more button opens
 * MarketHushengMoreActivity with title "涨幅榜", and tapping a cell opens MarketStocksActivity.
 * onCreateView has to run first, because the context and the list used by the other methods are
 * set there.
 */
package com.obleto.maji.ui.market.husheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketHsAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.obleto.maji.ui.market.husheng 
 * @Description: 国内个股热门涨幅
 */

@SuppressWarnings("javadoc")
public class MarketHushengZfuFragment extends BaseFragment implements QWTimer.ITimerCallback {
    private TextView b_bname_tv;
    private RelativeLayout more_iv;
    
    private RecyclerView zf_rcv;
    
    /**
     * mdaats is shared by MarketHsAdapter and the cell click listener. It is created in
     * onCreateView and refilled in place by mHandler.
     */
    private List<MyStock> mdaats;
    private MarketHsAdapter adapter;
    
    /**
     * Application context taken in onCreateView. onResume and onTimer pass it to
     * ConnectionDetector, so both depend on onCreateView having run.
     */
    private Context context;
     
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.market_husheng_zfb_fragment_layout, null);
        context = getActivity().getApplicationContext();
        b_bname_tv = (TextView) view.findViewById(R.id.market_husheng_zfb_bname_tv);
        more_iv = (RelativeLayout) view.findViewById(R.id.market_husehng_zfb_more_iv);
        zf_rcv = (RecyclerView) view.findViewById(R.id.market_husheng_zfb_rcv);
        
        b_bname_tv.setText("涨幅榜");
        mdaats = new ArrayList<MyStock>();
        // The adapter is reset on each view creation. The first reply after a new view therefore
        // builds a fresh adapter instead of notifying one bound to the old RecyclerView.
        adapter = null;
        // The more screen maps "涨幅榜" to the same four market codes and sort settings, passing 20
        // where this panel passes 6.
        more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MarketHushengMoreActivity.class);
                intent.putExtra("title", "涨幅榜");
                startActivity(intent);
                QWTimer.getInstance().remove(MarketHushengZfuFragment.this);
            }
        });
        
        return view;
    }
    
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Only 5001 replies tagged "HSZF1", the tag sent by ReshZfuDatas, are handled. Other
            // codes and tags leave both the list and the grid untouched.
            case 5001: {
                DataCenterMessage datamessage1 = (DataCenterMessage) msg.obj;
                String h5qfuserinfo1 = (String) datamessage1.getUserInfo();
                List<Realtime> stockRealtimes = new ArrayList<Realtime>();
                if ("HSZF1".equals(h5qfuserinfo1)) {
                    List<Realtime> stockRealtimes1 = datamessage1.getMessageData(stockRealtimes);
                    // The list is cleared before copying, so each reply replaces the cells instead
                    // of appending to them.
                    mdaats.clear();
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
                        // Double.valueOf unboxes new_price, so a null price throws a
                        // NullPointerException part way through the copy.
                        mystock.setNewPrice(Double.valueOf(new_price));
                        mystock.setPx_change(px_change);
                        mystock.setPx_change_rate(px_change_rate);
                        mystock.setmStockcode(stock_code);
                        mystock.setCodeType(stock_code_type);
                        mdaats.add(mystock);
                        
                        Log.i("xyutest", "handleMessage:MarketHushengZfuFragment-- StockName-"+stockRealtime.getStock().getStockName()+"-Code-"+stockRealtime.getCode()+"-codetype-"+stockRealtime.getCodeType()+"");
                        
                    }
                    
                    // The adapter is built on the first reply and only notified afterwards,
                    // because it holds mdaats itself. The layout manager and click listener are
                    // set again on every reply.
                    if (adapter == null) {
                        adapter = new MarketHsAdapter(context,mdaats);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    
                    zf_rcv.setAdapter(adapter);
                    
                    // Three cells per row.
                    zf_rcv.setLayoutManager(new GridLayoutManager(context, 3));
                    adapter.setOnItemClickLister(new MarketHsAdapter.OnItemClickLister() {

                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent();
                            intent.setClass(context, MarketStocksActivity.class);
                            intent.putExtra("stock_name",mdaats.get(position).getmStockName());
                            intent.putExtra("stock_code",mdaats.get(position).getmStockcode());
                            intent.putExtra("code_type",mdaats.get(position).getCodeType());
                            startActivity(intent);
                            QWTimer.getInstance().remove(MarketHushengZfuFragment.this);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                            
                        }
                    });
                    
                }

            }
                break;
            }
        
        }
    };

    
    /**
     * Requests a price-change ranking over four market codes with flag 1 and tag "HSZF1". The tag
     * must match the check in mHandler, or the reply is ignored.
     */
    private void ReshZfuDatas() {
        
        
        String[] qihuostrs = null;
        qihuostrs = new String[] { "XSHG.esa", "XSHE.esa", "XSHE.es.smse", "XSHE.es.gem" };

        H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 6,
                QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1,
                mHandler,"HSZF1");
    }

    
    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector isConnect = new ConnectionDetector(context);
        // The request is sent only when a connection is detected. The fragment registers with
        // QWTimer either way, so later ticks can still refresh.
        if (!isConnect.isConnectingToInternet()) {} else {
            ReshZfuDatas();
        }
        QWTimer.getInstance().register(this);
    }
    
    @Override
    public void onTimer() {
        // A tick refreshes when market_is_hidden is not "is_hidden", or when market_hs_is_hidden
        // is "is_hidden". For example, if market_is_hidden is "is_hidden" and market_hs_is_hidden
        // holds any other value, both tests fail and the tick is skipped.
        if (!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden"))
                || "is_hidden".equals(SharedPreferencesEditor.getString("market_hs_is_hidden"))) {
            ConnectionDetector isConnect = new ConnectionDetector(context);
            if (!isConnect.isConnectingToInternet()) {} else {
                ReshZfuDatas();
            }
            
        }
    }

    @Override
    public void setTimerInterval() {

    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so ticks stop while the fragment is paused.
        QWTimer.getInstance().remove(MarketHushengZfuFragment.this);
    }
}
