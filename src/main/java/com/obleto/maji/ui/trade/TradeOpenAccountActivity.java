/*
 * Shows the broker companies available for opening an account. onCreate sets the title, adds the
 * layout and calls initData. initData posts the session access token to the trade API through
 * Retrofit. When the parsed reply has error code 0, its company list becomes datas and is shown
 * through a TradeBrokerManageAdapter.
 */
package com.obleto.maji.ui.trade;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.TradeBrokerManageAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.trade.model.CompanyModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TradeOpenAccountActivity extends BaseWithBackAndTitleActivity {

    private ListView open_acount_listview;
    private TradeBrokerManageAdapter tradeBrokerManageAdapter;
    private List<CompanyModel.DataListBean> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("开户");
        View contentView = getLayoutInflater().inflate(R.layout.trade_open_account, null);
        addContent(contentView);

        open_acount_listview = (ListView)contentView.findViewById(R.id.open_acount_listview);

        //去掉点击后显示的颜色
        open_acount_listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        initData();

    }

    private void initData() {

        // Empties any earlier results before the request. datas starts as an empty list, so the
        // check passes from the first call.
        if (datas != null)
            datas.clear();

        String userToken = ApplicationSession.access_token;
        // The request body is built by string concatenation: a token abc gives
        // {"access_token":"abc"}.
        String json = "{\"access_token\":\"" + userToken + "\"}";

        RetrofitUtils.getApiTrade().func_company_query(json).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String string = response.body();
                    if (string != null) {

                        Gson gson = new Gson();
                        CompanyModel companyModel = gson.fromJson(string, CompanyModel.class);
                        if(companyModel != null){
                            // A non-numeric error_no makes parseInt throw into the catch. A null
                            // body, a null model or any code other than 0 leaves the list empty.
                            int backCode = Integer.parseInt(companyModel.getError_no());
                            if(backCode == 0){
                                // datas is replaced by the response list rather than filled, so
                                // the adapter below is created over that new list.
                                datas = companyModel.getData_list();
                                // The adapter is created and bound to the ListView only on the
                                // first successful reply.
                                if(tradeBrokerManageAdapter == null){
                                    tradeBrokerManageAdapter = new TradeBrokerManageAdapter(TradeOpenAccountActivity.this,datas);
                                    open_acount_listview.setAdapter(tradeBrokerManageAdapter);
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

                // Failures are only logged, and the screen stays without a list.
                LogUtil.logMsg("=========="+t.getMessage());
                t.printStackTrace();
            }
        });


    }
}
