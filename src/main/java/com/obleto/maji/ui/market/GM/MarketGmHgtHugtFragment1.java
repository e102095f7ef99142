/*
 * Shows a list of stocks under the label 沪股通, refreshed through H5DataCenter. onResume (only when
 * the device is connected) and each onTimer tick send a ranking request sorted by percent price
 * change, passing mHandler and the tag "GMHGT01". The reply arrives later as a message on
 * mHandler. When the tag matches, the handler rebuilds mDatas from the returned Realtime rows,
 * binds the adapter to the RecyclerView, and sets a click handler that opens MarketStocksActivity.
 * onPause, and opening a detail screen, both take the fragment out of QWTimer.
 */
package com.obleto.maji.ui.market.GM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMoreHsAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketGmHgtHugtFragment1 extends Fragment implements QWTimer.ITimerCallback {
    private  View view;
    private RecyclerView market_gm_hgt_rcv;
    private MarketMoreHsAdapter adapter;
    private TextView name_tv;
     H5DataCenter h5DataCenter;
    /**
     * This is the same list instance the adapter receives when it is created. It is cleared and
     * refilled in place, so the adapter sees new rows without being rebuilt.
     */
    private List<MyStock> mDatas;
    /**
     * Application context from the hosting activity, used for the adapter, the layout manager, the
     * connectivity check and the detail intent.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() is non-null while onCreateView runs, so the context is captured here.
        context=getActivity().getApplicationContext();
        view=getActivity().getLayoutInflater().inflate(R.layout.market_gm_hgt_fragment_layout,null);
        // Created here, before onResume can send the first request, so the handler always has a
        // list to clear.
        mDatas=new ArrayList<>();
        name_tv= (TextView) view.findViewById(R.id.market_gm_hgt_name_tv);
        market_gm_hgt_rcv= (RecyclerView) view.findViewById(R.id.market_gm_hgt_rcv);
        name_tv.setText("沪股通");
         h5DataCenter = H5DataCenter.getInstance();

        return view;
    }
    @Override
    public void onTimer() {
        // Each tick sends a new request, and the result comes back through mHandler rather than as
        // a return value.
        ReshHgtDatas();
    }

    @Override
    public void setTimerInterval() {

    }
    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector isConnect = new ConnectionDetector(context);
        // With no connection, no request is sent and the list keeps its last contents, which is
        // empty on first display.
        if(isConnect.isConnectingToInternet()){
            ReshHgtDatas();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        QWTimer.getInstance().remove(this);

    }
    private void ReshHgtDatas(){
        String[] marketType = new String[]{"XSHG.esa", "XSHE.esa", "XSHE.es.smse", "XSHE.es.gem"};
        // The last argument comes back as the reply's user info, and the handler accepts only
        // replies whose tag equals "GMHGT01".
        H5DataCenter.getInstance().loadRankingStocksData(marketType,0,20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,1 ,16,mHandler,"GMHGT01");

    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what code 5001 is handled, and any other code leaves the screen unchanged.
                case 5001:
                {
                    DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo=(String)datamessage.getUserInfo();
                    List<Realtime> realtimes = new ArrayList<Realtime>();
                    // If the tag differs, mDatas is left as it was, but the adapter steps below
                    // still run.
                    if ("GMHGT01".equals(h5qfuserinfo)){
                        List<Realtime> realtimes1 = datamessage.getMessageData(realtimes);
                        // Clearing first means each reply replaces the rows: a reply of 18 rows
                        // after one of 20 leaves exactly 18.
                        mDatas.clear();
                        for (int i = 0; i < realtimes1.size(); i++) {
                            Realtime realtimeObj   = realtimes1.get(i);
                            MyStock mystock=new MyStock();
                            RealtimeViewModel rv=new RealtimeViewModel();
                            rv.setRealtime(realtimeObj);
                            //股票名称
                            String stock_name= realtimeObj.getStock().getStockName();
                            Log.i("xyutest", "handleMessage: hgt1=="+stock_name);
                            //股票价格
                            Double new_price= realtimeObj.getNewPrice();
                            //股票涨幅
                            String px_change= realtimeObj.getPriceChange();
                            //涨幅比率
                            String px_change_rate= realtimeObj.getPriceChangePrecent();
                            //股票代码
                            String stock_code=realtimeObj.getStock().getStockCode();
                            //stock_code_type
                            String stock_code_type=realtimeObj.getStock().getCodeType();
                            mystock.setmStockName(stock_name);
                            // Unboxing the Double throws NullPointerException on a null price,
                            // which stops the rebuild with mDatas only partly filled.
                            Double new_real_price = new_price.doubleValue();
                            mystock.setNewPrice(new_real_price);
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);

                            mDatas.add(mystock);
                        }
                    }
                    // The adapter is built once from mDatas, and later replies only notify it,
                    // because it already holds that same list.
                    if (adapter==null){
                        adapter=new MarketMoreHsAdapter(context,mDatas);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    // These run on every reply: the same adapter is set again and a new vertical,
                    // non-reversed layout manager replaces the old one.
                    market_gm_hgt_rcv.setAdapter(adapter);
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,OrientationHelper.VERTICAL,false);
                    market_gm_hgt_rcv.setLayoutManager(linearLayoutManager);
                     // The listener reads mDatas when the click happens, so position indexes the
                     // rows of the latest reply.
                     adapter.setOnItemClickLister(new MarketMoreHsAdapter.OnItemClickLister() {
                         @Override
                         public void onItemClick(View itemView, int position) {
                             // 跳转股票详情页面，传进去股票的名称、代码、类型
                             Intent intent=new Intent();
                             intent.setClass(context, MarketStocksActivity.class);
                             intent.putExtra("stock_name",mDatas.get(position).getmStockName());
                             intent.putExtra("stock_code",mDatas.get(position).getmStockcode());
                             intent.putExtra("code_type",mDatas.get(position).getCodeType());
                             startActivity(intent);

                             // Once the detail screen is launched, the fragment is taken out of
                             // QWTimer so this list stops refreshing behind it.
                             QWTimer.getInstance().remove(MarketGmHgtHugtFragment1.this);
                         }

                         @Override
                         public void onItemLongClick(View itemView, int position) {

                     }
                 });
                }
                break;


            }
        }
    };
}
