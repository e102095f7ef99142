/*
 * Builds the settings screen from two lists and an exit button. onCreate inflates the layout,
 * attaches the click listeners in initView, then fills the row lists and attaches
 * SimpleListAdapter instances in initData. The exit button checks connectivity before logout posts
 * the session tokens. On a success code, logout clears the session held in ApplicationSession,
 * removes the stored user preferences, logs out of RongIM and clears local data. It then opens the
 * login screen and closes this one.
 */
package com.obleto.maji.ui.set;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.adapter.SimpleListAdapter;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.my.LoginActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置主页面
 */
public class SetMainActivity extends BaseWithBackAndTitleActivity {

    /**
     * Holds only the password row, kept apart from simple_list so a tap on any row here opens the
     * password screen without checking position.
     */
    private ListView update_pwd_list;
    private ListView simple_list;
    private Button btn_exit;

    /**
     * Row maps for simple_list, each with keys item_txt and item_img for SimpleListAdapter.
     * Insertion order sets list position, which the click listener in initView matches by index.
     */
    private List<HashMap<String, Object>> datas = new ArrayList<>();
    /**
     * Backing rows for update_pwd_list; it holds one entry after initData runs.
     */
    private List<HashMap<String, Object>> updateDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");

        // Inflated with no parent and handed to addContent; the list lookups in initView search
        // this view directly.
        View contentView = getLayoutInflater().inflate(R.layout.set_main, null);
        addContent(contentView);
        initView(contentView);
        // Must follow initView, because it sets adapters on the ListView fields that initView
        // assigns.
        initData();
    }

    /**
     * 初始化view
     *
     * @param contentView 主视图布局
     */
    private void initView(View contentView) {
        update_pwd_list = (ListView) contentView.findViewById(R.id.update_pwd_list);
        update_pwd_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SetMainActivity.this, SetUpdatePwdActivity.class));
            }
        });

        simple_list = (ListView) contentView.findViewById(R.id.simple_list);
        simple_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow insertion order in initData: 0 is the privacy row and 1 the
                // security row. Any other position does nothing.
                if (i == 0) {
                    //隐私
                    startActivity(new Intent(SetMainActivity.this, PrivacySetActivity.class));
                } else if (i == 1) {
                    //安全
                    startActivity(new Intent(SetMainActivity.this, SaveMainActivity.class));
                }
            }
        });

        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectionDetector isConnect = new ConnectionDetector(SetMainActivity.this);
                // The logout request is sent only when a connection is detected; otherwise a short
                // toast appears and the session stays untouched.
                if (isConnect.isConnectingToInternet()) {
                    logout();
                } else {
                    Toast.makeText(SetMainActivity.this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("item_txt", "隐私");
        // Every row uses the same arrow icon resource; only the text differs.
        data.put("item_img", R.mipmap.next_icon);
        datas.add(data);

        HashMap<String, Object> data1 = new HashMap<String, Object>();
        data1.put("item_txt", "安全");
        data1.put("item_img", R.mipmap.next_icon);
        datas.add(data1);

        HashMap<String, Object> data2 = new HashMap<String, Object>();
        data2.put("item_txt", "修改密码");
        data2.put("item_img", R.mipmap.next_icon);
        updateDatas.add(data2);

        SimpleListAdapter sla = new SimpleListAdapter(SetMainActivity.this, datas);
        simple_list.setAdapter(sla);

        SimpleListAdapter updateSla = new SimpleListAdapter(SetMainActivity.this, updateDatas);
        update_pwd_list.setAdapter(updateSla);
    }

    /**
     * 退出登录
     */
    private void logout() {
        // The request body is this object as a JSON string. A JSONException from put is only
        // logged, so the call still goes out with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("user_token", ApplicationSession.user_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> logout = RetrofitUtils.getApiLogin().logout(json.toString());

        try {
            // enqueue runs the request asynchronously. With Retrofit on Android the callbacks
            // arrive on the main thread, which is why they can show toasts and start activities
            // directly.
            logout.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    // Retrofit leaves the body null for a non-2xx response, so such a reply ends
                    // the callback with no message to the user.
                    if (body == null) {
                        return;
                    }
                    Log.i("lihua", body);
                    try {
                        final JSONObject jsonBody = new JSONObject(body);
                        String status = jsonBody.getString("error_no");
                        // Both 0 and 20 count as logged out, so the local session is torn down
                        // either way. Any other code shows the server's error_info and keeps the
                        // user signed in.
                        if ("0".equals(status) || "20".equals(status)) {
                            //清楚全局变量
                            ApplicationSession.access_token = "";
                            // In-memory fields are reset here. The same keys are then removed from
                            // stored preferences, so both copies of the session are dropped.
                            ApplicationSession.user_token = "";
                            ApplicationSession.auth_id = "";
                            ApplicationSession.rongcloud_token = "";
                            ApplicationSession.long_token = "";
                            ApplicationSession.mobile = "";
                            ApplicationSession.user_id = 0L;

                            //清楚本地配置文件
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "access_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "user_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "auth_id");
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "rongcloud_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "long_token");
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "mobile");
                            SharedPreferencesEditor.removeUserInfoPreference(SetMainActivity.this, "user_id");

                            //融云退出登录
                            RongIM.getInstance().logout();
                            //清除本地数据
                            DataUtil.cleanDatas();
                            Toast.makeText(SetMainActivity.this, "退出登录成功", Toast.LENGTH_LONG).show();

                            // Order: start the login screen, then broadcast close_main_activity so
                            // any receiver for that action can close, then finish this screen.
                            Intent intent = new Intent(SetMainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            sendBroadcast(new Intent("close_main_activity"));
                            finish();
                        } else {
                            // getString throws if error_info is absent; the catch below only logs
                            // that, so no toast is shown in that case.
                            Toast.makeText(SetMainActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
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

}
