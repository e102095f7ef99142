/*
 * Shows a list of stocks under the label 港股通, using the same request-and-handler cycle as the 沪股通
 * page. The request names a single market code and the tag "GMHGT02". onResume, when the device is
 * connected, and each onTimer tick send the request to H5DataCenter with mHandler as the receiver.
 * A matching 5001 reply rebuilds mDatas, refreshes or creates the adapter, and lets a tapped row
 * open MarketStocksActivity. onPause and a row click remove the fragment from QWTimer.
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

public class MarketGmHgtHugtFragment2 extends Fragment implements QWTimer.ITimerCallback {
    private  View view;
    private RecyclerView market_gm_hgt_rcv;
    private MarketMoreHsAdapter adapter;
    private TextView name_tv;
    H5DataCenter h5DataCenter;
    /**
     * This list is shared with the adapter from its creation onward and is always refilled in
     * place rather than replaced.
     */
    private List<MyStock> mDatas;
    /**
     * Application context, captured while getActivity() is known to be non-null.
     */
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity().getApplicationContext();
        // Inflated with a null parent, so no layout params from a container apply to the root. The
        // fragment system attaches the returned view itself.
        view=getActivity().getLayoutInflater().inflate(R.layout.market_gm_hgt_fragment_layout,null);
        mDatas=new ArrayList<>();
        name_tv= (TextView) view.findViewById(R.id.market_gm_hgt_name_tv);
        market_gm_hgt_rcv= (RecyclerView) view.findViewById(R.id.market_gm_hgt_rcv);
        name_tv.setText("港股通");
        h5DataCenter = H5DataCenter.getInstance();

        return view;
    }
    @Override
    public void onTimer() {
      // A tick only starts a request; the list changes when the reply reaches mHandler.
      ReshGgtDatas();
    }

    @Override
    public void setTimerInterval() {

    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector isConnect = new ConnectionDetector(context);
        // Without connectivity, the first display stays empty and later displays keep the previous
        // rows.
        if(isConnect.isConnectingToInternet()){
            ReshGgtDatas();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        QWTimer.getInstance().remove(this);

    }
    private void ReshGgtDatas(){
        // One market code is requested here, compared with four on the 沪股通 page.
        String[] marketType = new String[]{"XHKG-M.es"};
        // "GMHGT02" is returned as the reply's user info, and the handler filters on it.
        H5DataCenter.getInstance().loadRankingStocksData(marketType,0,20, QWQuoteBase.SORT.PRICE_CHANGE_PERCENT,1 ,32,mHandler,"GMHGT02");

    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replies with any other what code are ignored.
                case 5001:
                {
                    DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo=(String)datamessage.getUserInfo();
                    List<Realtime> realtimes = new ArrayList<Realtime>();
                    // A reply with another tag keeps the current rows, but the adapter is still
                    // notified and re-bound below.
                    if ("GMHGT02".equals(h5qfuserinfo)){
                        List<Realtime> realtimes1 = datamessage.getMessageData(realtimes);
                        // Without this clear, each refresh would append a full second copy of the
                        // ranking to the list.
                        mDatas.clear();
                        for (int i = 0; i < realtimes1.size(); i++) {
                             Realtime realtimeObj   = realtimes1.get(i);
                            MyStock mystock=new MyStock();
                            RealtimeViewModel rv=new RealtimeViewModel();
                            rv.setRealtime(realtimeObj);
                            //股票名称
                            String stock_name= realtimeObj.getStock().getStockName();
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
                            // A null price would throw NullPointerException while unboxing and end
                            // the loop early.
                            Double new_real_price = new_price.doubleValue();
                            mystock.setNewPrice(new_real_price);
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);

                            mDatas.add(mystock);
                        }
                    }

                    // Created lazily on the first reply. Afterward, notifyDataSetChanged is enough
                    // because the adapter holds mDatas itself.
                    if (adapter==null){
                        adapter=new MarketMoreHsAdapter(context,mDatas);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                    market_gm_hgt_rcv.setAdapter(adapter);
                    // A new vertical layout manager is attached on every reply.
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,OrientationHelper.VERTICAL,false);
                    market_gm_hgt_rcv.setLayoutManager(linearLayoutManager);
                    adapter.setOnItemClickLister(new MarketMoreHsAdapter.OnItemClickLister() {
                        @Override
                        public void onItemClick(View itemView, int position) {
                            // 跳转股票详情页面，传进去股票的名称、代码、类型
                            Intent intent=new Intent();
                            intent.setClass(context, MarketStocksActivity.class);
                            // Rows are read by position from the current mDatas, so the extras
                            // match what the user sees.
                            intent.putExtra("stock_name",mDatas.get(position).getmStockName());
                            intent.putExtra("stock_code",mDatas.get(position).getmStockcode());
                            intent.putExtra("code_type",mDatas.get(position).getCodeType());
                            startActivity(intent);

                            // Leaves QWTimer once the user opens a stock, so ticks stop while the
                            // detail screen is in front.
                            QWTimer.getInstance().remove(MarketGmHgtHugtFragment2.this);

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
