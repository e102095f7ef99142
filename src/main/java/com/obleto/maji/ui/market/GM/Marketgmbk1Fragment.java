/*
 * Shows the top six Hong Kong industry sectors, ranked by price-change percentage, in a
 * three-column grid, and opens a list or detail screen from it. ReshGanghy sends the request to
 * the shared H5DataCenter. The reply comes back to mHandler as message 5001 tagged "GANGBK1", and
 * the handler rebuilds mdaats and refreshes the grid adapter from it. Data loads on resume, when
 * the fragment is shown again, and on QWTimer ticks while three hidden flags are clear. Pausing or
 * navigating away removes the fragment from QWTimer.
 */
package com.obleto.maji.ui.market.GM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.obleto.maji.adapter.MarketBkAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.market.bk.MarketBKHyMoreActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业板块涨幅榜*
 */
public class Marketgmbk1Fragment extends Fragment implements QWTimer.ITimerCallback {

    private static final String TAG = "Marketgmbk1Fragment";
    private View view;
    private TextView b_bname_tv;
    private RelativeLayout more_iv;
    private RecyclerView zf_rcv;
    /**
     * Holds the grid rows; it is cleared and refilled in place for every reply and also indexed by
     * the item click handler.
     */
    private List<MyStock> mdaats;
    private Context context;
    private MarketBkAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied and the container argument goes unused.
        view = getActivity().getLayoutInflater().inflate(R.layout.market_gangbk1_fragment_layout, null);
        // The application context is used for connectivity checks, the adapter and the Intents, so
        // none of them keeps the activity itself.
        context = getActivity().getApplicationContext();
        b_bname_tv = (TextView) view.findViewById(R.id.market_gang_bk_name_tv);
        more_iv = (RelativeLayout) view.findViewById(R.id.market_gang_bk_more_rel);
        zf_rcv = (RecyclerView) view.findViewById(R.id.market_gang_bk__rcv);
        b_bname_tv.setText("行业板块");
        mdaats = new ArrayList<MyStock>();
        // Null means no reply has been shown yet; the first handled reply creates the adapter.
        adapter = null;
        more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MarketBKHyMoreActivity.class);
                intent.putExtra("title", "港股行业板块");
                startActivity(intent);
                // Timer refreshes stop while the more-sectors screen is in front.
                QWTimer.getInstance().remove(Marketgmbk1Fragment.this);
            }
        });
        return view;
    }

    @Override
    public void onTimer() {
        //只在首页处于显示状态并且港股大盘Tab处于显示状态时刷新
        if ((!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden")))
                && (!"is_hidden".equals(SharedPreferencesEditor.getString("market_gm1_is_hidden")))
                && (!"is_hidden".equals(SharedPreferencesEditor.getString("market_gm_is_hidden")))) {
            ConnectionDetector isConnect = new ConnectionDetector(context);
            if (isConnect.isConnectingToInternet()) {
                ReshGanghy();
            }
        }
    }

    @Override
    public void setTimerInterval() {

    }

    private void ReshGanghy() {
        String[] market_type = new String[]{"XBHK.HSHY"};
        // The tag "GANGBK1" is what mHandler compares with the reply's user info, so it must match
        // the string checked there.
        H5DataCenter.getInstance().loadRankingStocksData(market_type, 0, 6, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, "GANGBK1");
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5001: // H5SDK_MSG_SORT
                    Log.i(TAG, "handleMessage: ganggubk---H5SDK_MSG_SORT");
                    DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo = (String) datamessage.getUserInfo();
                    List<Realtime> realtimes = new ArrayList<Realtime>();
                    // A reply with any other user info is ignored and the grid keeps its current
                    // rows.
                    if ("GANGBK1".equals(h5qfuserinfo)) {
                        // An empty list is passed in and the returned list is the one read.
                        List<Realtime> realtimes1 = datamessage.getMessageData(realtimes);
                        Log.i(TAG, "handleMessage: ganggubk---H5SDK_MSG_SORT---GANGBK1");
                        // Clearing before the loop makes the grid show exactly the latest reply;
                        // an empty reply leaves it empty.
                        mdaats.clear();
                        for (int i = 0; i < realtimes1.size(); i++) {
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = realtimes1.get(i);
                            MyStock mystock = new MyStock();

                            String stock_name = realtimeObj.getStock().getStockName();
                            Double new_price = realtimeObj.getNewPrice();
                            String px_change = realtimeObj.getPriceChange();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            String stock_code = realtimeObj.getStock().getStockCode();
                            String stock_code_type = realtimeObj.getStock().getCodeType();

                            mystock.setmStockName(stock_name);
                            // Unboxing assumes getNewPrice returned a value; a null would throw
                            // NullPointerException here.
                            mystock.setNewPrice(new_price.doubleValue());
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);

                            mdaats.add(mystock);

                        }
                        // Only the first reply creates the adapter around mdaats; later replies
                        // just notify it that the refilled list changed.
                        if (adapter == null) {
                            adapter = new MarketBkAdapter(context, mdaats);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The adapter, the three-column grid manager and the click listener are
                        // all set again on every reply.
                        zf_rcv.setAdapter(adapter);
                        zf_rcv.setLayoutManager(new GridLayoutManager(context, 3));
                        adapter.setOnItemClickLister(new MarketBkAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent();
                                intent.setClass(context, MarketGangguBkDetailActivity.class);
                                // position indexes mdaats, so the extras match the tapped cell as
                                // long as no reply refilled the list in between.
                                intent.putExtra("stock_name", mdaats.get(position).getmStockName());
                                intent.putExtra("stock_code", mdaats.get(position).getmStockcode());
                                intent.putExtra("code_type", mdaats.get(position).getCodeType());
                                startActivity(intent);
                                QWTimer.getInstance().remove(Marketgmbk1Fragment.this);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Show and hide transactions do not drive onPause or onResume, so they are called here by
        // hand: hiding stops timer ticks and showing reloads the data.
        super.onHiddenChanged(hidden);

        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removal stops further onTimer calls while the fragment is paused or hidden.
        QWTimer.getInstance().remove(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // On resume data loads once if online; offline, the grid keeps its last rows.
        ConnectionDetector isConnect = new ConnectionDetector(context);
        if (isConnect.isConnectingToInternet()) {
            ReshGanghy();
        }
    }
}
