/*
 * Shows the realtime quote of one stock in a QiiTrendWidget and refreshes it on a timer. The stock
 * is not read in onCreateView; an outside caller supplies it through setmStock, which also sends
 * the first request. Replies reach mHandler, which keeps the Realtime and copies its name and
 * previous close onto mStock. For a stock that is not an index, the handler also passes a new view
 * model to the widget and redraws it. onResume registers with QWTimer, onPause unregisters, and
 * each timer tick reloads only when online.
 */
package com.obleto.maji.ui.market.PerStock;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.wellebex.quotewidget.widget.QiiTrendWidget;
import com.obleto.maji.R;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

/**
 *
 * 五档fragment
 */
public class MarketStockWudFragment extends Fragment implements QWTimer.ITimerCallback {

    //五档行情
    private QiiTrendWidget mTrendView;
    private View view;
    private Context context;
    /**
     * Rebuilt on every reply, but handed to the widget only in the branch for stocks that are not
     * indices.
     */
    private ViewModel mRealtimeViewModel;
    private Stock mStock;
    /**
     * Holds the most recent Realtime and is replaced on each reply.
     */
    private Realtime mStockRealtime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        view=getActivity().getLayoutInflater().inflate(R.layout.market_stock_wudang_fragment,null);
        context=this.getActivity().getApplicationContext();
        mTrendView= (QiiTrendWidget) view.findViewById(R.id.market_stock_wudang_mtv);
        return view;
    }
    /**
     * The Stock is created on the first call and updated in place after that, so each call
     * switches the stock and sends a request at once instead of waiting for the timer.
     */
    public void setmStock(String stock_name,String stock_code,String code_type) {
        if(mStock==null){
            mStock = new Stock();
        }
        mStock.setStockCode(stock_code);
        mStock.setStockName(stock_name);
        mStock.setCodeType(code_type);
        loadRealtime();
    }

    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only a reply with what == 3001 and a payload is handled.
            if (null != msg && null != msg.obj) {
                DataCenterMessage dataMessage = ((DataCenterMessage) msg.obj);
                switch (msg.what) {
                    case 3001:
                        //五档行情数据刷新
                        Realtime localRealtime = dataMessage.getMessageData(null);
                        mStockRealtime = localRealtime;
                        // TextUtils.isEmpty covers both null and "", so a blank name in the reply
                        // keeps the name set by setmStock.
                        String name = mStockRealtime.getName();
                        if (!TextUtils.isEmpty(name)) {
                            mStock.setStockName(name);
                        }
                        // The previous close is copied onto mStock on every reply, before the
                        // branch is chosen.
                        mStock.setPreClosePrice(localRealtime.getPreClosePrice());
                        // For an index the view model is built but not passed on, so this reply
                        // leaves the widget unchanged.
                        if (QWQuoteBase.isIndex(mStock)) {
                            //初始化
                            mRealtimeViewModel = new RealtimeViewModel();
                            mRealtimeViewModel.setRealtime(localRealtime);
                        } else {
                            //初始化
                            mRealtimeViewModel = new RealtimeViewModel();
                            mRealtimeViewModel.setRealtime(localRealtime);
                            //五档行情
                            mTrendView.setRealtimeViewModel(mRealtimeViewModel);
                            // The redraw happens on the handler's thread, which is the thread that
                            // created the fragment.
                            mTrendView.invalidate();
                        }
                    break;
                }
            }
            return false;
        }
    });
    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector isConnect=new ConnectionDetector(context);
        if(isConnect.isConnectingToInternet()){
        }
        // The first request comes from setmStock, not from here; this only starts the timer
        // polling.
        QWTimer.getInstance().register(this);
    }

    /**
     * 刷新
     */
    private void loadRealtime() {
        H5DataCenter.getInstance().loadRealtime(mStock,mHandler,null);
    }

    @Override
    public void onTimer() {
        ConnectionDetector isConnect=new ConnectionDetector(context);
        if(isConnect.isConnectingToInternet()){
            loadRealtime();
        }
    }

    @Override
    public void setTimerInterval() {

    }
    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the register call in onResume, so polling stops while the fragment is
        // paused.
        QWTimer.getInstance().remove(this);
    }
}
