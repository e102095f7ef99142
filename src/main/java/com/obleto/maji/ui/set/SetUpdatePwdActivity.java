/*
 * Lets the signed-in user change their password. The button listener checks the three trimmed
 * fields: none empty, each 6 to 16 characters, and new equal to confirm. It also checks
 * connectivity before updatePwd posts the old and new passwords with the access token. On error_no
 * 0 it clears the session in memory and in stored preferences, clears local data, opens the login
 * screen and sends two close broadcasts. On 20 it clears local data and posts a LoginOutEvent on
 * EventBus; any other code shows the server's message.
 */
package com.obleto.maji.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.my.LoginActivity;

import io.rong.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置修改密码的页面
 */
public class SetUpdatePwdActivity extends BaseWithBackAndTitleActivity {

    private Button btn_updatepwd;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_new_confirm_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");

        // Inflated without a parent and passed to addContent; initViews then finds the fields by
        // searching from the activity rather than from this view.
        View contentView = getLayoutInflater().inflate(R.layout.set_update_pwd, null);
        addContent(contentView);

        initViews();
    }

    private void initViews() {
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_new_confirm_pwd = (EditText) findViewById(R.id.et_new_confirm_pwd);
        btn_updatepwd = (Button) findViewById(R.id.btn_updatepwd);
        btn_updatepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed, so a field holding only spaces counts as empty and
                // surrounding spaces do not count toward length.
                String et_old_pwd_str = et_old_pwd.getText().toString().trim();
                String et_new_pwd_str = et_new_pwd.getText().toString().trim();
                String et_new_confirm_pwd_str = et_new_confirm_pwd.getText().toString().trim();

                if ("".equals(et_old_pwd_str) || "".equals(et_new_pwd_str) || "".equals(et_new_confirm_pwd_str) || et_old_pwd_str == null || et_new_pwd_str == null || et_new_confirm_pwd_str == null) {
                    Toast.makeText(SetUpdatePwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if ((et_old_pwd_str.length() < 6 || et_old_pwd_str.length() > 16) || (et_new_pwd_str.length() < 6 || et_new_pwd_str.length() > 16) || (et_new_confirm_pwd_str.length() < 6 || et_new_confirm_pwd_str.length() > 16)) {
                    Toast.makeText(SetUpdatePwdActivity.this, "密码长度需为6-16位", Toast.LENGTH_SHORT).show();
                } else if (et_new_pwd_str.equals(et_new_confirm_pwd_str)) {
                    ConnectionDetector isConnect = new ConnectionDetector(SetUpdatePwdActivity.this);
                    // No request is made offline; a toast reports the connection problem instead.
                    if (isConnect.isConnectingToInternet()) {
                        updatePwd();
                    } else {
                        Toast.makeText(SetUpdatePwdActivity.this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SetUpdatePwdActivity.this, "两次新密码不相同", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Sends the change request and handles the reply. It is called only from the button listener
     * after validation and the connectivity check.
     */
    private void updatePwd() {
        JSONObject json = new JSONObject();
        try {
            // Reads the fields again instead of reusing the trimmed strings from the listener, so
            // leading or trailing spaces are sent as typed.
            json.put("previous_pass_word", et_old_pwd.getText().toString());
            json.put("password", et_new_pwd.getText().toString());
            json.put("access_token", ApplicationSession.access_token);
        } catch (JSONException e) {
            // A put failure is only logged; the request still goes out with the fields added so
            // far.
            e.printStackTrace();
        }
        Call<String> updatePwd = RetrofitUtils.getApiLogin().updatePwd(json.toString());
        try {
            // Callbacks run on the main thread under Retrofit's Android default, so the toasts and
            // startActivity calls are made directly.
            updatePwd.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i("lihua", "修改密码出参==" + body);
                    // A null body, as Retrofit gives for a non-2xx response, shows the generic
                    // failure toast and stops.
                    if (body == null) {
                        Toast.makeText(SetUpdatePwdActivity.this, "修改密码失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        JSONObject jsonBody = new JSONObject(body);
                        String error_no = jsonBody.getString("error_no");
                        // Only 0 means success. The user is then signed out locally: session
                        // fields and stored keys are cleared before the login screen opens.
                        if (error_no.equals("0")) {
                            Toast.makeText(SetUpdatePwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                            //清楚全局变量
                            ApplicationSession.access_token = "";
                            // Each field reset here has its stored key removed just below, so
                            // memory and preferences end up in step.
                            ApplicationSession.user_token = "";
                            ApplicationSession.auth_id = "";
                            ApplicationSession.rongcloud_token = "";
                            ApplicationSession.long_token = "";
                            ApplicationSession.mobile = "";

                            //清楚本地配置文件
                            SharedPreferencesEditor.removeUserInfoPreference(SetUpdatePwdActivity.this, "access_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetUpdatePwdActivity.this, "user_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetUpdatePwdActivity.this, "auth_id");
                            SharedPreferencesEditor.removeUserInfoPreference(SetUpdatePwdActivity.this, "rongcloud_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetUpdatePwdActivity.this, "long_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetUpdatePwdActivity.this, "mobile");

                            //清除本地数据
                            DataUtil.cleanDatas();

                            // Starts the login screen, then broadcasts close_main_activity and
                            // close_other_activity so receivers for those actions can close, then
                            // finishes this screen.
                            Intent intent = new Intent(SetUpdatePwdActivity.this, LoginActivity.class);
                            startActivity(intent);
                            sendBroadcast(new Intent("close_main_activity"));
                            sendBroadcast(new Intent("close_other_activity"));
                            finish();
                        } else if ("20".equals(error_no)) {
                            // On 20 the session fields are left as they are. Local data is
                            // cleared, and a LoginOutEvent built with login_out and an empty
                            // string is posted to EventBus subscribers. error_info is shown
                            // through the application context.
                            String error_info = jsonBody.getString("error_info");
                            DataUtil.cleanDatas();
                            EventBus.getDefault().post(new LoginOutEvent("login_out", ""));
                            Toast.makeText(getApplicationContext(), error_info, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SetUpdatePwdActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing error_no or error_info key ends up here and
                        // shows the generic failure toast.
                        Toast.makeText(SetUpdatePwdActivity.this, "修改密码失败,请稍后再试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // Network or conversion failures show the same generic message as a null body.
                    Toast.makeText(SetUpdatePwdActivity.this, "修改密码失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有存储的数据
     */
    private void cleanDatas() {
        // Deletes the cached friends and groups through their models and clears the friends
        // model's preferences with a synchronous commit. It then overwrites the profile and search
        // cache keys with empty strings instead of removing them.
        FriendsModel.getInstance().deleteFriends();
        GroupsModel.getInstance().deleteGroup();
        FriendsModel.getInstance().getSharedPreferences().edit().clear().commit();
        SharedPreferencesEditor.putString("SelfDatasStr", "");
        SharedPreferencesEditor.putString("SeachDatasStr", "");
        SharedPreferencesEditor.putString("nick_name", "");
        SharedPreferencesEditor.putString("user_avatar", "");
        SharedPreferencesEditor.putString("user_profile", "");
        SharedPreferencesEditor.putString("sex", "");
        SharedPreferencesEditor.putString("province_name", "");
        SharedPreferencesEditor.putString("city_name", "");
        SharedPreferencesEditor.putString("mod_count", "");
    }

}
