/*
 * Shows one ranking panel: a titled header, a "more" button and a three-column grid of stocks
 * fetched from H5DataCenter for four market code types, sorted by PRICE_CHANGE_PERCENT. onResume
 * fetches once if online and registers with QWTimer. onTimer repeats the fetch unless either
 * visibility flag says "is_hidden". onPause, the more button and a grid click each unregister.
 * Results arrive on mHandler as message 5001 tagged "HSZF2"; they are turned into MyStock entries,
 * each with a halted flag taken from its trade status, and the grid is refreshed.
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
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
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
 * Implements QWTimer.ITimerCallback so that QWTimer can call onTimer while this fragment is
 * registered.
 */
public class MarketHushengDfuFragment extends BaseFragment implements QWTimer.ITimerCallback{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.market_husheng_zfb_fragment_layout, null);
        context = getActivity().getApplicationContext();
        b_bname_tv = (TextView) view.findViewById(R.id.market_husheng_zfb_bname_tv);
        more_iv = (RelativeLayout) view.findViewById(R.id.market_husehng_zfb_more_iv);
        zf_rcv = (RecyclerView) view.findViewById(R.id.market_husheng_zfb_rcv);
        // The same header text is passed as the "title" extra when the more screen opens, so both
        // show one label.
        b_bname_tv.setText("跌幅榜");
        mdaats = new ArrayList<>();
        // Null makes the first HSZF2 response after view creation build a new adapter bound to
        // this view's RecyclerView.
        adapter = null;
        more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context,MarketHushengMoreActivity.class);
                intent.putExtra("title","跌幅榜");
                startActivity(intent);
                // Polling stops while the more screen is open and restarts when onResume runs
                // again.
                QWTimer.getInstance().remove(MarketHushengDfuFragment.this);
            }
        });
        return view;
    }

    private RecyclerView zf_rcv;
    private MarketHsAdapter adapter;
    private List<MyStock> mdaats;
    private TextView b_bname_tv;
    private Context context;
    private RelativeLayout more_iv;

    /**
     * Requests a ranking across the four code types in qihuostrs, sorted by price change percent;
     * the reply reaches mHandler tagged "HSZF2", the tag handleMessage filters on.
     */
    private void ReshZfuDatas() {

        String[] qihuostrs = { "XSHG.esa","XSHE.esa","XSHE.es.smse","XSHE.es.gem"};
        H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 6, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 0, mHandler,"HSZF2");
    }
    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector isConnect = new ConnectionDetector(context);
        if (isConnect.isConnectingToInternet()) {
            ReshZfuDatas();
        }
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        // Two flags are checked: market_is_hidden, and market_hs_is_hidden, which
        // MarketHuShengFragment.onHiddenChanged writes when the parent is hidden or shown. If
        // either equals "is_hidden", the tick is skipped.
        if (!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden"))
                &&!"is_hidden".equals(SharedPreferencesEditor.getString("market_hs_is_hidden"))){
            ConnectionDetector isConnect = new ConnectionDetector(context);
            if (isConnect.isConnectingToInternet()) {
                ReshZfuDatas();
            }
        }
    }

    @Override
    public void setTimerInterval() {

    }

    /**
     * With no Looper argument, the Handler runs replies on the looper of the thread that
     * constructed the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // ranking list data delivered by H5DataCenter
                case 5001:
                DataCenterMessage datamessage = new DataCenterMessage();
                datamessage = (DataCenterMessage) msg.obj;
                String h5qfuserinfo = (String) datamessage.getUserInfo();
                ArrayList<Realtime> stockRealtimes = new ArrayList<>();

                    if ("HSZF2".equals(h5qfuserinfo)){

                        stockRealtimes = datamessage.getMessageData(stockRealtimes);

                        // Cleared and refilled in place, so the adapter built from mdaats on the
                        // first response keeps seeing the same list object.
                        mdaats.clear();
                        for(int i = 0;i<stockRealtimes.size();i++){
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = stockRealtimes.get(i);
                            MyStock mystock = new MyStock();
                            // The view model wraps the quote only to read its trade status.
                            RealtimeViewModel rv = new RealtimeViewModel();
                            rv.setRealtime(realtimeObj);
                            // trade status 7 or 21 marks the stock as halted
                            if(7 == rv.getTradeStatus() || 21 == rv.getTradeStatus()){
                                mystock.setIsTing("isTing");
                            }else {
                                mystock.setIsTing("noTing");
                            }

                            String stock_name = realtimeObj.getStock().getStockName();
                            Double new_price = realtimeObj.getNewPrice();
                            String px_change = realtimeObj.getPriceChange();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            String stock_code = realtimeObj.getStock().getStockCode();
                            String stock_code_type = realtimeObj.getStock().getCodeType();
                            mystock.setmStockName(stock_name);
                            // Unboxing throws NullPointerException when getNewPrice returns null.
                            double new_real_price = new_price;
                            mystock.setNewPrice(new_real_price);
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            mdaats.add(mystock);
                            Log.i("xyutest", "handleMessage:MarketHushengZfuFragment-- StockName-"+realtimeObj.getStock().getStockName()+"-Code-"+realtimeObj.getCode()+"-codetype-"+realtimeObj.getCodeType());
                        }
                        // Built once per view creation; later responses only notify the existing
                        // adapter.
                        if (adapter == null) {
                            adapter = new MarketHsAdapter(context, mdaats);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The adapter, the three-column layout manager and the click listener are
                        // set again on every response.
                        zf_rcv.setAdapter(adapter);
                        zf_rcv.setLayoutManager(new GridLayoutManager(context,3));
                        adapter.setOnItemClickLister(new MarketHsAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent();
                                intent.setClass(context,MarketStocksActivity.class);
                                // Reads mdaats at click time, so the extras match the most recent
                                // refresh.
                                intent.putExtra("stock_name",mdaats.get(position).getmStockName());
                                intent.putExtra("stock_code",mdaats.get(position).getmStockcode());
                                intent.putExtra("code_type",mdaats.get(position).getCodeType());
                                startActivity(intent);
                                QWTimer.getInstance().remove(MarketHushengDfuFragment.this);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }
                }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops onTimer ticks whenever the fragment pauses; onResume registers again.
        QWTimer.getInstance().remove(this);
    }
}
