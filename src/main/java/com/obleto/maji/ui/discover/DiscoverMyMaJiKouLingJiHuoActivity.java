/*
 * Shows the user's five-character match word, one character per text view, and lets the user
 * request a new one, share it or switch it off. On create, the word cached in the user-info
 * preferences is shown directly; when that cached value is empty, openMyMatchWord asks the server
 * for a word and caches the reply. Later visits therefore reuse the cached word. Closing goes
 * through a confirmation dialog and a network check, then closeMyMatchWord removes the cached word
 * and finishes the activity, so the next visit fetches a fresh word.
 */
package com.obleto.maji.ui.discover;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.NetUtil;
import com.obleto.maji.tools.ShareUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverMyMaJiKouLingJiHuoActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {

    private TextView mChangeKouling, mShareKouling;
    private ImageView mCloseKouling;
    private TextView mMatchKouling1, mMatchKouling2, mMatchKouling3, mMatchKouling4, mMatchKouling5;
    /**
     * Kept as a field so the anonymous button listeners built in onClick can dismiss this same
     * dialog; each tap on the close icon builds a new dialog and overwrites the field.
     */
    private AlertDialog myDialog;
    /**
     * Holds the last word received from the server; only the fetch callback writes it, and it
     * fills the preference and the five views there.
     */
    private String mMatchWord="";

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContent(LayoutInflater.from(this).inflate(R.layout.discover_activity_mymajikouling_jihuo_layout, null));
        setTitle("我的麻吉口令");
        initView();

        // initView must run before this branch, because both paths write into the five character
        // views it looks up.
        if ("".equals(SharedPreferencesEditor.readUserInfoPreference(this, "match_word"))) {
            openMyMatchWord();
        } else {
            String kouling = SharedPreferencesEditor.readUserInfoPreference(this, "match_word");
            // Each subSequence takes one character: for a cached word ABCDE, views 1 to 5 show A,
            // B, C, D and E. A cached value shorter than five characters throws here, and
            // characters past the fifth are never shown.
            mMatchKouling1.setText(kouling.subSequence(0, 1));
            mMatchKouling2.setText(kouling.subSequence(1, 2));
            mMatchKouling3.setText(kouling.subSequence(2, 3));
            mMatchKouling4.setText(kouling.subSequence(3, 4));
            mMatchKouling5.setText(kouling.subSequence(4, 5));
        }
    }

    //更换口令
    private void openMyMatchWord() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(this, "access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same request serves the first fetch from onCreate and the change button; on success
        // the reply replaces the cached word either way.
        Call<String> getList = RetrofitUtils.getApiDiscover().func_active_match_word(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit gives a null body for unsuccessful responses; that case and
                    // onFailure both end silently, leaving the previous characters on screen.
                    String body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // Only an error_no equal to the string 0 counts as success; the word
                            // is written to the preference first, so the share button and later
                            // visits use the new value.
                            if ("0".equals(jsonObject.getString("error_no"))) {
                                mMatchWord = jsonObject.getString("match_word");
                                SharedPreferencesEditor.writeUserInfoPreferences(DiscoverMyMaJiKouLingJiHuoActivity.this, "match_word", mMatchWord);
                                mMatchKouling1.setText(mMatchWord.subSequence(0, 1));
                                mMatchKouling2.setText(mMatchWord.subSequence(1, 2));
                                mMatchKouling3.setText(mMatchWord.subSequence(2, 3));
                                mMatchKouling4.setText(mMatchWord.subSequence(3, 4));
                                mMatchKouling5.setText(mMatchWord.subSequence(4, 5));
                            } else {
                                // Any other error_no gets this network toast, whatever the
                                // server's actual reason.
                                Toast.makeText(DiscoverMyMaJiKouLingJiHuoActivity.this, "请求失败，请检查您的网络", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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

    //关闭口令
    private void closeMyMatchWord() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(this, "access_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_close_match_word(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // On success the cached word is removed before finish, so a later
                            // visit finds it empty and onCreate requests a new word; any other
                            // error_no keeps the activity open.
                            if ("0".equals(jsonObject.getString("error_no"))) {
                                Toast.makeText(DiscoverMyMaJiKouLingJiHuoActivity.this, "关闭口令成功", Toast.LENGTH_SHORT).show();
                                SharedPreferencesEditor.removeUserInfoPreference(DiscoverMyMaJiKouLingJiHuoActivity.this, "match_word");
                                finish();

                            } else {
                                Toast.makeText(DiscoverMyMaJiKouLingJiHuoActivity.this, "关闭口令失败,请检查您的网络", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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

    private void initView() {
        mMatchKouling1 = (TextView) findViewById(R.id.tv_discover_matchkouling1);
        mMatchKouling2 = (TextView) findViewById(R.id.tv_discover_matchkouling2);
        mMatchKouling3 = (TextView) findViewById(R.id.tv_discover_matchkouling3);
        mMatchKouling4 = (TextView) findViewById(R.id.tv_discover_matchkouling4);
        mMatchKouling5 = (TextView) findViewById(R.id.tv_discover_matchkouling5);
        mChangeKouling = (TextView) findViewById(R.id.tv_changekouling);
        mShareKouling = (TextView) findViewById(R.id.tv_sharekouling);
        mCloseKouling = (ImageView) findViewById(R.id.iv_closekouling);
        mChangeKouling.setOnClickListener(this);
        mShareKouling.setOnClickListener(this);
        mCloseKouling.setOnClickListener(this);
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_changekouling:
                openMyMatchWord();
                break;
            case R.id.tv_sharekouling:
                // Shares the cached preference value rather than mMatchWord, so it also works when
                // the word was read from preferences and no fetch ran in this session.
                ShareUtils.shareMajiKouLing(this, SharedPreferencesEditor.getString("nick_name"), SharedPreferencesEditor.readUserInfoPreference(this, "match_word"),"");
                break;
            case R.id.iv_closekouling:
                myDialog = new AlertDialog.Builder(this).create();
                myDialog.show();
                // The layout is replaced only after show, since the dialog installs its own
                // content when first shown and would overwrite an earlier one; the views are then
                // found through the dialog window, not the activity.
                myDialog.getWindow().setContentView(R.layout.discover_openkouling_dialog_layout);
                TextView message = (TextView) myDialog.getWindow().findViewById(R.id.dialog_message);
                message.setText("口令关闭后，任何人都将无法通过麻吉口令添加您为好友。试图添加，您也将不再收到通知。");
                TextView fangqi = (TextView) myDialog.getWindow().findViewById(R.id.tv_discover_openkouling_fangqi);
                fangqi.setText("暂不关闭");
                fangqi.setOnClickListener(new View.OnClickListener() {//告警框取消按钮

                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                TextView sure = (TextView) myDialog.getWindow().findViewById(R.id.tv_discover_openkouling_queren);
                sure.setText("关闭");
                sure.setOnClickListener(new View.OnClickListener() {//警告框的确认按钮

                    @Override
                    public void onClick(View v) {
                        // A state of -1 means no connection, as in the onNetChange toasts; then no
                        // request is sent. The dialog is dismissed in both cases.
                        if (NetUtil.getNetWrokState(DiscoverMyMaJiKouLingJiHuoActivity.this) != -1) {
                            closeMyMatchWord();
                        } else {
                            UiUtils.showToast(DiscoverMyMaJiKouLingJiHuoActivity.this, "网络异常，请检查网络后重试");
                        }
                        myDialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the Umeng share API so any result belonging to one of
        // its share flows reaches it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // Codes follow the toasts: -1 no network, 0 mobile, 1 wifi; any other value shows nothing.
        switch (netModile) {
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
