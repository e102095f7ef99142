/*
 * Lets the user log in to a securities account through a hosted TradeLoginFragment. onCreate adds
 * that fragment once, passing along the broker name from the intent. onStart then wires the
 * fragment's login button, checks that account and password are not empty, and posts them to the
 * trade login service. On success it posts a MyPositionEvent to close the broker manager screen,
 * marks the fragment's flag and finishes. onStop then reports the typed account number in a
 * login_back event.
 */
package com.obleto.maji.ui.trade;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.MyPositionEvent;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import io.rong.eventbus.EventBus;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 交易-证券账户登录
 */
public class TradeLoginActivity extends BaseWithBackAndTitleActivity {
    /**
     * Read from the launching intent's extras, so the intent must carry an extras Bundle or
     * onCreate throws.
     */
    private String brokerName;
    private TradeLoginFragment tradeLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("交易登录");
        View view = getLayoutInflater().inflate(R.layout.trade_login_activity, null);
        brokerName = getIntent().getExtras().getString("brokerName");
        addContent(view);
        // After a recreation the restored fragment is found by id and reused, so a second login
        // fragment is never added over it.
        tradeLoginFragment = (TradeLoginFragment) getSupportFragmentManager().findFragmentById(R.id.trade_login_layout);
        if (tradeLoginFragment == null) {
            tradeLoginFragment = new TradeLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString("brokerName", brokerName);
            tradeLoginFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.trade_login_layout, tradeLoginFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //提交数据，登录
        tradeLoginFragment.btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns the Editable text into a String.
                String codeNum = tradeLoginFragment.edt_code_num.getText() + "";
                String edtPwd = tradeLoginFragment.edt_code_pwd.getText() + "";
                // The account is checked before the password, so an empty form shows only the
                // account message.
                if (StringTools.isEmptyStr(codeNum)) {
                    Toast.makeText(TradeLoginActivity.this, "证券账户不能为空", Toast.LENGTH_LONG).show();
                } else if (StringTools.isEmptyStr(edtPwd)) {
                    Toast.makeText(TradeLoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String userToken = ApplicationSession.access_token;
                        JSONObject json = new JSONObject();
                        // The company id is a fixed value. The typed account number is sent as the
                        // business account.
                        json.put("busin_account", codeNum);
                        json.put("company_id", "1");
                        json.put("password", edtPwd);
                        json.put("access_token", userToken);

                        // The call is queued asynchronously, and Retrofit runs its callbacks on
                        // the main thread, so the toasts and finish() below run there.
                        RetrofitUtils.getApiTrade().func_acct_login(json.toString()).enqueue(new retrofit2.Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                String body = response.body();
                                if (body != null) {
                                    try {
                                        JSONObject backJson = new JSONObject(body);
                                        String infoCode = backJson.getString("error_no") + "";
                                        // error_no is read as a string and parsed; 0 means
                                        // success, and any non-numeric value throws and is caught
                                        // below.
                                        if (Integer.parseInt(infoCode) == 0) {
                                            EventBus.getDefault().post(new MyPositionEvent("finish_tradeBrokerManager_activity", ""));
                                            // The flag is set before finish() so that onStop,
                                            // which runs after finishing, posts the login_back
                                            // event.
                                            tradeLoginFragment.isGetAccountOK = true;
                                            TradeLoginActivity.this.finish();
                                        } else {
                                            // On failure the flag is cleared and message 1 is sent
                                            // to the fragment's handler before the server's
                                            // error_info is shown.
                                            tradeLoginFragment.isGetAccountOK = false;
                                            tradeLoginFragment.handler.sendEmptyMessage(1);
                                            Toast.makeText(TradeLoginActivity.this, "" + backJson.getString("error_info"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    } catch (Exception e) {
                        Log.v("", "sssssssssssssssssssssssssssssss33" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Only a successful login posts login_back, carrying the account number still in the
        // fragment's input field.
        if (tradeLoginFragment.isGetAccountOK) {
            EventBus.getDefault().post(new MyPositionEvent("login_back", tradeLoginFragment.edt_code_num.getText() + ""));
        }
        super.onStop();
    }
}
