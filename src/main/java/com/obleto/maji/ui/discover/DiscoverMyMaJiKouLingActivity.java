/*
 * Activates the user's match word. The back icon closes the screen, while the button opens a
 * confirm dialog whose confirm action checks connectivity and then posts the stored access token.
 * On an error_no of "0", the returned match_word is saved to user preferences, the activation
 * screen is started and this activity finishes. onNetChange separately reports connectivity
 * changes as toasts.
 */
package com.obleto.maji.ui.discover;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能：我的麻吉口令
 */
public class DiscoverMyMaJiKouLingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept in a field so the listeners inside the dialog can dismiss it.
     */
    private AlertDialog myDialog;
    /**
     * Assigned only after a successful activation, just before it is written to preferences.
     */
    private String mMatchWord = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_mymajikouling_layout);
        initView();
    }

    private void initView() {
        Button mOpenMyMajikouling = (Button) findViewById(R.id.btn_discover_openmykouling);
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        mOpenMyMajikouling.setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_discover_openmykouling:
                // show() runs before setContentView, so the dialog first builds its own window and
                // the custom layout then replaces that window's content.
                myDialog = new AlertDialog.Builder(this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.discover_openkouling_dialog_layout);
                myDialog.getWindow().findViewById(R.id.tv_discover_openkouling_fangqi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.tv_discover_openkouling_queren).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A state of -1 is the same value that onNetChange reports as having no
                        // connection; the dialog is dismissed whether or not the request is sent.
                        if (NetUtil.getNetWrokState(DiscoverMyMaJiKouLingActivity.this) == -1) {
                            UiUtils.showToast(DiscoverMyMaJiKouLingActivity.this, "网络异常，请检查网络后重试");
                        } else {
                            openMyMatchWord();
                        }
                        myDialog.dismiss();
                    }
                });
                break;
        }
    }

    /*
    服务器激活并获取麻吉口令
     */
    private void openMyMatchWord() {
        JSONObject json = new JSONObject();
        try {
            // If put throws, the request still goes out, carrying an empty JSON object.
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(this, "access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /**
         * access_token	String	用户token
         */
        Call<String> getList = RetrofitUtils.getApiDiscover().func_active_match_word(json.toString());
        try {
            getList.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    String body = response.body();//接收返回数据
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String state = jsonObject.getString("error_no");
                            // error_no is compared as the string "0", so any other value,
                            // including a numeric 0 written differently, counts as failure.
                            if ("0".equals(state)) {
                                mMatchWord = jsonObject.getString("match_word");
                                SharedPreferencesEditor.writeUserInfoPreferences(DiscoverMyMaJiKouLingActivity.this, "match_word", mMatchWord);
                                Intent intent = new Intent(DiscoverMyMaJiKouLingActivity.this, DiscoverMyMaJiKouLingJiHuoActivity.class);
                                startActivity(intent);
                                // Finishing here keeps the back button from returning to the
                                // activation prompt once the match word exists.
                                finish();

                            } else {
                                // Every non-zero error_no shows this same toast, whatever the
                                // server's reason was.
                                Toast.makeText(DiscoverMyMaJiKouLingActivity.this, "激活麻吉口令失败,请检查您的网络", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Transport failures are ignored, so the user gets no feedback after confirming.
                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // Only -1, 0 and 1 produce a toast; any other code shows nothing beyond what the
        // superclass does.
        switch (netMobile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
