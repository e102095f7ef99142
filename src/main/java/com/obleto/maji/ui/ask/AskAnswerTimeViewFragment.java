/*
 * Shows an intraday trend chart for the stock chosen in the hosting AskAnswerActivity. onAttach
 * stores the activity, and onCreateView later reads its stock code, name and type, so the fragment
 * must be attached before its view is created. When the device is online, two requests go to
 * H5DataCenter with mHandler as the reply target. The handler fills the one TrendViewModel shared
 * with the chart, first with realtime quote data and then with trend points, and redraws the
 * chart.
 */
package com.obleto.maji.ui.ask;

import android.app.Activity;
import android.content.Context;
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
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.obleto.maji.R;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.Market.MyQwTrendViewTouchable2;

public class AskAnswerTimeViewFragment extends  Fragment {
    Stock mStock;
    private ViewModel mRealtimeViewModel;
    /**
     * Shared by chart and handler: the handler writes realtime and trend data into it, and the
     * chart draws from it once RefreshKx1 binds it.
     */
    private TrendViewModel mTrendViewModel;

    private MyQwTrendViewTouchable2 mQwTrendView;

    private Realtime realtimeObj;
    private AskAnswerActivity askAnswerActivity;

    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();

        View rootView = inflater.inflate(R.layout.ask_answer_time_view,container,false);

        mQwTrendView = (MyQwTrendViewTouchable2) rootView.findViewById(R.id.market_bk_detail_fst);
        mTrendViewModel = new TrendViewModel();

        mStock = new Stock();

        mStock.setStockCode(askAnswerActivity.stock_code);
        mStock.setStockName(askAnswerActivity.stock_name);
        mStock.setCodeType(askAnswerActivity.stock_type);

        ConnectionDetector isConnect = new ConnectionDetector(context);

        // Offline, no request is sent and RefreshKx1 is skipped too, so the chart is never given
        // the view model.
        if(isConnect.isConnectingToInternet()){
            RefreshStockDatas();
            RefreshKx1();
            loadTrendData();
        }

        return rootView;
    }

    private void RefreshStockDatas() {
        H5DataCenter.getInstance().loadRealtime(mStock, mHandler, null);
    }

    // ===========================分时图=============================
    private void RefreshKx1() {
        if (mStock != null) {
            mQwTrendView.setIsDrawAxisInside(true);
            mQwTrendView.setTrendViewModel(mTrendViewModel);
        }
    }

    /**
     * Created without an explicit Looper, so messages run on the thread that constructed the
     * fragment. Replies are dispatched by msg.what and carry their payload as a DataCenterMessage
     * in msg.obj.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
            switch (msg.what) {
                case 3001:  //实时行情消息
                    // The new Realtime is only the target passed in. The object getMessageData
                    // returns replaces it and becomes the quote that later trend messages also
                    // reuse.
                    realtimeObj = new Realtime();
                    realtimeObj = datamessage.getMessageData(realtimeObj);

                    final RealtimeViewModel rv = new RealtimeViewModel();
                    rv.setRealtime(realtimeObj);
                    // 设置昨收
                    mStock.setPreClosePrice(realtimeObj.getPreClosePrice());
                    mTrendViewModel.setRealtime(realtimeObj);
                    mQwTrendView.invalidate();

                    // Both branches build the same RealtimeViewModel; index stocks also force one
                    // more chart redraw.
                    if (QWQuoteBase.isIndex(mStock)) {
                        // 板块指数处理
                        mRealtimeViewModel = new RealtimeViewModel();
                        mRealtimeViewModel.setRealtime(realtimeObj);
                        mQwTrendView.invalidate();
                    } else {
                        mRealtimeViewModel = new RealtimeViewModel();
                        mRealtimeViewModel.setRealtime(realtimeObj);
                    }

                    break;
                case 6001:  // 分时数据
                    StockTrend.Data data = null;
                    // data is passed as null, so the returned object is the only source of the
                    // trend points.
                    final StockTrend.Data data1 = datamessage.getMessageData(data);

                    mTrendViewModel.setTrends(data1);
                    // realtimeObj is whatever the last realtime message stored, so it is still
                    // null if the trend reply arrives first.
                    mTrendViewModel.setRealtime(realtimeObj);

                    // Only US stocks and indices rebind the model here. For other stocks the chart
                    // keeps the binding from RefreshKx1 and sees the new trends through the same
                    // shared model.
                    if(QWQuoteBase.isUsStock(mStock) || QWQuoteBase.isIndex(mStock)){
                        mQwTrendView.setTrendViewModel(mTrendViewModel);
                    }

                    break;
                default:
                    break;
            }
        }


    };

    private void loadTrendData() {
        H5DataCenter.getInstance().loadTrends(mStock, mHandler, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that is not an AskAnswerActivity makes the cast throw; the exception is
            // swallowed and the field stays null.
            askAnswerActivity = (AskAnswerActivity) activity;
        } catch (Exception e) {
        }
    }


}
