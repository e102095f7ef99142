/*
 * Shows the top six Hong Kong stocks from the "XHKG-M.es" set under the gainers title, in a
 * three-column grid. ReshGangZfuDatas asks the shared H5DataCenter for the ranking, and mHandler
 * accepts only the 5001 reply tagged "GANGBK2". The handler turns each Realtime into a MyStock
 * that also carries a trading-status string. onResume loads once and registers with QWTimer, whose
 * ticks reload while three hidden flags are clear. onPause and both navigation handlers take the
 * fragment off the timer again.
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
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.husheng.MarketHushengMoreActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 港股列表*
 */
public class Marketgmbk2Fragment extends Fragment implements QWTimer.ITimerCallback {
    private View view;
    private Context context;
    private RecyclerView zf_rcv;
    private RelativeLayout more_iv;
    private TextView b_bname_tv;
    /**
     * This list is cleared and refilled in place for every reply and is read by the item click
     * handler by position.
     */
    private List<MyStock> mdaats;
    private MarketHsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment reuses the plain ranking layout and sets its own title text below; the null
        // parent means the container's layout params are ignored.
        view = getActivity().getLayoutInflater().inflate(R.layout.market_husheng_zfb_fragment_layout, null);
        context = getActivity().getApplicationContext();
        b_bname_tv = (TextView) view.findViewById(R.id.market_husheng_zfb_bname_tv);
        more_iv = (RelativeLayout) view.findViewById(R.id.market_husehng_zfb_more_iv);
        zf_rcv = (RecyclerView) view.findViewById(R.id.market_husheng_zfb_rcv);
        b_bname_tv.setText("涨幅榜");
        mdaats = new ArrayList<MyStock>();
        // Null until the first matching reply, which creates the adapter.
        adapter = null;
        more_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MarketHushengMoreActivity.class);
                intent.putExtra("title", "港股涨幅榜");
                startActivity(intent);
                // Timer refreshes stop while the full gainers list is open.
                QWTimer.getInstance().remove(Marketgmbk2Fragment.this);
            }
        });
        return view;
    }

    private void ReshGangZfuDatas() {
        String[] qihuostrs = new String[]{"XHKG-M.es"};
        // Same market set and sort field as the losers list in Marketgmbk3Fragment; only the fifth
        // argument (1 here, 0 there) and the reply tag differ.
        H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 6, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, "GANGBK2");

    }

    @Override
    public void onResume() {
        super.onResume();
        // If offline on resume, no request is sent and the grid keeps what it had, but the timer
        // is still registered so a later tick can load.
        ConnectionDetector isConnect = new ConnectionDetector(context);
        if (isConnect.isConnectingToInternet()) {
            ReshGangZfuDatas();
        }
        // Registration is undone in onPause and by the header and item click handlers.
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        //只在首页处于显示状态并且港股大盘Tab处于显示状态时刷新
        if ((!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden")))
                && (!"is_hidden".equals(SharedPreferencesEditor.getString("market_gm1_is_hidden")))
                && (!"is_hidden".equals(SharedPreferencesEditor.getString("market_gm_is_hidden")))) {
            ConnectionDetector isConnect = new ConnectionDetector(context);
            if (isConnect.isConnectingToInternet()) {
                ReshGangZfuDatas();
            }
        }
    }

    @Override
    public void setTimerInterval() {

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5001: // H5SDK_MSG_SORT
                    DataCenterMessage datamessage1 = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo1 = (String) datamessage1.getUserInfo();
                    ArrayList<Realtime> stockRealtimes = new ArrayList<Realtime>();
                    // Replies meant for other requesters carry a different tag and fall through
                    // unchanged.
                    if ("GANGBK2".equals(h5qfuserinfo1)) {
                        // The empty list goes in and the returned list is the one iterated.
                        ArrayList<Realtime> stockRealtimes1 = datamessage1.getMessageData(stockRealtimes);

                        // Clearing first makes the grid mirror the newest reply exactly, including
                        // an empty one.
                        mdaats.clear();
                        for (int i = 0; i < stockRealtimes1.size(); i++) {
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = stockRealtimes1.get(i);
                            MyStock mystock = new MyStock();

                            RealtimeViewModel rv = new RealtimeViewModel();
                            rv.setRealtime(realtimeObj);
                            // Trade status 7 or 21 stores "isTing" on the row and any other status
                            // stores "noTing"; these are the only two values set.
                            if ((7 == rv.getTradeStatus()) || (21 == rv.getTradeStatus())) {
                                mystock.setIsTing("isTing");
                            } else {
                                mystock.setIsTing("noTing");
                            }

                            String stock_name = realtimeObj.getStock().getStockName();
                            Double new_price = realtimeObj.getNewPrice();
                            String px_change = realtimeObj.getPriceChange();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            String stock_code = realtimeObj.getStock().getStockCode();
                            String stock_code_type = realtimeObj.getStock().getCodeType();

                            mystock.setmStockName(stock_name);
                            // getNewPrice must not return null, or unboxing throws
                            // NullPointerException and the rest of the reply is dropped.
                            mystock.setNewPrice(new_price.doubleValue());
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            mdaats.add(mystock);
                        }
                        // The first reply builds the adapter on mdaats; later replies only notify
                        // it of the refilled list.
                        if (adapter == null) {
                            adapter = new MarketHsAdapter(context, mdaats);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // The adapter, the three-column grid and the listener are reapplied on
                        // every reply, not just the first.
                        zf_rcv.setAdapter(adapter);
                        zf_rcv.setLayoutManager(new GridLayoutManager(context, 3));
                        adapter.setOnItemClickLister(new MarketHsAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent();
                                intent.setClass(context, MarketStocksActivity.class);
                                // The extras come from mdaats at the tapped position and give the
                                // single-stock screen its name, code and code type.
                                intent.putExtra("stock_name", mdaats.get(position).getmStockName());
                                intent.putExtra("stock_code", mdaats.get(position).getmStockcode());
                                intent.putExtra("code_type", mdaats.get(position).getCodeType());
                                startActivity(intent);
                                QWTimer.getInstance().remove(Marketgmbk2Fragment.this);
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
    public void onPause() {
        super.onPause();
        // Stops ticks while paused; onResume registers the fragment again.
        QWTimer.getInstance().remove(this);
    }
}
