/*
 * Shows the trade account's fund summary above a child position list and reloads both from the
 * trade server. On view creation it shows a progress dialog and loads the first stored trade
 * account for the session user. It copies that account's ids into the static CompanyInfo fields,
 * starts the balance and income queries, and adds a TradeMyPositionFragment. Handler message 1
 * then dismisses the dialog and asks that child for positions. Each fund query sets its own done
 * flag and sends message 3, which ends a pull-to-refresh only once both flags are set. A click on
 * a position row opens the stock detail screen, either at once or after a stock search answered as
 * message 3002, and horizontal swipes reported by MainActivity switch TradeFragment's top tabs.
 */
package com.obleto.maji.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.trade.TradeAccountDao;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.model.trade.TradeAccountModel;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.TradeFragment;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.model.CompanyInfo;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradeHomePageFragment extends Fragment implements
        View.OnClickListener, Handler.Callback {

    /**
     * Set from getActivity() in onCreateView and used afterwards for toasts, intents and the
     * network check, including inside the Retrofit callbacks.
     */
    private Context context;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created only when null, so a recreated view reuses the same dialog; it is shown in
     * onCreateView, handed each fund query's call, and dismissed on handler message 1.
     */
    private CustomProgressDialog progressDialog = null;

    private TextView trade_broker;
    /**
     * Written by queryBalanceall from market_value, enable_balance and asset_balance, each passed
     * through Arith.roundByScale with scale 2.
     */
    private TextView total_market_value, usable_value, total_assets_value;
    //总盈亏、持仓盈亏
    private TextView obtain_value, total_value, now_value;
    private TextView tv_trade_main_buy, tv_trade_main_sell, tv_trade_main_cancel, tv_trade_main_query, tv_trade_transfer_account, tv_trade_update_pwd;
    private TradeAccountModel tradeAccount;

    /**
     * Done flags for the two fund queries: cleared on pull-to-refresh and set in both the response
     * and failure callbacks, so case 3 of handleMessage can tell when both have answered.
     */
    private boolean isGetIncomeBalanceOk, isGetBalanceallOk, isGetPositionOk;
    /**
     * Public so that other code can reach the position list; this fragment calls its
     * queryMyPosition and reads its my_position_listview.
     */
    public TradeMyPositionFragment tradeMyPositionFragment;
    private boolean isGetData;
    private LinearLayout three_layout;

    private MaterialRefreshLayout materialRefreshLayout ;

    /**
     * Built on the main thread with this fragment as its Callback, so every message sent to it
     * runs in handleMessage on the main thread after the current work returns.
     */
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }

        progressDialog.show();
        // The handler must exist before initData runs, because initData sends message 1 when an
        // account is found.
        handler = new Handler(this);
        View view = inflater.inflate(R.layout.trade_home_page_fragment, container, false);

        initView(view);
        initData();

        // initData has already queued message 1, whose case calls queryMyPosition on this field;
        // the message is handled only after onCreateView returns, by which time the field is
        // assigned.
        tradeMyPositionFragment = new TradeMyPositionFragment();
        getChildFragmentManager().beginTransaction().add(R.id.my_position_layout, tradeMyPositionFragment).commit();
        ((MainActivity) getActivity()).registerMyTouchListener(mTouchListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sent on every start, so each return to this fragment dismisses the progress dialog and
        // reloads the position list for the current tradeAccount.
        handler.sendEmptyMessage(1);

        // The child's list view is reached through its public field; each click reads the name,
        // code and type from the TextViews of the clicked row rather than from an adapter item.
        tradeMyPositionFragment.my_position_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView code_name = (TextView) view.findViewById(R.id.code_name);
                TextView stock_code = (TextView) view.findViewById(R.id.stock_code);
                TextView stock_type = (TextView) view.findViewById(R.id.stock_type);
                String codeName = "" + code_name.getText();
                String stockCode = "" + stock_code.getText();
                String stockType = "" + stock_type.getText();

                // With all three row values present, the detail screen opens at once with the same
                // three extras used in case 3002.
                if (!StringTools.isEmptyStr(codeName) && !StringTools.isEmptyStr(stockCode) && !StringTools.isEmptyStr(stockType)) {
                    Intent intent = new Intent(context, MarketStocksActivity.class);
                    intent.putExtra("stock_name", codeName);
                    intent.putExtra("stock_code", stockCode);
                    intent.putExtra("code_type", stockType);
                    context.startActivity(intent);
                } else {
                    // If any value is missing, a stock search by code is started with this
                    // fragment's handler instead, and the result is read in case 3002 of
                    // handleMessage.
                    H5DataCenter.getInstance().queryStocks(stockCode, 1, handler, null);
                }
            }
        });
    }

    /**
     * 设置盈亏字体颜色
     */
    private void setTextColor(double value) {
        // The sign picks the color: for example sum_income_float -12.5 gives green_1, 3.2 gives
        // red_1, and exactly 0 gives font_ce.
        if (value < 0) {
            total_value.setTextColor(getResources().getColor(R.color.green_1));
        } else if (value > 0) {
            total_value.setTextColor(getResources().getColor(R.color.red_1));
        } else {
            total_value.setTextColor(getResources().getColor(R.color.font_ce));
        }
    }

    /**
     * 设置当前字体背景
     */
    private void setTextBackground(double value) {
        // Same sign rule as setTextColor, but applied as the background of now_value.
        if (value < 0) {
            now_value.setBackgroundColor(getResources().getColor(R.color.green_1));
        } else if (value > 0) {
            now_value.setBackgroundColor(getResources().getColor(R.color.red_1));
        } else {
            now_value.setBackgroundColor(getResources().getColor(R.color.font_ce));
        }
    }

    private void initView(View view) {
        total_market_value = (TextView) view.findViewById(R.id.total_market_value);
        usable_value = (TextView) view.findViewById(R.id.usable_value);
        total_assets_value = (TextView) view.findViewById(R.id.total_assets_value);
        obtain_value = (TextView) view.findViewById(R.id.obtain_value);
        total_value = (TextView) view.findViewById(R.id.total_value);
        now_value = (TextView) view.findViewById(R.id.now_value);
        trade_broker = (TextView) view.findViewById(R.id.trade_broker);

        tv_trade_main_buy = (TextView) view.findViewById(R.id.tv_trade_main_buy);
        tv_trade_main_buy.setOnClickListener(this);
        tv_trade_main_sell = (TextView) view.findViewById(R.id.tv_trade_main_sell);
        tv_trade_main_sell.setOnClickListener(this);
        tv_trade_main_cancel = (TextView) view.findViewById(R.id.tv_trade_main_cancel);
        tv_trade_main_cancel.setOnClickListener(this);
        tv_trade_main_query = (TextView) view.findViewById(R.id.tv_trade_main_query);
        tv_trade_main_query.setOnClickListener(this);
        tv_trade_transfer_account = (TextView) view.findViewById(R.id.tv_trade_transfer_account);
        tv_trade_transfer_account.setOnClickListener(this);
        tv_trade_update_pwd = (TextView) view.findViewById(R.id.tv_trade_update_pwd);
        tv_trade_update_pwd.setOnClickListener(this);


        three_layout = (LinearLayout) view.findViewById(R.id.three_layout);
        // The third row of entries is hidden only when company_type is 1 and shown for every other
        // value.
        if (CompanyInfo.company_type == 1) {
            three_layout.setVisibility(View.GONE);
        } else {
            three_layout.setVisibility(View.VISIBLE);
        }

        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);

        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                //下拉刷新
                isGetBalanceallOk = false;
                isGetIncomeBalanceOk = false;
                isGetPositionOk = false;
                tradeMyPositionFragment.queryMyPosition(tradeAccount);
                queryBalanceall(tradeAccount);
                queryIncomeBalance(tradeAccount);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // 没有加载更多，只有下拉刷新
            }
        });
    }

    //读取交易账户并查询资金信息
    private void initData() {
        try {

            // The user id is made a String by concatenation before the lookup.
            List<TradeAccountModel> tradeAccounts = TradeAccountDao.
                    getTradeAccountByUserId(context, "" + ApplicationSession.user_id);

            if (tradeAccounts != null && tradeAccounts.size() > 0) {
                // Only the first stored account is used, even when several are returned for the
                // user.
                tradeAccount = tradeAccounts.get(0);
                // These static CompanyInfo fields are overwritten on every initData call, so
                // whichever account was loaded last is the one held there.
                CompanyInfo.company_id = tradeAccount.getCompany_id();
                CompanyInfo.busin_account = tradeAccount.getBusin_account();
                CompanyInfo.businsys_no = tradeAccount.getBusin_account();
                CompanyInfo.client_id = tradeAccount.getClient_id();
                queryBalanceall(tradeAccount);
                queryIncomeBalance(tradeAccount);
                isGetData = true;
                // Queues message 1 so the dialog is dismissed and positions are requested once the
                // child fragment exists.
                handler.sendEmptyMessage(1);
            } else {
                Toast.makeText(context, "资金账号信息获取有误", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // Any exception is printed and swallowed, leaving tradeAccount unset and the dialog
            // still showing until message 1 from onStart arrives.
            e.printStackTrace();
        }
    }

    /**
     * 查询收益盈亏信息
     *
     * @param tradeAccount
     */
    private void queryIncomeBalance(TradeAccountModel tradeAccount) {
        try {
            // A state of -1 is treated as offline: only a toast is shown and no request is sent.
            if (NetUtil.getNetWrokState(context) == -1) {
                Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
            } else {
                // The request body is a JSON string holding the account ids, the stored trade
                // password from CompanyInfo and the session access token.
                JSONObject json = new JSONObject();
                json.put("busin_account", tradeAccount.getBusin_account());
                json.put("password", CompanyInfo.pwd);
                json.put("company_id", tradeAccount.getCompany_id());
                json.put("access_token", ApplicationSession.access_token);
                json.put("fund_account", tradeAccount.getClient_id());
                Call<String> call = RetrofitUtils.getApiTrade().func_income_balance_qry(json.toString());
                // Registers the call with the progress dialog's cancel listener.
                progressDialog.setOnCancelListenr(call);
                // Retrofit delivers these callbacks on the Android main thread, so the views below
                // are updated directly.
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // The flag is set before the body is checked, so even an empty body
                            // counts as an answer for case 3.
                            isGetIncomeBalanceOk = true;
                            String body = response.body();
                            if (body != null) {
                                JSONObject json = new JSONObject(body);
                                // error_no arrives as a string and is parsed; a non-numeric value
                                // throws, is caught below and skips message 3.
                                int error_no = Integer.parseInt(json.getString("error_no"));
                                if (error_no == 0) {
                                    double real_hold_income = json.getDouble("real_hold_income");
                                    double sum_income_float = json.getDouble("sum_income_float");
                                    // For example sum_income_float 1234.567 is shown after
                                    // roundByScale with scale 2, and its sign sets the text color.
                                    total_value.setText("" + Arith.roundByScale(sum_income_float, 2));
                                    setTextColor(sum_income_float);
                                    now_value.setText("" + Arith.roundByScale(real_hold_income, 2));
                                    setTextBackground(real_hold_income);
                                } else if (error_no == 20) {
                                    String error_info = json.getString("error_info");
                                    EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                                    Toast.makeText(context, error_info, Toast.LENGTH_LONG).show();
                                } else {
                                    // Any other code shows error_info followed directly by the
                                    // number, for example an info text ending in 5 for error_no 5.
                                    String error_info = json.getString("error_info");
                                    Toast.makeText(context, error_info + error_no, Toast.LENGTH_LONG).show();
                                }
                            }
                            handler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Failures also set the flag and send message 3, so the refresh spinner
                        // stops after a network error too.
                        isGetIncomeBalanceOk = true;
                        Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询账户信息
     *
     * @param tradeAccount
     */
    private void queryBalanceall(TradeAccountModel tradeAccount) {
        try {
            if (NetUtil.getNetWrokState(context) == -1) {
                Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
            } else {
                JSONObject json = new JSONObject();
                json.put("busin_account", tradeAccount.getBusin_account());
                json.put("password", CompanyInfo.pwd);
                json.put("company_id", tradeAccount.getCompany_id());
                json.put("access_token", ApplicationSession.access_token);
                // This query, unlike the income query, also sends money_type 0.
                json.put("money_type", 0);
                json.put("fund_account", tradeAccount.getClient_id());
                Call<String> call = RetrofitUtils.getApiTrade().func_balanceall_qry(json.toString());
                progressDialog.setOnCancelListenr(call);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // Set first so an empty body still counts as an answer for case 3.
                            isGetBalanceallOk = true;
                            String body = response.body();
                            if (body != null) {
                                JSONObject json = new JSONObject(body);
                                int error_no = Integer.parseInt(json.getString("error_no"));
                                if (error_no == 0) {
                                    JSONArray jsonArray = json.getJSONArray("data_list");
                                    // Each entry overwrites the same four views, so the last entry
                                    // in data_list is what stays on screen; an empty list leaves
                                    // the earlier texts unchanged.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject nObject = (JSONObject) jsonArray.get(i);
                                        double market_value = nObject.getDouble("market_value");
                                        double asset_balance = nObject.getDouble("asset_balance");
                                        double fetch_cash = nObject.getDouble("fetch_cash");
                                        double enable_balance = nObject.getDouble("enable_balance");
                                        total_market_value.setText("" + Arith.roundByScale(market_value, 2));
                                        usable_value.setText("" + Arith.roundByScale(enable_balance, 2));
                                        total_assets_value.setText("" + Arith.roundByScale(asset_balance, 2));
                                        obtain_value.setText("" + Arith.roundByScale(fetch_cash, 2));
                                    }
                                } else if (error_no == 20) {
                                    String error_info = json.getString("error_info");
                                    EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                                    Toast.makeText(context, error_info, Toast.LENGTH_LONG).show();
                                } else {
                                    String error_info = json.getString("error_info");
                                    Toast.makeText(context, error_info + error_no, Toast.LENGTH_LONG).show();
                                }
                            }
                            handler.sendEmptyMessage(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // As in the income query, failure still marks this query done and sends
                        // message 3.
                        isGetBalanceallOk = true;
                        Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
                        handler.sendEmptyMessage(3);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 买入 buy，卖出 sell，撤单 cancel，查询 query
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Holds the startFlag that tells TradeDetailActivity which action to open.
        Bundle bundel = new Bundle();
        switch (v.getId()) {
            case R.id.tv_trade_main_buy:
                // Buy, sell, cancel and query map to startFlag 0, 1, 2 and 3 in that order.
                bundel.putInt("startFlag", 0);
                break;
            case R.id.tv_trade_main_sell:
                bundel.putInt("startFlag", 1);
                break;
            case R.id.tv_trade_main_cancel:
                bundel.putInt("startFlag", 2);
                break;
            case R.id.tv_trade_main_query:
                bundel.putInt("startFlag", 3);
                break;
            case R.id.tv_trade_transfer_account://转账
                // Transfer and password change open their own screens and return early, skipping
                // the TradeDetailActivity start below.
                startActivity(new Intent(context, TradeTransferAcctountActivity.class));
                return;
            case R.id.tv_trade_update_pwd://修改密码
                startActivity(new Intent(context, TradeUpdatePwdActivity.class));
                return;
            default:
                break;
        }
        // An unmatched id also reaches here and opens TradeDetailActivity with no startFlag in the
        // bundle.
        Intent intent = new Intent(context, TradeDetailActivity.class);
        intent.putExtras(bundel);
        intent.putExtra("seach_flag", "trade");

        startActivity(intent);
    }

    /**
     * 设置顶部切换title
     */
    public void setCodeTitle(String codeTitle) {
        trade_broker.setText(codeTitle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes true when the fragment is hidden and false when it is shown again, the same
        // meaning used by onPause and onResume.
        refreshData(hidden);
        LogUtil.logMsg("onHiddenChanged==THome============" + hidden);
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshData(true);
    }


    public void refreshData(boolean isStopRefresh) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets Handler.handleMessage run as well; the plain Handler built here
        // does nothing more with it.
        switch (msg.what) {
            case 3:
                // Both fund queries send message 3 when they finish, so the pull-to-refresh
                // spinner stops only after the second of them has answered. A query that fails
                // also sets its flag and sends message 3.
                if (isGetIncomeBalanceOk && isGetBalanceallOk) {
                    if (materialRefreshLayout != null) {
                        materialRefreshLayout.finishRefresh();
                    }
                }
                break;
            case 1:
                // Message 1 comes from both initData and onStart, so this case can run twice on
                // first display; each run dismisses the dialog and requests positions again.
                progressDialog.dismiss();
                tradeMyPositionFragment.queryMyPosition(tradeAccount);
                break;

            case 3002://搜索股票信息 跳转到详情页
                // msg.obj is read as a DataCenterMessage, and getMessageData returns the Stock
                // list it holds.
                DataCenterMessage datamessage = (DataCenterMessage) msg.obj;

                ArrayList<Stock> SeachstockList = new ArrayList<Stock>();
                ArrayList<Stock> SeachstockList1 = datamessage.getMessageData(SeachstockList);
                // Only the first search hit is opened. An empty result list opens nothing.
                if (SeachstockList1 == null || SeachstockList1.isEmpty()) {
                    break;
                }
                Stock mStock = SeachstockList1.get(0);
                // Code, type and name are trimmed before being passed as the same extras used by
                // the row click.
                String stockCode = mStock.getStockCode().trim();
                String stockType = mStock.getCodeType().trim();
                String codeName = mStock.getStockName().trim();
                Intent intent = new Intent(context, com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class);
                intent.putExtra("stock_name", codeName);
                intent.putExtra("stock_code", stockCode);
                intent.putExtra("code_type", stockType);
                context.startActivity(intent);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Registered with MainActivity in onCreateView; it keeps the ACTION_DOWN point and compares it
     * with the ACTION_UP point of the same gesture.
     */
    private MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener() {
        private int downX, downY;

        @Override
        public void onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            switch (action) {

                case MotionEvent.ACTION_DOWN:
                    // Coordinates are truncated to int pixels relative to the view that delivered
                    // the event.
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, down at (100, 300) and up at (350, 340) gives sumX 250 and sumY
                    // 40, so the simulation tab is clicked; a sumY of 250 would ignore the swipe
                    // whatever sumX is.
                    int sumX = (int) event.getX() - downX;
                    int sumY = (int) event.getY() - downY;

                    //横向滑动超过200时切换顶部标签
                    if (Math.abs(sumY) <= 200) {
                        if (sumX > 200) {
                            TradeFragment.trade_title_simulation.performClick();
                        } else if (sumX < -200) {
                            TradeFragment.trade_title_a.performClick();
                        }
                    }

                    break;
            }
        }
    };
}
