/*
 * Lists the trading account's open orders, lets the user cancel one, and turns horizontal swipes
 * in the hosting TradeDetailActivity into tab clicks. initData sends the account credentials held
 * in CompanyInfo plus the session token, turns each returned entry into a HashMap row in datas,
 * and refreshes the adapter. It runs on creation, whenever the fragment is shown again, and after
 * a cancel is reported. Tapping a row asks for confirmation and then sends a cancel request, which
 * TradeNetWorkUtil carries out with this fragment's handler. onAttach must store the activity
 * before onCreateView registers the touch listener with it.
 */
package com.obleto.maji.ui.trade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.TradeCancelAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.network.TradeNetWorkUtil;
import com.obleto.maji.ui.trade.model.CompanyInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：实盘交易撤单查询
 */

public class TradeCancelOrderFragment extends Fragment implements Handler.Callback {
    private Context context;
    private ListView trade_cancel_listview;
    private TradeCancelAdapter tradeCancelAdapter;
    /**
     * Each row maps the keys code_name, buy_time, total_price, average_price, total_deal,
     * average_deal, buy_sell_state, deal_state, init_date and entrust_no to strings. The adapter
     * reads this same list instance.
     */
    private ArrayList<HashMap<String, Object>> datas = new ArrayList<>();
    /**
     * A single progress dialog is created lazily and reused by both the list load and the cancel
     * request.
     */
    private CustomProgressDialog pd = null;
    /**
     * Created in onCreateView with this fragment as its callback, so messages sent to it end up in
     * handleMessage.
     */
    private Handler handler;
    private TradeDetailActivity tradeDetailActivity;
    //划转
    private int downX;
    private int downY;
    /**
     * Has three states: null means the direction of the current gesture is not yet known, and it
     * is reset to null on every ACTION_DOWN.
     */
    private Boolean mIsHorizontal;//区分横向还是竖向，如果为true则为横向，为false则为竖向，用此变量判断是否横向滑动

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        handler = new Handler(this);
        View view = inflater.inflate(R.layout.trade_cancel_order_fragment, container, false);
        initView(view);
        initData();
        // tradeDetailActivity is set in onAttach, which runs before onCreateView, so it is
        // available here.
        tradeDetailActivity.registerMyTouchListener(mTouchListener);
        return view;
    }

    private void initView(View view) {
        trade_cancel_listview = (ListView) view.findViewById(R.id.trade_cancel_listview);
        tradeCancelAdapter = new TradeCancelAdapter(getActivity(), datas);
        trade_cancel_listview.setAdapter(tradeCancelAdapter);

        trade_cancel_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The order's date and number are read from the tapped row's own views, not from
                // datas. Together they identify the order to cancel.
                final TextView init_date = (TextView) view.findViewById(R.id.init_date);
                final TextView entrust_no = (TextView) view.findViewById(R.id.entrust_no);
                DialogUtil.showAlertDialog(context, "提示", "确定要撤单吗？", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The first listener only closes the dialog and sends nothing; the
                                // second one builds and sends the cancel request.
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    dialog.dismiss();
                                    JSONObject json = new JSONObject();
                                    json.put("busin_account", CompanyInfo.busin_account);
                                    json.put("password", CompanyInfo.pwd);
                                    json.put("company_id", CompanyInfo.company_id);
                                    json.put("access_token", ApplicationSession.access_token);
                                    // The text is read only when the user confirms, from the views
                                    // captured when the row was tapped.
                                    json.put("init_date", "" + init_date.getText());
                                    json.put("entrust_no", "" + entrust_no.getText());
                                    if (pd == null) {
                                        pd = CustomProgressDialog.createDialog(context);
                                    }
                                    pd.show();
                                    Call<String> call = RetrofitUtils.getApiTrade().func_entrust_cancel(json.toString());
                                    // The call is handed to the progress dialog before
                                    // TradeNetWorkUtil takes over the request and its reply.
                                    // handleMessage reacts to message 100005 on the handler passed
                                    // here.
                                    pd.setOnCancelListenr(call);
                                    TradeNetWorkUtil.func_entrust_cancel(context, call, handler, pd);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

            }
        });


    }

    private void initData() {
        try {
            // A state of -1 means there is no network. The user gets a toast and no request is
            // made, so the list keeps its old rows.
            if (NetUtil.getNetWrokState(context) == -1) {
                Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
            } else {

                JSONObject json = new JSONObject();
                json.put("busin_account", CompanyInfo.busin_account);
                json.put("password", CompanyInfo.pwd);
                json.put("company_id", CompanyInfo.company_id);
                json.put("access_token", ApplicationSession.access_token);
                Call<String> call = RetrofitUtils.getApiTrade().func_comentrust_detail_qry(json.toString());
                if (pd == null) {
                    pd = CustomProgressDialog.createDialog(context);
                }
                pd.show();
                pd.setOnCancelListenr(call);
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            String result = response.body();
                            if (result != null) {
                                if (datas != null) {
                                    // Old rows are dropped and the view is refreshed as soon as a
                                    // body arrives, so if the parsing below fails the list shows
                                    // empty rather than stale orders. A null body leaves the list
                                    // untouched.
                                    datas.clear();
                                    if (tradeCancelAdapter != null) {
                                        tradeCancelAdapter.notifyDataSetChanged();
                                    }
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                String error_no = jsonObject.getString("error_no");
                                // An error_no of 0 means success. Any other value shows the
                                // reply's error_info followed by the number itself.
                                if (Integer.parseInt(error_no) == 0) {
                                    //成功
                                    JSONArray data_list = jsonObject.getJSONArray("data_list");
                                    for (int i = 0; i < data_list.length(); i++) {
                                        JSONObject obj = (JSONObject) data_list.get(i);
                                        HashMap<String, Object> hashMap = new HashMap<>();
                                        hashMap.put("code_name", obj.getString("prod_code"));//代码名称
                                        hashMap.put("buy_time", obj.getString("entrust_time"));//委托时间
                                        hashMap.put("total_price", obj.getString("entrust_price"));//委托价格
                                        hashMap.put("average_price", obj.getString("business_price"));//成交均价
                                        hashMap.put("total_deal", obj.getString("entrust_amount"));//委托数量
                                        hashMap.put("average_deal", obj.getString("business_amount"));//成交数量
                                        // An entrust_bs of 1 is shown as buy and every other value
                                        // as sell, so 2 and 0 both become sell.
                                        int entrust_bs = obj.getInt("entrust_bs");
                                        if (entrust_bs == 1)
                                            hashMap.put("buy_sell_state", "买入");//买卖标志
                                        else
                                            hashMap.put("buy_sell_state", "卖出");//买卖标志
                                        // Every row gets the same not-filled status; this field is
                                        // not read from the reply.
                                        hashMap.put("deal_state", "未成交");//成交状态
                                        hashMap.put("init_date", obj.getString("init_date"));
                                        hashMap.put("entrust_no", obj.getString("entrust_no"));
                                        datas.add(hashMap);
                                    }
                                    if (tradeCancelAdapter != null) {
                                        tradeCancelAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    String error_info = jsonObject.getString("error_info");
                                    Toast.makeText(context, error_info + error_no, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only 100005, a submitted cancel, is handled: it shows a notice and reloads the list.
        switch (msg.what) {
            case 100005://撤单已提交
                DialogUtil.showSimpleDialog(context, "系统信息", "撤单已提交", "确定", null);
                initData();
                break;
        }

        // Returning false lets the Handler go on to its own handleMessage, as the Handler.Callback
        // contract specifies.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onHiddenChanged fires when a transaction shows or hides this fragment; showing it
        // reloads the orders.
        super.onHiddenChanged(hidden);
        //当fragment显示的时候 重新获取数据
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a TradeDetailActivity; any other host throws
        // ClassCastException.
        tradeDetailActivity = (TradeDetailActivity) activity;
    }

    /**
     * 描述:判断划动的方向
     */
    private boolean judgeScrollDirection( float dx, float dy) {
        // A direction is decided only when one axis moved more than 30 px and more than twice the
        // other axis. For example, dx 40 and dy 15 are horizontal. dx 40 and dy 25 fail both
        // tests, so mIsHorizontal stays null and the next ACTION_MOVE tries again. Returns whether
        // a direction was set.
        boolean canJudge = true;
        if (Math.abs(dx) > 30 && Math.abs(dx) > 2 * Math.abs(dy)) {
            //左右滑动
            mIsHorizontal = true;
            LogUtil.logMsg("========mIsHorizontal11=" + mIsHorizontal);

        } else if (Math.abs(dy) > 30 && Math.abs(dy) > 2 * Math.abs(dx)) {
            //上下滑动
            mIsHorizontal = false;
            LogUtil.logMsg("========mIsHorizontal22=" + mIsHorizontal);
        } else {
            //不做处理。
            canJudge = false;
        }

        return canJudge;
    }


    private TradeDetailActivity.MyTouchListener mTouchListener = new TradeDetailActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            float lastX, lastY = 0;
            // A release must land more than 50 px to the left or right of the press to count as a
            // swipe.
            int distance = 50;//触屏事件滑动距离
            int action = event.getAction();
            //具体操作实现
            switch (action) {
                // Each new press clears the direction and the activity's isMoveed flag, so every
                // gesture is judged afresh.
                case MotionEvent.ACTION_DOWN:
                    // 按住事件发生后执行代码的区域
                    mIsHorizontal = null;
                    tradeDetailActivity.isMoveed = false;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                // On release, act only when this gesture was judged horizontal and the activity's
                // startFlag is 2. The null check must come first because unboxing a null Boolean
                // throws NullPointerException. For example, a press at x 200 and a release at x
                // 120 give sumX -80, which clicks the query tab; a move of under 50 px either way
                // clicks nothing.
                case MotionEvent.ACTION_UP:
                    // 抬起事件发生后执行代码的区域
                    int sumX = (int) event.getX() - downX;
                    //只处理横向滑动
                    if (mIsHorizontal != null && mIsHorizontal && tradeDetailActivity.startFlag == 2) {
                        if (!tradeDetailActivity.isMoveed) {

                            // Setting isMoveed marks the gesture as used, so it triggers at most
                            // one tab click.
                            tradeDetailActivity.isMoveed = true;
                            if (sumX > distance) {
                                //右划
                                tradeDetailActivity.trade_sell_tv.performClick();
                            } else if (sumX < -distance) {
                                //左划
                                tradeDetailActivity.trade_query_tv.performClick();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    lastX = event.getX();
                    lastY = event.getY();
                    // dx and dy are measured from the press point, not from the previous move, so
                    // the direction test sees the whole distance travelled so far.
                    float dx = lastX - downX;
                    float dy = lastY - downY;
                    if (mIsHorizontal != null) {//已判断出滑动方向则不再判断
                        break;
                    }
                    //判断滑动方向
                    judgeScrollDirection(dx, dy);
                    break;
                default:
                    break;
            }


        }
    };
}
