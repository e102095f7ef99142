/*
 * While the fragment is visible, it polls the user's first stored trade account for stock
 * positions every eight seconds and shows them in a list. setTimerTask(false) loads the account
 * through TradeAccountDao and starts a Timer whose task calls queryMyPosition, and
 * setTimerTask(true) cancels both. queryMyPosition posts a JSON request through Retrofit. On
 * success it refills the shared datas list in place, moves the position picked by PositionUtil to
 * the top, and refreshes the adapter and the list height. Error code 20 broadcasts a
 * LoginOutEvent, and other errors show a toast.
 */
package com.obleto.maji.ui.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.TradeMyPositionAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.trade.TradeAccountDao;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.model.trade.MyPositionList;
import com.obleto.maji.model.trade.TradeAccountModel;
import com.obleto.maji.tools.ListViewTools;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.PositionUtil;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.ui.trade.model.MyPositionModel;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradeMyPositionFragment extends Fragment {
    public ListView my_position_listview;
    /**
     * The adapter is built over this same list object, so each response clears and refills it
     * instead of replacing it. A new list object would not reach the adapter.
     */
    public ArrayList<MyPositionList> datas = new ArrayList<>();
    private TradeMyPositionAdapter tradeMyPositionAdapter;
    private Timer timer;
    private TimerTask timerTask;
    private TradeAccountModel tradeAccountModel;

    /**
     * Set in onCreateView. setTimerTask and queryMyPosition both use it, so both depend on the
     * view having been created first.
     */
    private Context context;

    /**
     * isHidden false starts polling and true stops it. Repeating a call with the same value adds
     * nothing, because each branch first checks whether the timer or task already exists.
     */
    public void setTimerTask(boolean isHidden) {

        if (!isHidden) {
            if (timerTask == null) {
                List<TradeAccountModel> tradeAccounts = TradeAccountDao.getTradeAccountByUserId(context, ApplicationSession.user_id + "");
                // Only the first account returned is used. If the list is null or empty,
                // tradeAccountModel keeps its previous value, which may still be null.
                if (tradeAccounts != null && tradeAccounts.size() > 0)
                    tradeAccountModel = tradeAccounts.get(0);
                //开启定时任务，每8秒查询一次持仓
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.logMsg("==========TTTTTTTTTTTTTT");
                        queryMyPosition(tradeAccountModel);
                    }
                };
            }
            if (timer == null) {
                timer = new Timer();
                // The first run comes after 1 ms and then every 8000 ms, on the Timer's own
                // background thread.
                timer.schedule(timerTask, 1, 8000);
            }
        } else {
            // Both objects are dropped after cancelling, because a cancelled Timer cannot schedule
            // again and a used TimerTask cannot be rescheduled. The next show builds new ones and
            // reloads the account.
            if (timer != null) {
                LogUtil.logMsg("==========SSSSSSSSSSSSS");
                timer.cancel();
                timer = null;
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();


        View rootView = inflater.inflate(R.layout.trade_myposition_fragment, container, false);
        my_position_listview = (ListView) rootView.findViewById(R.id.my_position_listview);
        tradeMyPositionAdapter = new TradeMyPositionAdapter(getActivity(), datas);
        my_position_listview.setAdapter(tradeMyPositionAdapter);

        return rootView;
    }

    //获取持仓
    public void queryMyPosition(TradeAccountModel tradeAccount) {

        try {
            int networkStatus = NetUtil.getNetWrokState(context);
            // A state of -1 is treated as no network. In that case a toast is shown and no request
            // is sent.
            if (networkStatus == -1) {
                Toast.makeText(context, "当前无网络，请检查您的网络", Toast.LENGTH_LONG).show();
            } else {

                JSONObject json = new JSONObject();
                json.put("busin_account", tradeAccount.getBusin_account());//交易账号
                // The password comes from the static CompanyInfo.pwd, not from the account record.
                json.put("password", CompanyInfo.pwd);
                json.put("company_id", tradeAccount.getCompany_id());//公司ID
                json.put("access_token", ApplicationSession.access_token);//token用于验证
                json.put("fund_account", tradeAccount.getClient_id());

                RetrofitUtils.getApiTrade().func_stock_qry(json.toString()).enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        try {
                            String string = response.body();
                            if (string != null) {

                                Gson gson = new Gson();
                                MyPositionModel myPositionModel = gson.fromJson(string, MyPositionModel.class);
                                // error_no arrives as a string. A non-numeric value makes parseInt
                                // throw before the clear below, and the catch leaves the list
                                // unchanged.
                                int backCode = Integer.parseInt(myPositionModel.getError_no());
                                if(backCode == 0){
                                    if (datas != null)
                                        datas.clear();
                                    List<MyPositionList> myPositionLists = myPositionModel.getData_list();
                                    // Example: with three positions and index 1, datas becomes
                                    // [position 1 tagged 重仓, position 0, position 2], and the
                                    // others are tagged -1. An index outside 0..size-1 tags none
                                    // and keeps the original order.
                                    int index = PositionUtil.getHeavilyStock(myPositionLists);
                                    for (int i = 0; i < myPositionLists.size(); i++) {
                                        MyPositionList myPositionList = myPositionLists.get(i);
                                        if (i == index) {
                                            myPositionList.setCode_info("重仓");
                                            datas.add(0, myPositionList);
                                        } else {
                                            myPositionList.setCode_info("-1");
                                            datas.add(myPositionList);
                                        }

                                    }
                                    if (tradeMyPositionAdapter != null) {
                                        tradeMyPositionAdapter.notifyDataSetChanged();
                                        //重新设置listview高度
                                        ListViewTools.setListViewHeightBasedOnChildren(my_position_listview);
                                    }
                                }else if(backCode == 20){

                                    String errStr = myPositionModel.getError_info();
                                    // Code 20 tells other screens through EventBus to log out,
                                    // then shows the server's error text.
                                    EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                                    Toast.makeText(context,errStr,Toast.LENGTH_LONG).show();

                                }else{
                                    String errStr = myPositionModel.getError_info();
                                    // -201 replaces the server text with a fixed
                                    // settling-in-progress message. Any other nonzero code shows
                                    // the server text followed by a space and the code.
                                    if(backCode == -201){//清算中
                                        errStr = "清算中，请稍后再试...";
                                        Toast.makeText(getActivity(), errStr, Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(getActivity(), errStr + " " + backCode, Toast.LENGTH_LONG).show();
                                    }
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // A failed call leaves the list as it was, and the next timer tick sends a new
                    // request.
                    @Override
                    public void onFailure(Call<String> call, Throwable t) {


                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
