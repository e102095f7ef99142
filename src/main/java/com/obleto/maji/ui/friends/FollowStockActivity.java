/*
 * Shows a friend's stock positions passed in through the intent, lets the user tick some of them
 * and buy them in one batch, then records the bought positions as followed and opens the trade
 * query screen. onCreate builds the list and the Stock array from the intent bundle, starts a
 * realtime price load whose replies arrive through mHandler, and registers with the shared QWTimer
 * so onTimer reloads prices while a connection exists; onDestroy removes that registration. A
 * balance query fills enable_balance, which onClick compares with the adapter's total before it
 * shows the confirm dialog. Confirming sends one order per checked stock, and onOrderReply counts
 * the replies in the batch fields at the bottom of the class; after the last reply it reports
 * failures and posts the follow record.
 */
package com.obleto.maji.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.FollowDialogAdapter;
import com.obleto.maji.adapter.FollowStockAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.model.bean.StockCacheBean;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.StockUtils;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.TradeQueryDetailActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowStockActivity extends BaseWithBackAndTitleActivity
        implements QWTimer.ITimerCallback, View.OnClickListener {

    private static final String TAG = "Follow";
    private TextView tvAvailFunds;
    private TextView tvExpenseFunds;
    private RecyclerView recyclerView;
    private CheckBox cbAll;
    private FollowStockAdapter mAdapter;
    private ArrayList<MyPositionList> positonList;
    private Button btnCommit;
    /**
     * Set only by the balance reply in getAvailFunds; until that reply arrives it is 0, so a click
     * before then treats the balance as 0.
     */
    private double enable_balance;//可用资金
    private DialogUtil dialogUtil;
    /**
     * mHandler sets this to each quote in turn, so after a message it holds the last quote of that
     * batch.
     */
    Realtime realtimeObj;
    /**
     * One entry per position, in the same index order as positonList; the same array is reused by
     * every timer refresh.
     */
    private Stock[] stocks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_follow_stock, null);
        tvAvailFunds = (TextView) view.findViewById(R.id.follow_stock_available_funds);
        tvExpenseFunds = (TextView) view.findViewById(R.id.follow_stock_expenditure_funds);
        recyclerView = (RecyclerView) view.findViewById(R.id.follow_stock_recycler);
        cbAll = (CheckBox) view.findViewById(R.id.follow_stock_check_all);
        btnCommit = (Button) view.findViewById(R.id.follow_stock_commit);
        addContent(view);
        setTitle(getString(R.string.follow_stock));
        // getData creates stocks and mAdapter, which mHandler, RefreshStockDatas and onClick all
        // read, so it runs before the commit button gets its listener.
        getData();
        getAvailFunds();
        btnCommit.setOnClickListener(this);
    }

    /**
     * Queries the account balance using the credentials held in CompanyInfo and the session token.
     * error_no comes as a string and is parsed; a non-numeric value throws and is caught with the
     * other parse errors. When it is 0, every data_list entry overwrites enable_balance and the
     * label, so the last entry wins; otherwise error_info is shown as a toast. A null body is
     * ignored and a network failure does nothing.
     */
    private void getAvailFunds() {
        Call<String> func;
        try {
            JSONObject json = new JSONObject();
            json.put("busin_account", CompanyInfo.busin_account);
            json.put("password", CompanyInfo.pwd);
            json.put("company_id", CompanyInfo.company_id);
            json.put("access_token", ApplicationSession.access_token);
            json.put("money_type", 0);
            json.put("fund_account", CompanyInfo.client_id);
            func = RetrofitUtils.getApiTrade().func_balanceall_qry(json.toString());
            func.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String body = response.body();
                        if (body != null) {
                            JSONObject json = new JSONObject(body);
                            int error_no = Integer.parseInt(json.getString("error_no"));
                            if (error_no == 0) {
                                JSONArray jsonArray = json.getJSONArray("data_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject nObject = (JSONObject) jsonArray.get(i);

                                    double money_count = nObject.getDouble("market_value");
                                    double money_useable = nObject.getDouble("asset_balance");
                                    double enable_withdraw = nObject.getDouble("fetch_cash");
                                    enable_balance = nObject.getDouble("enable_balance");
                                    tvAvailFunds.setText("" + enable_balance);
                                }

                            } else {
                                String error_info = json.getString("error_info");
                                Toast.makeText(FollowStockActivity.this, error_info, Toast.LENGTH_LONG).show();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The launching intent must carry a bundle extra "friend_positon_bd" holding the parcelable
     * list "friend_positon"; getBundleExtra returns null without it, and the next line would then
     * fail.
     */
    private void getData() {
        Intent intent = getIntent();
        String friendId = intent.getStringExtra("user_id");
        Bundle bundle = intent.getBundleExtra("friend_positon_bd");
        positonList = bundle.getParcelableArrayList("friend_positon");
        stocks = new Stock[positonList.size()];
        for (int i = 0; i < positonList.size(); i++) {
            MyPositionList myPositionList = positonList.get(i);
            // Each Stock is built from the position's code and its H5 code type, which is also
            // what getExchange_type reads when an order is placed.
            stocks[i] = new Stock(myPositionList.getStock_code(), myPositionList.getH5CodeType());
        }
        // This is the first price load; later loads come from RefreshStockDatas on each timer
        // tick.
        H5DataCenter.getInstance().loadListRealtime(stocks, mHandler, "A2");
        // Must be matched by the remove call in onDestroy, or the shared timer keeps calling
        // onTimer on this activity after it has been destroyed.
        QWTimer.getInstance().register(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        mAdapter = new FollowStockAdapter(this, positonList, cbAll, tvExpenseFunds);

        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Handles only messages with what 3001; any other code falls through the switch and is
     * ignored. The new prices go into the adapter first, and the expense label is then read back
     * from getTotal. The loop below skips quotes whose change percentage, with "%" removed, is
     * empty or "--".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DataCenterMessage datamessage = new DataCenterMessage();
            datamessage = (DataCenterMessage) msg.obj;
            switch (msg.what) {
                case 3001:
                    String f_code = (String) datamessage.getUserInfo();

                    List<Realtime> realtimes = new ArrayList<>();
                    realtimes = datamessage.getMessageData(realtimes);

                    mAdapter.updateNewPrice(realtimes);
                    tvExpenseFunds.setText(mAdapter.getTotal());

                    for (int i = 0; i < realtimes.size(); i++) {
                        realtimeObj = realtimes.get(i);
                        RealtimeViewModel rv = new RealtimeViewModel();
                        rv.setRealtime(realtimeObj);
                        String rate = realtimeObj.getPriceChangePrecent().replace("%", "").trim();
                        double rated = 0;
                        if (("").equals(rate) | ("--").equals(rate) | (null == rate)) {
                            continue;
                        }
                        rated = Double.valueOf(rate);
                        double current = realtimeObj.getNewPrice();

                        if (rated >= 0) {
                            StockUtils.getInstance();
                            StockUtils.isSTStock(realtimeObj.getName());
                        }


                    }
                    break;
            }

        }
    };


    /**
     * Called by QWTimer; with no connection the refresh is skipped, so the list keeps showing its
     * last prices.
     */
    @Override
    public void onTimer() {
        ConnectionDetector isConnect = new ConnectionDetector(this.getApplicationContext());
        if (isConnect.isConnectingToInternet()) {
            RefreshStockDatas();
        }

    }


    @Override
    public void setTimerInterval() {
        QWTimer.getInstance().setTimerInteval(10);
    }

    private void RefreshStockDatas() {
        H5DataCenter.getInstance().loadListRealtime(stocks, mHandler, "A2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QWTimer.getInstance().remove(this);
    }

    /**
     * btnCommit is the only view given this listener. getTotal is parsed as a double, so a
     * non-numeric total throws NumberFormatException. Example: with a balance of 5000 and a total
     * of "6200.00" the insufficient-funds toast shows; with a total of "3000" and nothing checked
     * the no-selection toast shows. A null checked list does nothing.
     */
    @Override
    public void onClick(View v) {
        if (enable_balance < Double.parseDouble(mAdapter.getTotal())) {
            UiUtils.showToast(this, "可用资金不足");
        } else {
            List<MyPositionList> checkData = mAdapter.getCheckData();
            if (checkData != null) {
                if (checkData.size() == 0) {
                    UiUtils.showToast(this, "你还没有选中股票");
                } else {
                    showDialog(checkData);
                }
            }
        }
    }

    /**
     * Creates a new DialogUtil on every call and keeps it in dialogUtil, so the OK listener can
     * dismiss that dialog before it places the orders. The content view is filled by
     * initDialogContent before show is called.
     */
    private void showDialog(final List<MyPositionList> checkData) {

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogUtil != null) {
                    dialogUtil.dismiss();
                }
                buyAllStock(checkData);
            }
        };
        dialogUtil = new DialogUtil(this, okListener);

        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.fri_dialog_follow_stock, null);

        dialogUtil.setTitle("委托买入确认");
        dialogUtil.addDialogContent(contentView);
        dialogUtil.setRightText("确定买入");
        initDialogContent(contentView, checkData);

        dialogUtil.show();
    }

    /**
     * Shows the business account and a list of the checked stocks; the local recyclerView shadows
     * the field of the same name, so the main list is left untouched.
     */
    private void initDialogContent(View contentView, List<MyPositionList> checkData) {
        TextView tvCount = (TextView) contentView.findViewById(R.id.fri_dialog_follow_stock_account);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.fri_dialog_follow_stock_recycler);
        tvCount.setText("账户：" + CompanyInfo.busin_account);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FollowDialogAdapter(this, checkData));

    }

    /**
     * Sends one order per selected stock; once every order has replied, the bought positions are
     * recorded as followed.
     */
    private void buyAllStock(List<MyPositionList> checkData) {
        // count is the size of the whole list and is passed to every call, which is how
        // onOrderReply knows when the last reply of the batch has come. isOk is true only for the
        // last element (for example i == 3 of 3), and buyStock uses it only in a log line.
        int i = 0;
        for (MyPositionList data : checkData) {
            i++;
            int count = checkData.size();
            boolean isOk;
            if (checkData.size() == i) {
                isOk = true;
            } else {
                isOk = false;
            }
            // Calls are queued together, so replies may arrive in any order; the follow record is
            // made after all replies, for the orders that succeeded.
            buyStock(data, count, isOk, checkData);

        }
    }

    /**
     * getExchange_type with flag 2 maps the code type to A01, A02, A0D or A0H. entrust_prop
     * becomes "U" for A01 or A0D and "Q" for A02 or A0H, and stays null otherwise; org.json's put
     * with a null value removes the key, so such an order goes out without entrust_prop. Each
     * order is a buy (entrust_bs 1) of the position's count at its last price.
     */
    private void buyStock(final MyPositionList data, final int count, final boolean isOk, final List<MyPositionList> checkData) {
        Call<String> func;
        String exchange_type = getExchange_type(data.getH5CodeType(), 2);
        String entrust_prop = null;
        if ("A01".equals(exchange_type) || "A0D".equals(exchange_type)) {
            entrust_prop = "U";
        } else if ("A02".equals(exchange_type) || "A0H".equals(exchange_type)) {
            entrust_prop = "Q";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("busin_account", CompanyInfo.busin_account);
            json.put("prod_code", data.getStock_code());
            json.put("entrust_amount", data.getCount());
            json.put("entrust_bs", 1);
            json.put("entrust_prop", entrust_prop);
            json.put("entrust_type", "0");
            json.put("entrust_price", data.getLast_price());
            json.put("password", CompanyInfo.pwd);
            json.put("aasexch_type", exchange_type);
            json.put("company_id", CompanyInfo.company_id);
            json.put("access_token", ApplicationSession.access_token);
            Log.i(TAG, "buyStock: " + data.getStock_code() + " " + exchange_type + " " + data.getH5CodeType());
            func = RetrofitUtils.getApiTrade().func_entrust_save(json.toString());
            func.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Stays false unless the body parses and error_no is 0, so a null body or a
                    // parse error counts as a failed order.
                    boolean succeeded = false;
                    try {
                        String body = response.body();
                        Log.i(TAG, "onResponse  buyStock: " + body);
                        if (body != null) {
                            JSONObject json = new JSONObject(body);
                            String error_no = json.getString("error_no");
                            Log.i(TAG, "Showdialog : " + isOk + "  " + sbSucceed + sbFailed);
                            // An order counts as bought only when error_no is 0.
                            succeeded = Integer.parseInt(error_no) == 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every reply, including a network failure below, reaches onOrderReply exactly
                    // once, so replyCount climbs to count.
                    onOrderReply(data, succeeded, count);
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    onOrderReply(data, false, count);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects one batch of order replies. Example with three orders that reply ok, failed, ok:
     * replyCount goes 1, 2, 3; after the third, boughtList holds two positions and sbFailed holds
     * one code, so the failure toast shows and the follow record is posted for the two. The fields
     * are then reset so the next batch starts from zero.
     */
    private void onOrderReply(MyPositionList data, boolean succeeded, int count) {
        replyCount++;
        if (succeeded) {
            boughtList.add(data);
        } else {
            sbFailed.append(data.getStock_code()).append(" ");
        }
        if (replyCount < count) {
            return;
        }
        if (sbFailed.length() > 0) {
            UiUtils.showToast(this, "委托失败：" + sbFailed);
        }
        if (!boughtList.isEmpty()) {
            // A copy is passed so that clearing boughtList below cannot change the list being
            // recorded.
            followStockPosition(new ArrayList<>(boughtList));//记录所选的股票仓位
        }
        replyCount = 0;
        boughtList.clear();
        sbSucceed.delete(0, sbSucceed.length());
        sbFailed.delete(0, sbFailed.length());
    }

    /**
     * Builds one cache entry per bought position, holding the user id, stock code and count as
     * strings, adds the session token, and posts the bean serialized with Gson. Any HTTP response,
     * whatever its body, leads to gotoActivity; a network failure leaves the user on this screen.
     */
    private void followStockPosition(List<MyPositionList> checkData) {
        List<StockCacheBean.StockPositionCacheVO> stockCaches = new LinkedList<>();
        StockCacheBean stockCacheBean = new StockCacheBean();
        for (MyPositionList data : checkData) {
            // StockPositionCacheVO is a non-static inner class, so it must be created through an
            // instance of StockCacheBean.
            StockCacheBean.StockPositionCacheVO stockCache = stockCacheBean.new StockPositionCacheVO();
            stockCache.setUser_id("" + ApplicationSession.user_id);
            stockCache.setStock_code(data.getStock_code());
            stockCache.setStock_count("" + data.getCount());
            stockCaches.add(stockCache);
        }
        stockCacheBean.setAccess_token(ApplicationSession.access_token);
        stockCacheBean.setData_list(stockCaches);
        Gson gson = new Gson();
        String json = gson.toJson(stockCacheBean);
        Log.i(TAG, "onClick: " + stockCaches.size());

        Call<String> followStock = RetrofitUtils.getApiFri().followStock(json);
        followStock.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.i(TAG, "onResponse: " + response.body());
                gotoActivity();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Opens TradeQueryDetailActivity with showFlag 1; this activity is not finished, so the back
     * button returns here.
     */
    private void gotoActivity() {
        Bundle bd = new Bundle();
        bd.putInt("showFlag", 1);
        Intent it = new Intent(this, TradeQueryDetailActivity.class);
        it.putExtras(bd);
        this.startActivity(it);

    }

    /**
     * 根据股票类型返回交易类别代码
     *
     * @param stockType 股票类型
     * @param flag      1：返回 "1"（沪）或 "2"（深）；2：返回 A01/A02/A0D/A0H
     * @return 交易类别代码，无匹配时为 "1"
     */
    public String getExchange_type(String stockType, int flag) {
        // Both sides are upper-cased, so matching ignores case. Flag 1 matches by prefix and flag
        // 2 by exact value; for example "xshe.esa.m" gives "A02" with flag 2 and "2" with flag 1.
        // A null stockType throws NullPointerException.
        if (flag == 1) {
            if (stockType.toUpperCase().startsWith("XSHG".toUpperCase())) {
                return "1";
            } else if (stockType.toUpperCase().startsWith("XSHE".toUpperCase())) {
                return "2";
            }
        } else if (flag == 2) {
            if (stockType.toUpperCase().equals("XSHG.esa".toUpperCase()) || stockType.toUpperCase().equals("XSHG.esa.m".toUpperCase()))
                return "A01";
            else if (stockType.toUpperCase().equals("XSHE.esa".toUpperCase()) || stockType.toUpperCase().equals("XSHE.esa.m".toUpperCase()))
                return "A02";
            else if (stockType.toUpperCase().equals("XSHG.esb".toUpperCase())) return "A0D";
            else if (stockType.toUpperCase().equals("XSHE.esb".toUpperCase())) return "A0H";
        }
        return "1";
    }

    /**
     * Batch state for onOrderReply, reset after each complete batch; sbSucceed is only read in a
     * log line and cleared.
     */
    private StringBuffer sbSucceed = new StringBuffer();
    private StringBuffer sbFailed = new StringBuffer();
    /**
     * Number of order replies received so far in the current batch.
     */
    private int replyCount;
    private final List<MyPositionList> boughtList = new ArrayList<>();

}
