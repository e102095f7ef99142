/*
 * Shows a list of trade ticks for one stock in a RecyclerView and keeps it refreshed while the
 * fragment is resumed. onCreateView builds a Stock from the name, code and type extras of the host
 * activity's intent. onResume sends a tick request when the device is online and registers with
 * QWTimer, whose onTimer callback repeats that request until onPause unregisters. Replies come
 * back through mHandler, which refills the StockItems list, builds the adapter on the first reply
 * and only notifies it afterwards. onCreateView must run before any request, because the request
 * reads mStock and the reply uses the RecyclerView and the list.
 */
package com.obleto.maji.ui.market.PerStock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketTradeDetailAdapter;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 成交明细fragment
 */
public class MarketStockTradeDetaildFragment extends Fragment implements QWTimer.ITimerCallback {
    private View view;

    private RecyclerView market_stock_trade_detail_rcv;

    Context context;
    String stock_name;
    String stock_code;
    String code_type;
    /**
     * Sent with every tick request and given to the adapter and to each view model.
     */
    private Stock mStock;
    private MarketTradeDetailAdapter Adapter;
    /**
     * Created empty in onCreateView and then cleared and refilled in place on each reply, never
     * reassigned.
     */
    List<StockTickItem> StockItems;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        view=getActivity().getLayoutInflater().inflate(R.layout.market_stock_trade_detail_fragment,null);
        market_stock_trade_detail_rcv = (RecyclerView) view.findViewById(R.id.market_stock_trade_detail_rcv);
        context=this.getActivity().getApplicationContext();
        // The extras come from the host activity's intent, not from fragment arguments, and any
        // missing extra leaves its field null.
        stock_name = getActivity().getIntent().getStringExtra("stock_name");
        stock_code = getActivity().getIntent().getStringExtra("stock_code");
        code_type = getActivity().getIntent().getStringExtra("code_type");
        mStock = new Stock();
        mStock.setStockCode(stock_code);
        mStock.setStockName(stock_name);
        mStock.setCodeType(code_type);
        StockItems=new ArrayList<StockTickItem>();
        return view;
    }

    /**
     * Created when the fragment is constructed, so it uses that thread's Looper, which lets the
     * callback touch views when that thread is the main one.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages with no payload are dropped, and only what == 6005 is handled; any other
            // code falls through the switch.
            if (null != msg && null != msg.obj) {
                DataCenterMessage dataMessage = ((DataCenterMessage) msg.obj);
                switch (msg.what) {
                    //成交明细
                    case 6005:
                        DealDetails dealDetails = new DealDetails();
                        DealDetails localDealDetails = dataMessage.getMessageData(dealDetails);
                        // The list the adapter was built with is refilled on every reply, so
                        // notifyDataSetChanged shows the new items.
                        StockItems.clear();
                        StockItems.addAll(localDealDetails.getDealDetails());
                        // A new view model is built for each reply, but only the first one reaches
                        // the adapter; later replies change only the list contents.
                        TickViewModel mTickViewModel=new TickViewModel();
                        mTickViewModel.setDealDetailsData(localDealDetails);
                        mTickViewModel.setStock(mStock);
                        if(Adapter==null){
                            Adapter= new MarketTradeDetailAdapter(context,StockItems,mStock,mTickViewModel);
                            // The adapter and the layout manager are set on the first reply only,
                            // so later replies keep the rows and the scroll position.
                            market_stock_trade_detail_rcv.setAdapter(Adapter);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            market_stock_trade_detail_rcv.setLayoutManager(linearLayoutManager);
                        }else{
                            Adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // also runs.
            return false;
        }
    });

    /**
     * 刷新成交明细
     */
    private void RefreshDetailDatas(){
        // Every refresh sends the same fixed request, with mHandler as the reply target; because
        // the handler clears the list first, repeated replies replace the rows instead of piling
        // up.
        H5DataCenter.getInstance().loadStockTick(mStock, 0, 20, mHandler, null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The timer is registered even when offline, so later timer ticks can still refresh once
        // the online check passes.
        ConnectionDetector isConnect=new ConnectionDetector(context);
        if(isConnect.isConnectingToInternet()){
            RefreshDetailDatas();
        }
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        ConnectionDetector isConnect=new ConnectionDetector(context);
        if(isConnect.isConnectingToInternet()){
            RefreshDetailDatas();
        }
    }

    @Override
    public void setTimerInterval() {

    }
    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the register call in onResume, so polling runs only while the fragment
        // is resumed.
        QWTimer.getInstance().remove(this);
    }
}
