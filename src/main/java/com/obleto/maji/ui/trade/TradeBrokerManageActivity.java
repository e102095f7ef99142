/*
 * Lists the broker companies for the logged-in session and closes itself when told to over
 * EventBus. onCreate registers with EventBus, builds the list with an adapter over the datas list,
 * and starts one Retrofit request carrying the session access token. When the reply parses with an
 * error_no of 0, its data_list replaces the contents of datas in place and the adapter is
 * notified. onDestroy undoes the EventBus registration made in onCreate.
 */
package com.obleto.maji.ui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.TradeBrokerManageAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.MyPositionEvent;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.trade.model.CompanyModel;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 券商管理
 */
public class TradeBrokerManageActivity extends BaseWithBackAndTitleActivity {
    private ListView broker_listview;
    /**
     * The adapter holds this same list instance, so this file only clears and refills it, and
     * never reassigns it, for notifyDataSetChanged to show the new rows.
     */
    private List<CompanyModel.DataListBean> datas = new ArrayList<CompanyModel.DataListBean>();
    private TradeBrokerManageAdapter tradeBrokerManageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitle("券商管理");
        View view = getLayoutInflater().inflate(
                R.layout.trade_broker_manage, null);
        addContent(view);
        broker_listview = (ListView) view.findViewById(R.id.broker_listview);
        tradeBrokerManageAdapter = new TradeBrokerManageAdapter(this, datas);
        broker_listview.setAdapter(tradeBrokerManageAdapter);
        initData();
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    private void initData() {
        String accessToken = ApplicationSession.access_token;
        // The request body is a JSON object with the single field access_token, built by string
        // concatenation.
        RetrofitUtils.getApiTrade().func_company_query("{\"access_token\":\"" + accessToken + "\"}").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String result = response.body();
                    if (result != null) {
                        Gson gson = new Gson();
                        CompanyModel companyModel = gson.fromJson(result, CompanyModel.class);
                        if (companyModel != null) {
                            // error_no arrives as a string. A non-numeric value throws here before
                            // the list is touched, and the catch below only prints it, like any
                            // other parse failure, so the old rows stay.
                            int error_no = Integer.parseInt(companyModel.getError_no());
                            if (error_no == 0) {// 如果成功
                                if (datas != null) {
                                    datas.clear();
                                }
                                datas.addAll(companyModel.getData_list());
                                if (tradeBrokerManageAdapter != null) {
                                    tradeBrokerManageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LogUtil.logMsg("==========" + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    // 接收关闭界面的事件
    public void onEventMainThread(MyPositionEvent event) {
        if (event.getMethod().equals("finish_tradeBrokerManager_activity")) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
