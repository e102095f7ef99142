/*
 * Shows one of four trade query lists, chosen by the integer showFlag passed in the launching
 * intent: today's deals, today's orders, historical deals or historical orders. onCreate builds
 * the views, sets the column headers and sends the first query. TradeNetWorkUtil is handed this
 * activity's Handler, the progress dialog and the pull-to-refresh layout, and replies come back as
 * Messages to handleMessage. handleMessage turns each reply's data_list array into HashMap rows in
 * datas, the same list the adapter holds, then notifies the adapter. The two history modes also
 * send a date range picked through a DatePickerDialog; clickFlag is set before the dialog opens to
 * say which field the pick goes to, and each valid pick triggers a new query.
 */
package com.obleto.maji.ui.trade;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.TradeDetailAdapter;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DateUtil;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.tools.network.TradeNetWorkUtil;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.widget.DiscoverMyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询详细列表
 */
public class TradeQueryDetailActivity extends BaseWithBackAndTitleActivity
        implements View.OnClickListener, Handler.Callback {
    /**
     * Read once in onCreate and never changed. initData and initListViewData both switch on it, so
     * a value outside 0 to 3 leaves the mode headers unset and sends no query.
     */
    private int showFlag;//0 当日成交 1 当日委托 2 历史成交 3 历史委托
    /**
     * Column headers whose text initData sets per mode.
     */
    private TextView query_title_1;
    private TextView query_title_2;
    private TextView query_title_3;
    private TextView query_title_4;
    /**
     * Row holding the start and end date fields; initData shows it only for the two history modes.
     */
    private LinearLayout time_layout;
    /**
     * After a pick this holds yyyy-MM-dd text. getBeginTime strips the dashes to get the yyyyMMdd
     * form that is sent and compared.
     */
    private TextView start_time;//开始时间
    private TextView end_time; //结束时间

    private DiscoverMyListView trade_query_listview;
    /**
     * Shown in place of the list when a reply has an empty data_list, with a message naming the
     * mode.
     */
    private TextView tv_trade_no_query_data;// 没有查询的数据
    /**
     * Backing list shared by reference with tradeDetailAdapter. handleMessage clears and refills
     * it in place rather than replacing it, so the adapter always sees the current rows.
     */
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<>();
    private TradeDetailAdapter tradeDetailAdapter;

    /**
     * Created once in onCreate and passed to every TradeNetWorkUtil call, so it must exist before
     * initListViewData first runs.
     */
    private CustomProgressDialog progressDialog = null;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Built with this activity as its Callback, so messages posted to it are handled in
     * handleMessage on the thread that created it, here the main thread.
     */
    private Handler handler;

    /**
     * The order of steps matters. The handler and dialog must exist before the first query is
     * sent. initView must bind the views that initData writes to, and the date fields and refresh
     * layout that initListViewData reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        // If the showFlag key is missing, getInt returns 0, which selects today's deals.
        showFlag = getIntent().getExtras().getInt("showFlag");
        // Generic title; for flags 0 to 3, initData replaces it with the mode's own name.
        setTitle("查询");
        View contentView = getLayoutInflater().inflate(R.layout.trade_query_detail, null);
        addContent(contentView);
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        initView(contentView);
        initData();
        initListViewData();
    }

    /**
     * Binds the views, seeds the date range, attaches the adapter to the shared datas list and
     * wires pull-to-refresh. It does not depend on showFlag except when building the adapter.
     */
    private void initView(View contentView) {

        tv_trade_no_query_data = (TextView) contentView.findViewById(R.id.tv_trade_no_query_data);
        query_title_1 = (TextView) contentView.findViewById(R.id.query_title_1);
        query_title_2 = (TextView) contentView.findViewById(R.id.query_title_2);
        query_title_3 = (TextView) contentView.findViewById(R.id.query_title_3);
        query_title_4 = (TextView) contentView.findViewById(R.id.query_title_4);

        time_layout = (LinearLayout) contentView.findViewById(R.id.time_layout);
        start_time = (TextView) contentView.findViewById(R.id.start_time);
        start_time.setOnClickListener(this);
        end_time = (TextView) contentView.findViewById(R.id.end_time);
        end_time.setOnClickListener(this);

        // Both fields are seeded from DateUtil.getBeforeDate with offsets -8 and -1, so the
        // history modes can query on first load before any date is picked.
        start_time.setText(DateUtil.getBeforeDate(-8));
        end_time.setText(DateUtil.getBeforeDate(-1));
        trade_query_listview = (DiscoverMyListView) contentView.findViewById(R.id.trade_query_listview);
        // The adapter receives showFlag as well as datas, and it is notified whenever
        // handleMessage refills the list.
        tradeDetailAdapter = new TradeDetailAdapter(this, datas, showFlag);
        trade_query_listview.setAdapter(tradeDetailAdapter);
        // Looked up through the activity rather than contentView, so the refresh view must be
        // reachable from the activity's attached views at this point.
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh reruns the current mode's query. handleMessage calls
                // finishRefresh when a reply arrives.
                initListViewData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
    }

    /**
     * Sets the mode title, the four column headers and whether the date row is visible. Deal modes
     * 0 and 2 share time, price, volume and amount headers. Order modes 1 and 3 share time,
     * order/average price, order/filled quantity and status. Only modes 2 and 3 show the date row.
     */
    private void initData() {
        switch (showFlag) {
            case 0:
                setTitle("当日成交");
                query_title_1.setText("成交时间");
                query_title_2.setText("成交价");
                query_title_3.setText("成交量");
                query_title_4.setText("成交额");
                time_layout.setVisibility(View.GONE);
                break;
            case 1:
                setTitle("当日委托");
                query_title_1.setText("委托时间");
                query_title_2.setText("委托/均价");
                query_title_3.setText("委托/成交");
                query_title_4.setText("状态");
                time_layout.setVisibility(View.GONE);
                break;
            case 2:
                setTitle("历史成交");
                query_title_1.setText("成交时间");
                query_title_2.setText("成交价");
                query_title_3.setText("成交量");
                query_title_4.setText("成交额");
                time_layout.setVisibility(View.VISIBLE);
                break;
            case 3:
                setTitle("历史委托");
                query_title_1.setText("委托时间");
                query_title_2.setText("委托/均价");
                query_title_3.setText("委托/成交");
                query_title_4.setText("状态");
                time_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 初始化ListView数据
     */
    private void initListViewData() {
        // Every mode sends the account, password, company id and access token read from static
        // fields. The deal modes 0 and 2 also send fund_account, filled with the same account
        // number. A JSONException from put is caught and only printed, so no request is sent and
        // the list keeps its old rows.
        try {
            switch (showFlag) {
                case 0:
                    JSONObject json0 = new JSONObject();
                    json0.put("busin_account", CompanyInfo.busin_account);
                    json0.put("password", CompanyInfo.pwd);
                    json0.put("company_id", CompanyInfo.company_id);
                    json0.put("access_token", ApplicationSession.access_token);
                    json0.put("fund_account", CompanyInfo.busin_account);
                    TradeNetWorkUtil.func_secu_realtime_qry(TradeQueryDetailActivity.this,
                            json0.toString(), handler, progressDialog, materialRefreshLayout);
                    break;
                case 1:
                    JSONObject json1 = new JSONObject();
                    json1.put("busin_account", CompanyInfo.busin_account);
                    json1.put("password", CompanyInfo.pwd);
                    json1.put("company_id", CompanyInfo.company_id);
                    json1.put("access_token", ApplicationSession.access_token);
                    TradeNetWorkUtil.func_entrust_qry(TradeQueryDetailActivity.this,
                            json1.toString(), handler, progressDialog, materialRefreshLayout);
                    break;
                case 2:
                    // A field still showing a prompt that starts with 请输入 has no date yet, so the
                    // history query is skipped without any message.
                    if (!this.getBeginTime().startsWith("请输入") && !this.getEndTime().startsWith("请输入")) {
                        JSONObject json2 = new JSONObject();
                        json2.put("busin_account", CompanyInfo.busin_account);
                        json2.put("password", CompanyInfo.pwd);
                        json2.put("company_id", CompanyInfo.company_id);
                        json2.put("access_token", ApplicationSession.access_token);
                        json2.put("fund_account", CompanyInfo.busin_account);
                        // Dates are sent without dashes; a field ending in -03-05 is sent ending
                        // in 0305.
                        json2.put("start_date", this.getBeginTime());
                        json2.put("end_date", this.getEndTime());
                        TradeNetWorkUtil.func_his_business_qry(TradeQueryDetailActivity.this,
                                json2.toString(), handler, progressDialog, materialRefreshLayout);
                    }
                    break;
                case 3:
                    // Unlike the historical deal query above, the historical order query sends no
                    // fund_account.
                    if (!this.getBeginTime().startsWith("请输入") && !this.getEndTime().startsWith("请输入")) {
                        JSONObject json3 = new JSONObject();
                        json3.put("busin_account", CompanyInfo.busin_account);
                        json3.put("password", CompanyInfo.pwd);
                        json3.put("company_id", CompanyInfo.company_id);
                        json3.put("access_token", ApplicationSession.access_token);
                        json3.put("start_date", this.getBeginTime());
                        json3.put("end_date", this.getEndTime());
                        TradeNetWorkUtil.func_his_entrust_qry(TradeQueryDetailActivity.this,
                                json3.toString(), handler, progressDialog, materialRefreshLayout);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker preset to the tapped field's current date. clickFlag is set before show
     * because both pickers share onDateSetListener, which uses the flag to decide which field
     * receives the pick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time: {
                clickFlag = 0;
                // DateUtil.getDate splits the yyyyMMdd value into year, month and day. The month
                // is reduced by one because DatePickerDialog counts months from 0, so a stored 03
                // opens the picker on month index 2.
                datePicker = new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener,
                        Integer.parseInt(DateUtil.getDate(this.getBeginTime(),
                                "yyyyMMdd", "yyyy")), Integer.parseInt(DateUtil
                        .getDate(this.getBeginTime(), "yyyyMMdd", "MM")) - 1,
                        Integer.parseInt(DateUtil.getDate(this.getBeginTime(),
                                "yyyyMMdd", "dd")));
                datePicker.show();
            }
            break;
            case R.id.end_time: {
                clickFlag = 1;
                datePicker = new DatePickerDialog(this,
                        DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener,
                        Integer.parseInt(DateUtil.getDate(this.getEndTime(), "yyyyMMdd", "yyyy")),
                        Integer.parseInt(DateUtil.getDate(this.getEndTime(), "yyyyMMdd", "MM")) - 1,
                        Integer.parseInt(DateUtil.getDate(this.getEndTime(), "yyyyMMdd", "dd")));
                datePicker.show();

            }
            break;
            default:
                break;
        }
    }

    /**
     * Replaced on every tap, so only the most recently opened dialog is held.
     */
    private DatePickerDialog datePicker;
    /**
     * Shared by both pickers. It writes the picked date into the field chosen by clickFlag, then
     * queries only if both dates are set and in order.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker dp, int year, int month,
                              int dayOfMonth) {
            // Undoes the 0-based month. Index 2 becomes 3 and is padded below to 03; a day of 5
            // becomes 05, giving text that ends in -03-05.
            month++;
            String m = month + "";
            if (month < 10) {
                m = "0" + month;
            }
            String d = dayOfMonth + "";
            if (dayOfMonth < 10) {
                d = "0" + dayOfMonth;
            }
            // The field is written before the checks below, so an out-of-order pick still appears
            // in the field even though no query runs.
            setTime(year + "-" + m + "-" + d);
            //判断时间大小
            if (getBeginTime().compareTo(getEndTime()) > 0) {
                // Both values are fixed-width yyyyMMdd digit strings, so string order matches date
                // order. Equal start and end dates pass the check and query a single day.
                Toast.makeText(TradeQueryDetailActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_LONG).show();
            } else if (getBeginTime().startsWith("请输入") || getEndTime().startsWith("请输入")) {
                // 时间未选择时不查询
            } else {
                initListViewData();
            }
        }
    };

    /**
     * Set by onClick before a picker opens and read by setTime. Any value other than 0 or 1 only
     * produces a log entry.
     */
    private int clickFlag; // 0 开始时间 1 结束时间

    private String getBeginTime() {
        // Removes every dash, turning yyyy-MM-dd text into yyyyMMdd, the form used both in the
        // request and in the ordering check. Appending "" converts the CharSequence to a String.
        return (start_time.getText() + "").replace("-", "");
    }

    private String getEndTime() {
        return (end_time.getText() + "").replace("-", "");
    }

    /**
     * Routes a picked date to the start or end field according to clickFlag. An unexpected flag
     * leaves both fields unchanged.
     */
    private void setTime(String time) {
        if (clickFlag == 0) {
            // 开始时间
            start_time.setText(time);
        } else if (clickFlag == 1) {
            // 结束时间
            end_time.setText(time);
        } else {
            LogUtil.logMsg("无效的时间选择器-.-");
        }
    }

    /**
     * Every branch follows the same steps: stop the refresh spinner, clear datas, read data_list,
     * then either build rows and notify the adapter or hide the list and show the empty text. Rows
     * use keys detail_11 to detail_42 by display slot, plus entrust_bs, entrust_type and
     * real_status. Replies 100001 and 100004 hold orders; 100002 and 100003 hold deals.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // Same-day orders, as the empty text set below also shows.
                case 100001:
                    if (materialRefreshLayout != null) {
                        materialRefreshLayout.finishRefresh();
                    }
                    JSONObject jsonObject0 = (JSONObject) msg.obj;
                    // datas is cleared before parsing, so a reply that fails part way leaves an
                    // empty or partial list rather than the previous rows.
                    if (datas != null) {
                        datas.clear();
                    }
                    // getJSONArray throws if "data_list" is missing. The catch below then swallows
                    // it and redraws the list as it stands.
                    JSONArray jsonObjects11 = jsonObject0.getJSONArray("data_list");
                    if (jsonObjects11 != null && jsonObjects11.length() != 0) {
                        trade_query_listview.setVisibility(View.VISIBLE);
                        tv_trade_no_query_data.setVisibility(View.GONE);
                        for (int j = 0; j < jsonObjects11.length(); j++) {
                            JSONObject detail0 = (JSONObject) jsonObjects11.get(j);
                            HashMap<String, Object> m = new HashMap<>();
                            String entrust_time = detail0.getString("entrust_time");
                            // Reformats the order time for display; for example, 093015 becomes
                            // 09:30:15.
                            entrust_time = DateUtil.getDate(entrust_time, "HHmmss", "HH:mm:ss");
                            m.put("detail_11", detail0.getString("stock_name"));
                            m.put("prod_code", detail0.getString("prod_code"));
                            m.put("detail_12", entrust_time);
                            m.put("detail_21", detail0.getString("entrust_price"));
                            m.put("detail_22", detail0.getString("business_price"));
                            double amount = detail0.getDouble("entrust_amount");
                            double amountOk = detail0.getDouble("business_amount");
                            // Ordered and filled quantities are cast to int, which drops any
                            // fraction; 100.0 becomes 100 and 99.7 becomes 99.
                            m.put("detail_31", (int) amount);
                            m.put("detail_32", (int) amountOk);
                            m.put("entrust_bs", detail0.getInt("entrust_bs"));
                            m.put("entrust_type", detail0.getInt("entrust_type"));
                            // Order rows store real_status as 0, so every row carries the same key
                            // set.
                            m.put("real_status", 0);
                            // An entrust_bs of 1 is shown as buy (买入); any other value is shown as
                            // sell (卖出).
                            if (detail0.getInt("entrust_bs") == 1) {
                                m.put("detail_41", "买入");
                            } else {
                                m.put("detail_41", "卖出");
                            }
                            // The status code is turned into text by getEntrustStatus; an unknown
                            // code shows as blank.
                            int d = detail0.getInt("entrust_status");
                            m.put("detail_42", getEntrustStatus(d));
                            datas.add(m);
                        }
                        // A single notify after the loop redraws the list from the refilled rows.
                        tradeDetailAdapter.notifyDataSetChanged();
                    } else {
                        // An empty array hides the list and shows the empty text. datas was
                        // already cleared, so no stale rows remain behind it.
                        trade_query_listview.setVisibility(View.GONE);
                        tv_trade_no_query_data.setText("没有符合条件的当日委托数据");
                        tv_trade_no_query_data.setVisibility(View.VISIBLE);
                    }
                    break;
                // Same-day deals. Each row has one price and one quantity, so the second slots
                // detail_22 and detail_32 are empty strings.
                case 100002:
                    if (materialRefreshLayout != null) {
                        materialRefreshLayout.finishRefresh();
                    }
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (datas != null) {
                        datas.clear();
                    }
                    JSONArray jsonObjects = jsonObject.getJSONArray("data_list");
                    if (jsonObjects != null && jsonObjects.length() != 0) {
                        trade_query_listview.setVisibility(View.VISIBLE);
                        tv_trade_no_query_data.setVisibility(View.GONE);
                        for (int i = 0; i < jsonObjects.length(); i++) {
                            JSONObject detail = (JSONObject) jsonObjects.get(i);
                            HashMap<String, Object> m = new HashMap<>();
                            String business_time = detail.getString("business_time");
                            business_time = DateUtil.getDate(business_time, "HHmmss", "HH:mm:ss");
                            m.put("detail_11", detail.getString("stock_name"));
                            m.put("detail_12", business_time);
                            m.put("detail_21", detail.getString("business_price"));
                            m.put("detail_22", "");
                            m.put("detail_31", (int) detail.getDouble("business_amount"));
                            m.put("detail_32", "");
                            m.put("entrust_bs", detail.getInt("entrust_bs"));
                            // The deal's real_type is stored under entrust_type, so deal rows and
                            // order rows share the same keys.
                            m.put("entrust_type", detail.getInt("real_type"));
                            m.put("real_status", detail.getInt("real_status"));
                            if (detail.getInt("entrust_bs") == 1) {
                                m.put("detail_41", "买入");
                            } else {
                                m.put("detail_41", "卖出");
                            }
                            // In deal rows, the fourth column's second slot shows business_balance
                            // instead of a status.
                            m.put("detail_42", detail.getString("business_balance"));
                            datas.add(m);
                        }
                        tradeDetailAdapter.notifyDataSetChanged();
                    } else {
                        trade_query_listview.setVisibility(View.GONE);
                        tv_trade_no_query_data.setText("没有符合条件的当日成交数据");
                        tv_trade_no_query_data.setVisibility(View.VISIBLE);
                    }
                    break;
                // Historical orders. The row layout matches 100001, but entrust_date is converted
                // from yyyyMMdd to yyyy-MM-dd because rows can span several days.
                case 100004:
                    if (materialRefreshLayout != null) {
                        materialRefreshLayout.finishRefresh();
                    }
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    if (datas != null) {
                        datas.clear();
                    }
                    JSONArray jsonObjects3 = jsonObject3.getJSONArray("data_list");
                    if (jsonObjects3 != null && jsonObjects3.length() != 0) {
                        trade_query_listview.setVisibility(View.VISIBLE);
                        tv_trade_no_query_data.setVisibility(View.GONE);
                        for (int k = 0; k < jsonObjects3.length(); k++) {
                            JSONObject detail3 = (JSONObject) jsonObjects3.get(k);
                            HashMap<String, Object> m = new HashMap<>();
                            String entrust_time = detail3.getString("entrust_date");
                            entrust_time = DateUtil.getDate(entrust_time, "yyyyMMdd", "yyyy-MM-dd");
                            m.put("detail_11", detail3.getString("stock_name"));
                            m.put("prod_code", detail3.getString("prod_code"));
                            m.put("detail_12", entrust_time);
                            m.put("detail_21", detail3.getString("entrust_price"));
                            m.put("detail_22", detail3.getString("business_price"));
                            double amount3 = detail3.getDouble("entrust_amount");
                            double amountOk3 = detail3.getDouble("business_amount");
                            Arith.sub(amount3, amountOk3);
                            // As with same-day orders, both quantities are truncated to int before
                            // display.
                            m.put("detail_31", (int) amount3);
                            m.put("detail_32", (int) amountOk3);
                            m.put("entrust_bs", detail3.getInt("entrust_bs"));
                            m.put("entrust_type", detail3.getInt("entrust_type"));
                            m.put("real_status", 0);
                            if (detail3.getInt("entrust_bs") == 1) {
                                m.put("detail_41", "买入");
                            } else {
                                m.put("detail_41", "卖出");
                            }
                            int d3 = detail3.getInt("entrust_status");
                            m.put("detail_42", getEntrustStatus(d3));
                            datas.add(m);
                        }
                        tradeDetailAdapter.notifyDataSetChanged();
                    } else {
                        trade_query_listview.setVisibility(View.GONE);
                        tv_trade_no_query_data.setText("没有符合条件的历史委托数据");
                        tv_trade_no_query_data.setVisibility(View.VISIBLE);
                    }
                    break;
                // Historical deals. The date comes from init_date and the quantity from
                // occur_amount. entrust_type and real_status are both fixed at 0.
                case 100003:
                    if (materialRefreshLayout != null) {
                        materialRefreshLayout.finishRefresh();
                    }
                    JSONObject jsonObject2 = (JSONObject) msg.obj;
                    if (datas != null) {
                        datas.clear();
                    }
                    JSONArray jsonObjects2 = jsonObject2.getJSONArray("data_list");
                    if (jsonObjects2 != null && jsonObjects2.length() != 0) {
                        trade_query_listview.setVisibility(View.VISIBLE);
                        tv_trade_no_query_data.setVisibility(View.GONE);
                        for (int k = 0; k < jsonObjects2.length(); k++) {
                            JSONObject detail2 = (JSONObject) jsonObjects2.get(k);
                            HashMap<String, Object> m = new HashMap<>();
                            String business_time = detail2.getString("init_date");
                            business_time = DateUtil.getDate(business_time, "yyyyMMdd", "yyyy-MM-dd");
                            m.put("detail_11", detail2.getString("stock_name"));
                            m.put("detail_12", business_time);
                            m.put("detail_21", detail2.getString("business_price"));
                            m.put("detail_22", "");
                            // occur_amount is truncated to int in the same way as the other
                            // quantities.
                            m.put("detail_31", (int) detail2.getDouble("occur_amount"));
                            m.put("detail_32", "");
                            m.put("entrust_bs", detail2.getInt("entrust_bs"));
                            m.put("entrust_type", 0);
                            m.put("real_status", 0);
                            if (detail2.getInt("entrust_bs") == 1) {
                                m.put("detail_41", "买入");
                            } else {
                                m.put("detail_41", "卖出");
                            }
                            m.put("detail_42", detail2.getString("business_balance"));
                            datas.add(m);
                        }
                        tradeDetailAdapter.notifyDataSetChanged();
                    } else {
                        trade_query_listview.setVisibility(View.GONE);
                        tv_trade_no_query_data.setText("没有符合条件的历史成交数据");
                        tv_trade_no_query_data.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any JSON or cast failure is only printed. Rows added before the failing element stay
            // in datas and are drawn, and the spinner was already stopped at the top of the
            // branch.
            e.printStackTrace();
            tradeDetailAdapter.notifyDataSetChanged();
        }
        // Returning false lets the Handler's own handleMessage run as well. That method is not
        // overridden here, so nothing further happens.
        return false;
    }

    /**
     * 委托状态码转为显示文字，未知状态返回空串
     */
    private String getEntrustStatus(int status) {
        // Codes 0 to 9 map in order to status text; for example, 8 gives 已成 and 9 gives 废单.
        String result = "";
        switch (status) {
            case 0:
                result = "未报";
                break;
            case 1:
                result = "待报";
                break;
            case 2:
                result = "已报";
                break;
            case 3:
                result = "已报待撤";
                break;
            case 4:
                result = "部成待撤";
                break;
            case 5:
                result = "部撤";
                break;
            case 6:
                result = "已撤";
                break;
            case 7:
                result = "部成";
                break;
            case 8:
                result = "已成";
                break;
            case 9:
                result = "废单";
                break;
            default:
                break;
        }
        return result;
    }
}
