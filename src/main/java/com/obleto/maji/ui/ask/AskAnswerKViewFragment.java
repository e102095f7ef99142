/*
 * Shows a K-line chart for the stock named by the host AskAnswerActivity. onAttach stores the
 * activity, and onCreateView reads its code, name and type, so the attach must come first. When
 * online, it requests realtime data and 120 K-line items of the stock's period from H5DataCenter,
 * with mHandler receiving both replies. 3001 carries realtime data, which updates the stock's
 * previous close and the realtime view model. 6002 carries K-line items, which either become the
 * series or are put in front of it, and the chart is told how many were added.
 */
package com.obleto.maji.ui.ask;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.obleto.maji.R;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.Market.MyKlineViewDating;

import java.util.ArrayList;

public class AskAnswerKViewFragment extends Fragment {

    private AskAnswerActivity askAnswerActivity;
    /**
     * -1 means no period chosen yet; showKline replaces it with the day period.
     */
    protected int mPeroid;
    private boolean mIsKlineDataLoading;
    private KlineViewModel mKlineViewModel;
    private MyKlineViewDating market_stock_1_qkline;
    private ViewModel mRealtimeViewModel;
    private View view;
    Stock mStock;
    /**
     * Created without a Looper, so it delivers on the thread that builds the fragment; both
     * H5DataCenter requests reply here.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            DataCenterMessage datamessage = new DataCenterMessage();
            datamessage = (DataCenterMessage) msg.obj;
            switch (msg.what) {
                // 分时
                case 3001:
                    String userInfo = (String) datamessage.getUserInfo();
                    Realtime realtimeObj = new Realtime();
                    realtimeObj = datamessage.getMessageData(realtimeObj);
                    RealtimeViewModel rv = new RealtimeViewModel();
                    rv.setRealtime(realtimeObj);
                    // The stock takes its previous close from the latest realtime reply.
                    mStock.setPreClosePrice(realtimeObj.getPreClosePrice());
                    if (QWQuoteBase.isIndex(mStock)) {
                        mRealtimeViewModel = new RealtimeViewModel();
                        mRealtimeViewModel.setRealtime(realtimeObj);
                    } else {
                        mRealtimeViewModel = new RealtimeViewModel();
                        mRealtimeViewModel.setRealtime(realtimeObj);
                    }
                    market_stock_1_qkline.setData(mKlineViewModel);
                    break;
                // 日k，周k，
                case 6002:
                    ArrayList<StockKline.Item> klineInfo = null;
                    int appendCount;
                    ArrayList<StockKline.Item> klineinfo_1 = null;
                    klineInfo = datamessage.getMessageData(klineinfo_1);
                    ArrayList<StockKline.Item> stockDatas = mKlineViewModel
                            .getStockDatas();
                    // An empty series takes the new items whole with a count of 0. Otherwise items
                    // are prepended only when their first date differs from the held first date.
                    // For example, 100 held items and 120 new ones with another first date give
                    // appendCount 120 and a series of 220.
                    if ((stockDatas == null) || (stockDatas.size() == 0)) {
                        appendCount = 0;
                        stockDatas = klineInfo;
                    } else {
                        appendCount = 0;
                        if ((klineInfo != null) && (klineInfo.size() != 0)) {
                            if (stockDatas.get(0).date != klineInfo.get(0).date) {
                                appendCount = klineInfo.size();
                                stockDatas.addAll(0, klineInfo);
                            }
                        }
                    }
                    mKlineViewModel.setStockDatas(stockDatas);
                    if (market_stock_1_qkline != null) {
                        // Reports how many items were put in front of the series, then redraws.
                        market_stock_1_qkline.dataAdded(appendCount);
                        market_stock_1_qkline.invalidate();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ask_answer_k_view, container,false);
        market_stock_1_qkline = (MyKlineViewDating) view.findViewById(R.id.market_bk_detail_fst);
        mStock = new Stock();
        mStock.setStockCode(askAnswerActivity.stock_code);
        mStock.setStockName(askAnswerActivity.stock_name);
        mStock.setCodeType(askAnswerActivity.stock_type);
        // Reset on every view creation so showKline falls back to the day period.
        mPeroid = -1;
        ConnectionDetector isConnect = new ConnectionDetector((getActivity().getApplicationContext()));
        // Without a connection no request is sent and the chart keeps no data.
        if (isConnect.isConnectingToInternet()) {
            RefreshStockDatas();
            RefreshKx();
        }
        return view;
    }

    // 加载分时线
    private void RefreshStockDatas() {
        H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
    }

    /**
     * 显示K线(包括显示不同的K线方式)
     */
    private void RefreshKx() {
        // A fresh view model per refresh discards any series loaded before.
        mKlineViewModel = new KlineViewModel(mStock);
        if (mStock != null) {
            showKline();
        }
    }

    private void showKline() {
        if (-1 == mPeroid) {
            mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
        }
        // The stored period is passed through QWQuoteBase with the stock to get the period
        // actually requested.
        int peroid = QWQuoteBase.getKlinePeroid(mStock, mPeroid);
        if (market_stock_1_qkline == null) {
            market_stock_1_qkline = (MyKlineViewDating) view.findViewById(R.id.market_bk_detail_fst);
            market_stock_1_qkline.setData(mKlineViewModel);
        }
        // Clearing the series makes the first 6002 reply take the empty-series path, so it
        // replaces the series rather than being prepended.
        mKlineViewModel.setStockDatas(null);
        loadKlineData(peroid);
        mIsKlineDataLoading = true;
    }

    private void loadKlineData(int peroid) {
        if (mStock != null) {
            // Requests 120 items of the given period; the reply arrives on mHandler as 6002.
            H5DataCenter.getInstance().loadKline(mStock, 0, 0, peroid, 120, mHandler, null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an AskAnswerActivity makes the cast throw; the exception is
            // swallowed and the field stays null.
            askAnswerActivity = (AskAnswerActivity) activity;
        } catch (Exception e){

        }
    }
}
