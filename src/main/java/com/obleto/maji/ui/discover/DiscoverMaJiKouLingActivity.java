/*
 * Lets the user type a five-character code, asks the server which user owns it, and, once the user
 * confirms, adds that user as a friend and sends them an agreement message. All typing goes into
 * one edit text, mYinCangET. afterTextChanged cuts its text to at most five characters and stores
 * it in mInputStr, and setEdtText then shows one character in each of the five boxes. Focus on any
 * box is sent back to mYinCangET, so the boxes only display text. The match button runs
 * queryCustomer, which opens a confirmation dialog; its confirm button runs addFriendByMatchWord,
 * which on success records the friend with FriendsInit.addFriend and then calls sendFriendsAddMsg.
 */
package com.obleto.maji.ui.discover;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.rong.custom.AgreedMessage;
import com.obleto.maji.tools.PacssoUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.UiUtils;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.discover.model.DiscoverAddFriByMatchPwdModel;
import com.obleto.maji.ui.discover.model.DiscoverUserInfo;
import com.obleto.maji.ui.friends.FriendsInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 麻口令的界面
 */

public class DiscoverMaJiKouLingActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private TextView mMatchFujin;
    private TextView mMyMaJikouling;
    private TextView mMatchButton;
    /**
     * The five display boxes, each showing one character of mInputStr in order; onFocusChange
     * moves focus away from them, so they are filled only by setEdtText.
     */
    private EditText mShuruEt1;
    private EditText mShuruEt2;
    private EditText mShuruEt3;
    private EditText mShuruEt4;
    private EditText mShuruEt5;

    /**
     * Holds at most five characters and is written only in afterTextChanged; the match button
     * accepts it only when it is exactly five long.
     */
    private String mInputStr = "";  //整个的输入字符串
    /**
     * The edit text that actually receives keyboard input; its watcher drives the five display
     * boxes.
     */
    private EditText mYinCangET;
    private DiscoverUserInfo userInfo;
    /**
     * Filled in initView with the five boxes in display order, first to fifth.
     */
    private List<EditText> mEdtsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.discover_activity_majikouling_layout, null);
        addContent(view);
        setTitle("麻吉口令");
        // initView looks up views in the layout just passed to addContent, so it comes after that
        // call.
        initView();
    }

    private void initView() {
        mMatchFujin = (TextView) findViewById(R.id.tv_matchfujinderen);
        mMatchFujin.setOnClickListener(this);
        mMyMaJikouling = (TextView) findViewById(R.id.tv_mymajikouling);
        mMyMaJikouling.setOnClickListener(this);
        mMatchButton = (TextView) findViewById(R.id.tv_discover_majikouling_match);
        mMatchButton.setOnClickListener(this);
        //关于输入框的东西
        mShuruEt1 = (EditText) findViewById(R.id.et_discover_matchkouling1);
        mShuruEt2 = (EditText) findViewById(R.id.et_discover_matchkouling2);
        mShuruEt3 = (EditText) findViewById(R.id.et_discover_matchkouling3);
        mShuruEt4 = (EditText) findViewById(R.id.et_discover_matchkouling4);
        mShuruEt5 = (EditText) findViewById(R.id.et_discover_matchkouling5);
        mEdtsList.add(mShuruEt1);
        mEdtsList.add(mShuruEt2);
        mEdtsList.add(mShuruEt3);
        mEdtsList.add(mShuruEt4);
        mEdtsList.add(mShuruEt5);
        mYinCangET = (EditText) findViewById(R.id.et_discover_yincang);
        // Only this field gets the watcher; setEdtText calls setText on the five boxes, and since
        // they have no watcher, filling them cannot call afterTextChanged again.
        mYinCangET.addTextChangedListener(this);
        //为每一个et设置焦点变化监听器
        mShuruEt1.setOnFocusChangeListener(this);
        mShuruEt2.setOnFocusChangeListener(this);
        mShuruEt3.setOnFocusChangeListener(this);
        mShuruEt4.setOnFocusChangeListener(this);
        mShuruEt5.setOnFocusChangeListener(this);
    }


    /**
     * 用来设置5个et的内容
     */
    private void setEdtText(String inputStr) {
        // Box n gets character n of inputStr and every box past its length is cleared, e.g. "ab3"
        // puts 'a', 'b' and '3' in boxes one to three and empties four and five. A string longer
        // than five matches no branch and leaves the boxes as they are; afterTextChanged never
        // passes one that long.
        if (inputStr.length() == 0) {
            mShuruEt1.setText("");
            mShuruEt2.setText("");
            mShuruEt3.setText("");
            mShuruEt4.setText("");
            mShuruEt5.setText("");
        } else if (inputStr.length() == 1) {
            mShuruEt1.setText(inputStr.substring(0, 1));
            mShuruEt2.setText("");
            mShuruEt3.setText("");
            mShuruEt4.setText("");
            mShuruEt5.setText("");
        } else if (inputStr.length() == 2) {
            mShuruEt1.setText(inputStr.substring(0, 1));
            mShuruEt2.setText(inputStr.substring(1, 2));
            mShuruEt3.setText("");
            mShuruEt4.setText("");
            mShuruEt5.setText("");
        } else if (inputStr.length() == 3) {
            mShuruEt1.setText(inputStr.substring(0, 1));
            mShuruEt2.setText(inputStr.substring(1, 2));
            mShuruEt3.setText(inputStr.substring(2, 3));
            mShuruEt4.setText("");
            mShuruEt5.setText("");
        } else if (inputStr.length() == 4) {
            mShuruEt1.setText(inputStr.substring(0, 1));
            mShuruEt2.setText(inputStr.substring(1, 2));
            mShuruEt3.setText(inputStr.substring(2, 3));
            mShuruEt4.setText(inputStr.substring(3, 4));
            mShuruEt5.setText("");
        } else if (inputStr.length() == 5) {
            mShuruEt1.setText(inputStr.substring(0, 1));
            mShuruEt2.setText(inputStr.substring(1, 2));
            mShuruEt3.setText(inputStr.substring(2, 3));
            mShuruEt4.setText(inputStr.substring(3, 4));
            mShuruEt5.setText(inputStr.substring(4, 5));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_matchfujinderen:
                Intent matchFuJinDeRen = new Intent(this, DiscoverMatchFujinderenActivity.class);
                startActivity(matchFuJinDeRen);
                break;

            case R.id.tv_mymajikouling:
                // An empty stored match_word means the user has not set a code yet, so this opens
                // the setup screen; otherwise it opens the activation screen.
                if ("".equals(SharedPreferencesEditor.readUserInfoPreference(this, "match_word"))) {
                    // 还没设置，去设置
                    Intent discoverMyMaJiKouLing = new Intent(this, DiscoverMyMaJiKouLingActivity.class);
                    startActivity(discoverMyMaJiKouLing);
                } else {
                    // 设置了，去激活
                    Intent discoverMyMaJiKouLingJiHuo = new Intent(this, DiscoverMyMaJiKouLingJiHuoActivity.class);
                    startActivity(discoverMyMaJiKouLingJiHuo);
                }
                break;

            case R.id.tv_discover_majikouling_match:
                // Fewer than five characters gives a toast and sends no request.
                if (mInputStr.length() == 5) {
                    queryCustomer(mInputStr);
                } else {
                    Toast.makeText(DiscoverMaJiKouLingActivity.this, "请输入正确的口令", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * mYinCangET的接口回调方法
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Appending an empty string turns the Editable into a String.
        String str = s + "";
        //当输入小于5个
        if (str.length() <= 5) {
            mInputStr = str;
        } else {
            mInputStr = str.substring(0, 5);
        }
        //设置5个et的内容
        setEdtText(mInputStr);
    }

    /**
     * 把焦点交给隐藏的输入框，并弹出软键盘
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // hasFocus is not checked, so this runs on both focus gain and focus loss of a box. Once
        // focus has moved, the box loses focus and this runs again, which only requests focus for
        // the field that already has it.
        mYinCangET.setFocusable(true);
        mYinCangET.setFocusableInTouchMode(true);
        mYinCangET.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After requestFocus, getCurrentFocus is normally mYinCangET, so the keyboard opens for
        // the field that takes input.
        inputManager.showSoftInput(this.getCurrentFocus(), 0);
    }
/**
 * 根据匹配成功的麻吉口令交友
 * @param mInputStr
 */
    public void addFriendByMatchWord(String mInputStr, final String id, final String name, final String url) {
        // The request body is a JSON string with the stored access_token and the code. A
        // JSONException is only printed, so the request is still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(DiscoverMaJiKouLingActivity.this, "access_token"));
            json.put("user_matchcode", mInputStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // enqueue runs the call asynchronously; the result arrives later in onResponse or
        // onFailure.
        Call<String> getList = RetrofitUtils.getApiDiscover().func_match_word_friend(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit gives a null body for an unsuccessful HTTP response, and then
                    // nothing is shown.
                    String body = response.body();
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // error_no "0" means the server added the friend. The friend is
                            // recorded locally with the id, name and avatar taken from the match,
                            // and then the agreement message is sent. 10040 and 10041 get their
                            // own toasts, and any other code gets a generic failure toast.
                            if ("0".equals(jsonObject.getString("error_no"))) {
                                Toast.makeText(DiscoverMaJiKouLingActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
                                FriendsInit.addFriend(id, name, url);
                                sendFriendsAddMsg(id);
                            } else if ("10040".equals(jsonObject.getString("error_no"))) {
                                Toast.makeText(DiscoverMaJiKouLingActivity.this, "对方已经是您好友", Toast.LENGTH_SHORT).show();
                            } else if ("10041".equals(jsonObject.getString("error_no"))) {
                                Toast.makeText(DiscoverMaJiKouLingActivity.this, "您不能添加自己为好友", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DiscoverMaJiKouLingActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    // Runs when the call could not complete or its result could not be read, and
                    // shows the shared request-error string.
                    UiUtils.showToast(DiscoverMaJiKouLingActivity.this, getString(R.string.request_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据麻吉口令匹配朋友
     *
     * @param mi
     */
    public void queryCustomer(String mi) {
        // Same request shape as addFriendByMatchWord, but the code goes under the key match_word.
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", SharedPreferencesEditor.readUserInfoPreference(DiscoverMaJiKouLingActivity.this, "access_token"));
            json.put("match_word", mi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getList = RetrofitUtils.getApiDiscover().func_user_query(json.toString());
        try {
            getList.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Gson gson = new Gson();
                    final String body = response.body();
                    if (body != null) {
                        Log.i("tester随意的麻吉口令", body);
                        // The whole body is mapped onto the model with Gson, which gives error_no,
                        // user_id and the profile fields used below.
                        final DiscoverAddFriByMatchPwdModel model = gson.fromJson(body, DiscoverAddFriByMatchPwdModel.class);
                        if ("0".equals(model.getError_no())) {  // 根据麻吉口令匹配朋友是成功的
                            // error_no "0" with a user_id above zero means a user owns the code. A
                            // user_id of zero or less gives the "code does not exist" toast.
                            if (model.getUser_id() > 0) { //user_id大于0说明匹配到用户了
                                // 弹出自定义的dialog
                                final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(DiscoverMaJiKouLingActivity.this).create();
                                myDialog.show();
                                myDialog.getWindow().setContentView(R.layout.discover_shifoumatchhaoyou_dialog_layout);
                                ImageView ivTouxiang = (ImageView) myDialog.getWindow().findViewById(R.id.iv_discover_shifoumatchhaoyou_touxiang);
                                PacssoUtils.loadImg(DiscoverMaJiKouLingActivity.this, Uri.parse(model.getUser_avatar()), ivTouxiang);
                                TextView tvNicheng = (TextView) myDialog.getWindow().findViewById(R.id.tv_discover_shifoumatchhaoyou_nicheng);
                                tvNicheng.setText(model.getNick_name());
                                ImageView ivSex = (ImageView) myDialog.getWindow().findViewById(R.id.iv_discover_shifoumatchhaoyou_xingbie);
                                // Sex "1" shows the boy icon; any other value, including null,
                                // shows the girl icon.
                                if ("1".equals(model.getSex())) {
                                    ivSex.setBackgroundResource(R.mipmap.discover_haoyousex_boy);
                                } else {
                                    ivSex.setBackgroundResource(R.mipmap.discover_haoyousex_girl);
                                }
                                TextView tvQianming = (TextView) myDialog.getWindow().findViewById(R.id.tv_discover_shifoumatchhaoyou_qianming);
                                tvQianming.setText(model.getUser_profile());
                                //放弃和确定点击事件
                                myDialog.getWindow().findViewById(R.id.tv_discover_shifoumathchaoyou_fangqi).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling only closes the dialog and sends no request.
                                        myDialog.dismiss();
                                    }
                                });
                                myDialog.getWindow().findViewById(R.id.tv_discover_shifoumathchaoyou_queding).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the mInputStr field as it stands at click time,
                                        // together with the matched user's numeric id turned into
                                        // a string, their nickname and their avatar address.
                                        addFriendByMatchWord(mInputStr, String.valueOf(model.getUser_id()), model.getNick_name(), model.getUser_avatar());
                                        myDialog.dismiss();
                                    }
                                });
                            } else {
                                Toast.makeText(DiscoverMaJiKouLingActivity.this, "您输入的麻吉口令不存在", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // For a non-zero error_no, the server's own error_info text is shown
                            // directly.
                            Toast.makeText(DiscoverMaJiKouLingActivity.this, model.getError_info(), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    UiUtils.showToast(DiscoverMaJiKouLingActivity.this, getString(R.string.request_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 通过麻吉口令添加好友，也要发一个"我同意添加好友"的消息给对方
     */
    private void sendFriendsAddMsg(String friend_id) {
        //服务器同意，并添加了,,,发送一条消息：" 我同意添加好友 "给对方
        AgreedMessage message = AgreedMessage.obtain(friend_id, ApplicationSession.userInfo.getNickname(), ApplicationSession.userInfo.getUser_head_pic(), getString(R.string.add_friend_ok));
        // Sender details come from ApplicationSession, so the message carries the current user's
        // id, nickname and avatar; user_id is turned into a String by concatenation.
        UserInfo userInfo = new UserInfo(ApplicationSession.user_id + "", ApplicationSession.userInfo.getNickname(), Uri.parse(ApplicationSession.userInfo.getUser_head_pic()));
        message.setUserInfo(userInfo);
        // Sent as a private conversation message to the new friend's id. The callback only logs
        // the outcome, so a failed send does not undo the friend already added.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, friend_id, message, "MJ:AgreeReq", null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                Log.i("Friend", "------DeAgreedFriendRequestMessage----onError--");
            }

            @Override
            public void onSuccess(Integer integer) {
                Log.i("Friend", "------DeAgreedFriendRequestMessage----onSuccess--" + message.getMessage());
            }
        }, null);
    }
    /**
     * 网络变化时的回掉
     *
     * @param netModile
     */
    @Override
    public void onNetChange(int netModile) {
        // The base handler runs first; then -1 (no network), 0 (mobile) and 1 (wifi) each get a
        // toast, and any other value shows nothing.
        super.onNetChange(netModile);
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
