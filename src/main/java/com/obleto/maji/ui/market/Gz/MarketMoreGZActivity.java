/*
 * Shows a vertical list of index or futures quotes whose content is picked by the "title" extra.
 * onCreate reads that title, and onRefreshGuoneiMorezhisu sends one of three requests to
 * H5DataCenter, each tagged with a label and pointed at mHandler. The handler accepts replies by
 * message code and label, rebuilds MoregzDatas from the returned Realtime items, and binds or
 * refreshes a MarketMoreGzAdapter over that list. Tapping a row opens MarketStocksActivity with
 * the row's name, code and code type, and the back image finishes the activity. MoregzDatas is
 * shared by the reply handling and the click listener, so a click reads the list as it was last
 * rebuilt.
 */
package com.obleto.maji.ui.market.Gz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketMoreGzAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketMoreGZActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "MarketMoreGZActivity";

    private ImageView iv_back;
    private RecyclerView market_moregz_rcv;

    private MarketMoreGzAdapter MoregzAdapter;
    /**
     * Created in onCreate before any request is sent. It is passed to the adapter when the adapter
     * is first built; later replies clear and refill it in place and then call
     * notifyDataSetChanged instead of building a new adapter.
     */
    private List<MyStock> MoregzDatas;

    private TextView titile_tv;
    String title_name;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity. Replies
     * are filtered twice, by msg.what and by the label returned from getUserInfo. A reply whose
     * label does not match its code's branch leaves the list unchanged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String h5qfuserinfo;
            switch (msg.what) {

                // Only the ranking reply labelled "GMO2", which is sent for the futures title, is
                // used. The list is cleared first, so each reply replaces the earlier rows instead
                // of adding to them.
                case 5001:   //排序数据
                    DataCenterMessage datamessage2 = (DataCenterMessage) msg.obj;
                    h5qfuserinfo = (String) datamessage2.getUserInfo();
                    ArrayList<Realtime> iiestdata2 = new ArrayList<>();
                    if ("GMO2".equals(h5qfuserinfo)) {
                        iiestdata2 = datamessage2.getMessageData(iiestdata2);
                        MoregzDatas.clear();
                        for (int i1 = 0; i1 < iiestdata2.size(); i1++) {
                            Realtime stockrealtime = new Realtime();
                            stockrealtime = iiestdata2.get(i1);

                            // Each returned entry becomes one MyStock row, in reply order, with
                            // name, new price, change, change rate, code and code type copied from
                            // the entry and its Stock.
                            MyStock stock = new MyStock();
                            String stock_name = stockrealtime.getStock().getStockName();  //名称
                            Double new_price = stockrealtime.getNewPrice();   //最新价
                            String px_change = stockrealtime.getPriceChange(); //涨跌额
                            String px_change_rate = stockrealtime.getPriceChangePrecent(); //涨跌率
                            String stock_code = stockrealtime.getStock().getStockCode();
                            String stock_code_type = stockrealtime.getStock().getCodeType();


                            stock.setmStockName(stock_name);
                            stock.setNewPrice(new_price);
                            stock.setPx_change(px_change);
                            stock.setPx_change_rate(px_change_rate);
                            stock.setmStockcode(stock_code);
                            stock.setCodeType(stock_code_type);
                            MoregzDatas.add(stock);

                            Log.i(TAG, "handleMessage:" +
                                    "H5SDK_MSG_SORT-- StockName-" + stockrealtime.getStock().getStockName() + "-Code-" + stockrealtime.getCode() + "-codetype-" + stockrealtime.getCodeType());
                        }

                    }

                    break;
                case 3001:   //实时数据
                    DataCenterMessage  datamessage1 = (DataCenterMessage) msg.obj;
                    h5qfuserinfo = (String) datamessage1.getUserInfo();
                    List<Realtime> iiestdata1 = new ArrayList<>();
                    // Realtime replies carry either "GMO1", for the six-index request, or "GMO3",
                    // for the single-index request. Both branches clear the list and map entries
                    // exactly as the ranking case does.
                    if ("GMO1".equals(h5qfuserinfo)) {
                        iiestdata1 = datamessage1.getMessageData(iiestdata1);
                        MoregzDatas.clear();
                        for (int i1 = 0; i1 < iiestdata1.size(); i1++) {
                            Realtime stockrealtime = new Realtime();
                            stockrealtime = iiestdata1.get(i1);

                            MyStock stock = new MyStock();
                            String stock_name = stockrealtime.getStock().getStockName();  //名称
                            Double new_price = stockrealtime.getNewPrice();   //最新价
                            String px_change = stockrealtime.getPriceChange(); //涨跌额
                            String px_change_rate = stockrealtime.getPriceChangePrecent(); //涨跌率
                            String stock_code = stockrealtime.getStock().getStockCode();
                            String stock_code_type = stockrealtime.getStock().getCodeType();


                            stock.setmStockName(stock_name);
                            stock.setNewPrice(new_price);
                            stock.setPx_change(px_change);
                            stock.setPx_change_rate(px_change_rate);
                            stock.setmStockcode(stock_code);
                            stock.setCodeType(stock_code_type);
                            MoregzDatas.add(stock);

                        }
                    }else if ("GMO3".equals(h5qfuserinfo)) {
                        // The GMO3 branch hands iiestdata1 to getMessageData and then iterates
                        // over the list that call returns.
                        List<Realtime> iiestdata3  = datamessage1.getMessageData(iiestdata1);
                        MoregzDatas.clear();
                        for (int i1 = 0; i1 < iiestdata3.size(); i1++) {
                            Realtime stockrealtime = new Realtime();
                            stockrealtime = iiestdata3.get(i1);

                            MyStock stock = new MyStock();
                            String stock_name = stockrealtime.getStock().getStockName();  //名称
                            Double new_price = stockrealtime.getNewPrice();   //最新价
                            String px_change = stockrealtime.getPriceChange(); //涨跌额
                            String px_change_rate = stockrealtime.getPriceChangePrecent(); //涨跌率
                            String stock_code = stockrealtime.getStock().getStockCode();
                            String stock_code_type = stockrealtime.getStock().getCodeType();


                            stock.setmStockName(stock_name);
                            stock.setNewPrice(new_price);
                            stock.setPx_change(px_change);
                            stock.setPx_change_rate(px_change_rate);
                            stock.setmStockcode(stock_code);
                            stock.setCodeType(stock_code_type);
                            MoregzDatas.add(stock);

                        }
                    }
                    break;
                default:
                    break;
            }

            // Every message reaches this point, including ones that match no case. The first
            // builds the adapter over MoregzDatas and later ones only notify it. The adapter, a
            // new vertical LinearLayoutManager and the click listener are then set again on each
            // message.
            if (MoregzAdapter ==null){
                MoregzAdapter = new MarketMoreGzAdapter(getApplicationContext(),MoregzDatas);
            }else {
                MoregzAdapter.notifyDataSetChanged();
            }

            market_moregz_rcv.setAdapter(MoregzAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            market_moregz_rcv.setLayoutManager(linearLayoutManager);

            // The position indexes MoregzDatas at click time. MarketStocksActivity receives the
            // row's values under the extras stock_name, stock_code and code_type.
            MoregzAdapter.setOnItemClickLister(new MarketMoreGzAdapter.OnItemClickLister() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext() , MarketStocksActivity.class);
                    intent.putExtra("stock_name",MoregzDatas.get(position).getmStockName());
                    intent.putExtra("stock_code",MoregzDatas.get(position).getmStockcode());
                    intent.putExtra("code_type",MoregzDatas.get(position).getCodeType());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_moregz_activity_layout);
        initView();
        initEvent();

        // title_name has to be set before onRefreshGuoneiMorezhisu runs, because it selects which
        // request is sent. A title that matches none of the three sends nothing.
        title_name = getIntent().getStringExtra("title");
        titile_tv.setText(title_name);

        // Created before the request goes out, so the handler has a list to clear and fill.
        MoregzDatas = new ArrayList<>();

        // creating connection detector class instance check--Network 是否可以连通
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
        // With no connection, no request is sent. Since the adapter is only created in mHandler,
        // the list then stays blank.
        if (isConnect.isConnectingToInternet()) {
            onRefreshGuoneiMorezhisu();
        }
    }

    /**
     * Must run after setContentView, because findViewById looks these ids up in the layout just
     * set.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.market_more_gz_back_iv);
        titile_tv = (TextView) findViewById(R.id.market_moregz_tv);

        market_moregz_rcv = (RecyclerView) findViewById(R.id.market_moregz_rcv);

    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
    }

    /**
     * Only the back image is registered with this listener, in initEvent, and it closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.market_more_gz_back_iv:
                finish();
                break;

        }
    }


    /**
     * Chooses one request by exact match on title_name. The futures title ("股指期货") asks for a
     * ranking of the single code string "CCFX.FF.INDEX" with SORT.NEW_PRICE and the label "GMO2".
     * The domestic-index title asks for realtime quotes of six fixed Stock objects with "GMO1".
     * The other-index title asks for one Stock with "GMO3". mHandler checks these labels before
     * accepting a reply.
     */
    private void onRefreshGuoneiMorezhisu() {
        if ("股指期货".equals(title_name)) {
            String[] qihuostrs = new String[]{"CCFX.FF.INDEX"};
            H5DataCenter.getInstance().loadRankingStocksData(qihuostrs, 0, 50, QWQuoteBase.SORT.NEW_PRICE, 0, mHandler, "GMO2");
        }else if ("国内指数".equals(title_name)){
            // Each index is described by code, code type and display name. The six are sent
            // together in one loadListRealtime call.
            final Stock sh = new Stock();
            sh.setStockCode("000001");
            sh.setCodeType("CSI.MRI.SSE");
            sh.setStockName("上证指数");

            final Stock shen300 = new Stock();
            shen300.setStockCode("000300");
            shen300.setCodeType("CSI.MRI.HS");
            shen300.setStockName("沪深300");

            final Stock shenzhenchengzhi = new Stock();
            shenzhenchengzhi.setStockCode("399001");
            shenzhenchengzhi.setCodeType("XSHE.MRI");
            shenzhenchengzhi.setStockName("深证成指");

            final Stock chuangyeban = new Stock();
            chuangyeban.setStockCode("399006");
            chuangyeban.setCodeType("XSHE.MRI");
            chuangyeban.setStockName("创业板指");

            final Stock shang50 = new Stock();
            shang50.setStockCode("000016");
            shang50.setCodeType("CSI.MRI.SSE");
            shang50.setStockName("上证50");

            final Stock zhong500 = new Stock();
            zhong500.setStockCode("399905");
            zhong500.setCodeType("XSHE.MRI");
            zhong500.setStockName("中证 500");



            Stock[] guoneizhishuStocks = new Stock[]{sh,shen300,shenzhenchengzhi,chuangyeban,shang50,zhong500};

            final String[] guoneizhishuStockCodes = new String[]{"000001.SS","000300.CSI","399001.SZ","399006.SZ","000016.SS","399905.SZ"};
            H5DataCenter.getInstance().loadListRealtime(guoneizhishuStocks, mHandler,"GMO1");
        }else if ("其他指数".equals(title_name)) {
            final Stock hengsen = new Stock();
            hengsen.setStockCode("HSI");
            hengsen.setCodeType("XHKG-I.MRI");
            hengsen.setStockName("恒生指数");

            Stock[] guoneizhishuStocks = new Stock[]{hengsen};
            H5DataCenter.getInstance().loadListRealtime(guoneizhishuStocks, mHandler,"GMO3");
        }

    }
}
