/*
 * Shows three grids of market index quotes (six fixed domestic indices, one fixed other index, and
 * the result of a ranking request sorted by new price) and keeps them refreshed while the fragment
 * is visible. Each Refresh method sends a request to the shared H5DataCenter singleton with a
 * string tag, and the replies come back as messages on mHandler. The handler uses the message type
 * and the tag to choose which list to rebuild and which grid to update. The fragment registers
 * with the QWTimer singleton in onResume, whose onTimer callback repeats the three requests. It
 * unregisters in onPause and before it starts another activity.
 */
package com.obleto.maji.ui.market.Gz;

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

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketGZAdapter;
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
 * The fragment gets timer callbacks through the onTimer and setTimerInterval overrides and handles
 * the three "more" rows itself as their click listener.
 */
public class MarketGZFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MarketGZFragment";
    /**
     * The root view is inflated once per onCreateView, and initView looks up all child views from
     * it.
     */
    private View view;
    /**
     * This holds the application context, not the activity, and it is passed to adapters, layout
     * managers, connection checks and intent targets.
     */
    private Context context;
    /**
     * There is one grid per section, and each is paired by position with the adapter, data list
     * and "more" row declared below.
     */
    private RecyclerView market_gz_guonei_rcv,market_gz_other_rcv,market_gz_qihuo_rcv;
    /**
     * These adapters are created on the first reply for their section and then reused, so they
     * stay bound to the same list objects.
     */
    private MarketGZAdapter mAdapter,mAdapter1,qihuomAdapter;
    /**
     * These lists are cleared and refilled in place on every reply, never replaced, so each
     * adapter created from them keeps seeing current data.
     */
    private List<MyStock> guoneiDatas,otherDatas,guzhiqihuDatas;
    private H5DataCenter h5DataCenter;
    private RelativeLayout market_gz_guonei_more_rel,market_gz_other_more_rel,market_gz_qihuo_more_rel;

    /**
     * initView must run before initEvnet, because initEvnet sets listeners on the rows that
     * initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: MarketGZFragment");
        // The layout is inflated with no parent, so the root's layout params from the XML are not
        // applied against the container.
        view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_gz_layout,null);
        context=getActivity().getApplicationContext();
        h5DataCenter=H5DataCenter.getInstance();
        initView();
        initEvnet();
        // Each list is created only when null, so a fragment instance that keeps its fields across
        // view re-creation keeps its data; they must exist before onResume sends the first
        // request.
        if (guoneiDatas==null) guoneiDatas=new ArrayList<>();
        if (otherDatas==null) otherDatas=new ArrayList<>();
        if (guzhiqihuDatas==null) guzhiqihuDatas=new ArrayList<>();
        return view;
    }
    /**
     * Every view is found under the root inflated in onCreateView, so this must not run before
     * that inflation.
     */
    private void initView() {
        market_gz_guonei_rcv=(RecyclerView)view.findViewById(R.id.market_gz_guonei_rcv);
        market_gz_other_rcv=(RecyclerView)view.findViewById(R.id.market_gz_other_rcv);
        market_gz_qihuo_rcv=(RecyclerView)view.findViewById(R.id.market_gz_qihuo_rcv);
        market_gz_guonei_more_rel=(RelativeLayout)view.findViewById(R.id.market_gz_guonei_more_rel);
        market_gz_other_more_rel=(RelativeLayout)view.findViewById(R.id.market_gz_other_more_rel);
        market_gz_qihuo_more_rel=(RelativeLayout)view.findViewById(R.id.market_gz_qihuo_more_rel);
    }

    /**
     * The fragment itself is the listener, so all three rows end up in onClick and are told apart
     * by view id.
     */
    private void initEvnet() {
        market_gz_guonei_more_rel.setOnClickListener(this);
        market_gz_other_more_rel.setOnClickListener(this);
        market_gz_qihuo_more_rel.setOnClickListener(this);
    }

    /**
     * This requests realtime quotes for a single fixed index and tags the request "G3", which is
     * the tag mHandler uses to route the reply into otherDatas.
     */
    private void RefreshOtherDatas(){
        Stock hsi=new Stock();
        hsi.setStockCode("HSI");hsi.setCodeType("XHKG-I.MRI");hsi.setStockName("恒生指数");
        Stock[] guoneizhishuStocks={hsi};
        H5DataCenter.getInstance().loadListRealtime(guoneizhishuStocks, mHandler,"G3");
    }
    /**
     * This builds six fixed stocks, each with its code, code type and display name, for one
     * realtime list request.
     */
    private void RefreshGuoNeiDatas(){
        Stock  ss=new Stock();
        ss.setStockCode("000001");ss.setCodeType("CSI.MRI.SSE");ss.setStockName("上证指数");
        Stock  hs300=new Stock();
        hs300.setStockCode("000300");hs300.setCodeType("CSI.MRI.HS");hs300.setStockName("沪深300");
        Stock  szcz=new Stock();
        szcz.setStockCode("399001");szcz.setCodeType("XSHE.MRI");szcz.setStockName("深证成指");
        Stock  chuanye=new Stock();
        chuanye.setStockCode("399006");chuanye.setCodeType("XSHE.MRI");chuanye.setStockName("创业板指");
        Stock  zg50=new Stock();
        zg50.setStockCode("000016");zg50.setCodeType("CSI.MRI.SSE");zg50.setStockName("上证50");
        Stock  zz500 =new Stock();
        zz500.setStockCode("399905");zz500.setCodeType("XSHE.MRI");zz500.setStockName("中证 500");
        // The reply rows are converted in the order the data center returns them, so this array
        // order only sets which indices are asked for.
        Stock[] guoneizhishuStocks={ss,hs300,szcz,chuanye,zg50,zz500};
        // The tag "G1" routes the reply into guoneiDatas and the first grid.
        H5DataCenter.getInstance().loadListRealtime(guoneizhishuStocks, mHandler,"G1");
    }
    /**
     * Unlike the other two refreshes, this asks for a sorted ranking over one market type rather
     * than named stocks, and its reply arrives under a different message type.
     */
    private void RefreshGuzhiQihuoDatas(){
        String [] qihuostrs={"CCFX.FF.INDEX"};
        if (h5DataCenter==null){
            h5DataCenter=H5DataCenter.getInstance();
        }
        // The tag "G2" is checked under message type 5001 only, so the ranking reply fills
        // guzhiqihuDatas.
        H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 6, QWQuoteBase.SORT.NEW_PRICE, 0, mHandler,"G2");
    }
    /**
     * The Handler is created on the thread that builds the fragment, which is the main thread, so
     * the list and adapter updates in handleMessage run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3001: { // realtime quote list
                    DataCenterMessage dataMessage = (DataCenterMessage) msg.obj;
                    // The tag set by the request decides which section a 3001 reply belongs to; a
                    // reply whose tag is neither "G1" nor "G3" is ignored.
                    String userInfo = (String) dataMessage.getUserInfo();
                    List<Realtime> realtimes=new ArrayList<Realtime>();
                    if("G1".equals(userInfo)){
                        // The empty list passed in only fixes the element type; the returned list
                        // replaces it.
                        realtimes = dataMessage.getMessageData(realtimes);
                        // The list is cleared before refilling so that each reply replaces the
                        // section's rows instead of adding to them.
                        guoneiDatas.clear();
                        for (int i=0;i<realtimes.size();i++){
                            Realtime realtime=new Realtime();
                            realtime=realtimes.get(i);
                            MyStock mystock=new MyStock();
                            String stock_name=realtime.getStock().getStockName();
                            Double new_price=realtime.getNewPrice();
                            String  px_change= realtime.getPriceChange();
                            String  px_change_rate=realtime.getPriceChangePrecent();
                            String  stock_code=realtime.getStock().getStockCode();
                            String  stock_code_type=realtime.getStock().getCodeType();


                            mystock.setmStockName(stock_name);
                            // The price is unboxed here, so the row stores a primitive double.
                            mystock.setNewPrice(new_price.doubleValue());
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            guoneiDatas.add(mystock);
                            Log.i(TAG, "handleMessage: realtimes.get(i)--" + realtimes.get(i).getStock().getStockName()+"--"+realtimes.get(i).getNewPrice()+"-getPriceChangePrecent-"+realtimes.get(i).getPriceChangePrecent());
                        }
                        // On the first reply the adapter is built on the already-filled list;
                        // later replies only notify it, because it already holds this same list.
                        if (mAdapter==null){
                            mAdapter=new MarketGZAdapter(context,guoneiDatas,"white");
                        }else{
                            mAdapter.notifyDataSetChanged();
                        }
                        // Setting the adapter and a new three-column GridLayoutManager happens on
                        // every reply, not only the first.
                        market_gz_guonei_rcv.setAdapter(mAdapter);
                        market_gz_guonei_rcv.setLayoutManager(new GridLayoutManager(context,3));
                        // The click listener is set again on every reply; it reads guoneiDatas at
                        // click time, so the position maps to the current contents.
                        mAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent=new Intent();
                                intent.setClass(context, MarketStocksActivity.class);
                                intent.putExtra("stock_name", guoneiDatas.get(position).getmStockName());
                                intent.putExtra("stock_code",guoneiDatas.get(position).getmStockcode());
                                intent.putExtra("code_type",guoneiDatas.get(position).getCodeType());
                                startActivity(intent);
                                // The fragment stops its timer here because the new activity
                                // covers it, and onResume registers it again on return.
                                QWTimer.getInstance().remove(MarketGZFragment.this);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }else if ("G3".equals(userInfo)){
                        // This follows the same conversion as the "G1" branch but fills otherDatas
                        // and the second grid.
                        List<Realtime> rt=new ArrayList<Realtime>();
                        rt=dataMessage.getMessageData(rt);
                        otherDatas.clear();
                        for (int i=0;i<rt.size();i++){
                            Realtime realtime=new Realtime();
                            realtime=rt.get(i);
                            MyStock mystock=new MyStock();
                            String stock_name=realtime.getStock().getStockName();
                            Double new_price=realtime.getNewPrice();
                            String  px_change= realtime.getPriceChange();
                            String  px_change_rate=realtime.getPriceChangePrecent();
                            String  stock_code=realtime.getStock().getStockCode();
                            String  stock_code_type=realtime.getStock().getCodeType();
                            mystock.setmStockName(stock_name);
                            mystock.setNewPrice(new_price.doubleValue());
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            otherDatas.add(mystock);
                            Log.i(TAG, "handleMessage: realtimes.get(i)--" + rt.get(i).getStock().getStockName()+"--"+rt.get(i).getNewPrice()+"-getPriceChangePrecent-"+rt.get(i).getPriceChangePrecent());
                        }
                        // The reuse rule is the same as for mAdapter: create once, then only
                        // notify.
                        if (mAdapter1==null){
                            mAdapter1=new MarketGZAdapter(context,otherDatas,"white");
                        }else{
                            mAdapter1.notifyDataSetChanged();
                        }
                        market_gz_other_rcv.setAdapter(mAdapter1);
                        market_gz_other_rcv.setLayoutManager(new GridLayoutManager(context,3));
                        // The listener indexes otherDatas, which the adapter also displays, so
                        // positions match.
                        mAdapter1.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent=new Intent();
                                intent.setClass(context, MarketStocksActivity.class);
                                intent.putExtra("stock_name", otherDatas.get(position).getmStockName());
                                intent.putExtra("stock_code",otherDatas.get(position).getmStockcode());
                                intent.putExtra("code_type",otherDatas.get(position).getCodeType());
                                startActivity(intent);
                                QWTimer.getInstance().remove(MarketGZFragment.this);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }
                }
                break;
                case 5001: { // sorted ranking list
                    DataCenterMessage dataMessage = (DataCenterMessage) msg.obj;
                    String userInfo = (String) dataMessage.getUserInfo();
                    ArrayList<Realtime> rts=new ArrayList<Realtime>();
                    // A ranking reply with any other tag is dropped without changing the third
                    // grid.
                    if ("G2".equals(userInfo)){
                        rts=dataMessage.getMessageData(rts);
                        guzhiqihuDatas.clear();
                        for (int i=0;i<rts.size();i++){
                            Realtime rt=new Realtime();
                            rt=rts.get(i);
                            MyStock ms=new MyStock();
                            String stock_name=rt.getStock().getStockName();
                            Double new_price=rt.getNewPrice();
                            String  px_change= rt.getPriceChange();
                            String  px_change_rate=rt.getPriceChangePrecent();

                            String code=rt.getStock().getStockCode();
                            String codetype=rt.getStock().getCodeType();
                            ms.setmStockName(stock_name);
                            // The Double is unboxed and boxed again before it is passed to
                            // setNewPrice.
                            Double stockPrice= new_price.doubleValue();
                            ms.setNewPrice(stockPrice);
                            ms.setPx_change(px_change);
                            ms.setPx_change_rate(px_change_rate);
                            ms.setmStockcode(code);
                            ms.setCodeType(codetype);
                            guzhiqihuDatas.add(ms);
                            Log.i(TAG, "handleMessage:H5SDK_MSG_SORT-- StockName-"+stock_name+"-Code-"+code+"-codetype-"+codetype);
                        }
                        // The adapter is created on the first ranking reply and only notified
                        // after that, because guzhiqihuDatas is filled in place.
                        if (qihuomAdapter==null){
                            qihuomAdapter=new MarketGZAdapter(context,guzhiqihuDatas,"white");
                        }else{
                            qihuomAdapter.notifyDataSetChanged();
                        }
                        market_gz_qihuo_rcv.setAdapter(qihuomAdapter);
                        market_gz_qihuo_rcv.setLayoutManager(new GridLayoutManager(context,3));
                        // Clicking a ranking row opens the same detail screen as the other grids,
                        // with that row's name, code and code type.
                        qihuomAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent=new Intent();
                                intent.setClass(context, MarketStocksActivity.class);
                                intent.putExtra("stock_name", guzhiqihuDatas.get(position).getmStockName());
                                intent.putExtra("stock_code",guzhiqihuDatas.get(position).getmStockcode());
                                intent.putExtra("code_type",guzhiqihuDatas.get(position).getCodeType());
                                startActivity(intent);
                                QWTimer.getInstance().remove(MarketGZFragment.this);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {

                            }
                        });
                    }


                }
                break;
                default:
                break;
            }
        }
    };

    /**
     * onHiddenChanged also calls this method when the fragment is shown, so a fragment that was
     * hidden fetches data and registers its timer again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConnectionDetector isConnect=new ConnectionDetector(context);
        // The three requests are sent only when a connection is detected, but the timer is
        // registered either way, so onTimer can fetch data later.
        if (isConnect.isConnectingToInternet()){
            RefreshGuoNeiDatas();
            RefreshGuzhiQihuoDatas();
            RefreshOtherDatas();
        }
        QWTimer.getInstance().register(this);//核心：注册QWTimer
    }

    /**
     * Each "more" row opens the same activity and passes a different title string to pick the
     * section.
     */
    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.market_gz_guonei_more_rel:
                intent.setClass(context,MarketMoreGZActivity.class);
                intent.putExtra("title","国内指数");
                break;
            case R.id.market_gz_qihuo_more_rel:
                intent.setClass(context,MarketMoreGZActivity.class);
                intent.putExtra("title","股指期货");
                break;
            case R.id.market_gz_other_more_rel:
                intent.setClass(context,MarketMoreGZActivity.class);
                intent.putExtra("title","其他指数");
                break;
            default:break;
        }
        // The activity starts after the switch for every id, and the timer is removed afterwards
        // so no refreshes run while the fragment is covered.
        startActivity(intent);
        QWTimer.getInstance().remove(this);//核心：反注册QWTimer
    }

    /**
     * The preference check comes before the network check, so nothing is requested while the
     * "market_is_hidden" key holds "is_hidden".
     */
    @Override
    public void onTimer() {
        String hidden = SharedPreferencesEditor.getString("market_is_hidden");
        // Any other stored value, including a missing one, lets the refresh go ahead.
        if (!"is_hidden".equals(hidden)) {

            ConnectionDetector isConnect = new ConnectionDetector(context);
            // The refresh order here differs from onResume, but each reply is routed by its tag,
            // so the order does not affect which grid a reply fills.
            if (isConnect.isConnectingToInternet()) {
                //更新行情
                RefreshGuoNeiDatas();
                RefreshOtherDatas();
                RefreshGuzhiQihuoDatas();
            }
        }
    }

    /**
     * This is left empty, so the fragment sets no interval of its own with QWTimer.
     */
    @Override
    public void setTimerInterval() {
    }
    /**
     * Hiding and showing are mapped to onPause and onResume, so the timer is registered only while
     * the fragment is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden){
            onPause();
        }else{
            onResume();
        }
    }


    /**
     * Removing the timer here stops onTimer from sending requests while the fragment is paused or
     * hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        QWTimer.getInstance().remove(this);//核心：反注册QWTimer
    }
}
