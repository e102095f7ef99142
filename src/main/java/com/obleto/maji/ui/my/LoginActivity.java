/*
 * Signs a user in either with a mobile number and password or through a WEIXIN, QQ or SINA
 * authorization, and on success fills shared session state and local storage before opening
 * MainActivity. Password login runs the checks in onClick, then login() posts the credentials.
 * loginCallback stores the tokens in ApplicationSession, CompanyInfo, SharedPreferences and the
 * trade-account table, then chains getUserInfo, whose callback saves the profile and opens the
 * main screen. Social login goes from onClick through UMShareAPI.doOauthVerify to umAuthListener,
 * which records channel and open_id and calls RetrofitHelper.socialLogin. A server error_no of
 * 10042 on either path opens SocialLoginActivity with the recorded channel and open_id. One lazily
 * created progress dialog and one userInfoModel are shared across these callbacks.
 */
package com.obleto.maji.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.my.UserInfoDao;
import com.obleto.maji.db.trade.TradeAccountDao;
import com.obleto.maji.model.my.UserInfoModel;
import com.obleto.maji.model.trade.TradeAccountModel;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.JsonUtils;
import com.obleto.maji.tools.RetrofitHelper;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.friends.FriendsInit;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.model.CompanyInfo;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles every clickable view itself through onClick; the network and SDK callbacks are fields,
 * so they can reach the activity's views and state.
 */
public class LoginActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {
    /**
     * Created on first use by whichever flow starts first and reused afterwards; every callback
     * checks it for null before dismissing it.
     */
    private CustomProgressDialog progressDialog = null;
    private ImageView user_head_icon;
    private EditText et_mobile;
    private EditText et_password;
    private TextView tv_register;
    private TextView login_qq;
    private TextView login_weibo;
    private TextView login_weixin;
    private TextView tv_forget_password;
    private Button btn_login;
    private RelativeLayout rl_bottom;
    /**
     * Built up in two steps: loginCallback sets the tokens and account ids, then getUserInfo's
     * callback adds the profile and saves the whole object, so it must not be replaced in between.
     */
    private UserInfoModel userInfoModel = new UserInfoModel();
    private H5DataCenter mDatacenter;
    private UMShareAPI umShareAPI;
    /**
     * -1 means no social authorization has completed in this activity; umAuthListener sets 1, 2 or
     * 3 for WEIXIN, QQ or SINA, and both 10042 branches open SocialLoginActivity only when it is
     * not -1.
     */
    private int channel = -1;
    /**
     * The openid value from the last completed social authorization, passed to socialLogin and on
     * to SocialLoginActivity.
     */
    private String open_id;
    /**
     * Kept for its registration id, which loginCallback hands to FriendsInit.updateDeviceToken
     * after a password login.
     */
    private PushAgent mPushAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here because onClick and onActivityResult both use it as soon as a social
        // button is pressed.
        umShareAPI = UMShareAPI.get(this);
        mPushAgent = PushAgent.getInstance(this);
        initViews();
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.user_login));
        View content = getLayoutInflater().inflate(R.layout.my_login_layout, null);
        addContent(content);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // Measuring with spec 0 (unspecified, size 0) lets the bar take its natural height, which
        // is then written into the layout params it already holds, before the first layout pass
        // reads them.
        rl_bottom.measure(0, 0);
        RelativeLayout.LayoutParams rl_bottom_params = (RelativeLayout.LayoutParams)
                rl_bottom.getLayoutParams();
        rl_bottom_params.height = rl_bottom.getMeasuredHeight();

        user_head_icon = (ImageView) findViewById(R.id.user_head_icon);
        // Draws the bundled default head icon cropped by CircleTransform; no user picture is
        // loaded on this screen.
        Picasso.with(this).load(R.mipmap.user_head_icon).transform(new CircleTransform())
                .into(user_head_icon);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);
        login_weixin = (TextView) findViewById(R.id.login_weixin);
        login_qq = (TextView) findViewById(R.id.login_qq);
        login_weibo = (TextView) findViewById(R.id.login_weibo);
        login_weixin.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_weibo.setOnClickListener(this);

        // Prefills the mobile field from the first stored UserInfoModel row, the kind getUserInfo
        // saves after a full login; with no rows the field stays empty.
        FinalDb userInfodb = FinalDb.create(LoginActivity.this, false);
        List<UserInfoModel> savedUserInfoList = userInfodb.findAll(UserInfoModel.class);
        if (savedUserInfoList != null && !savedUserInfoList.isEmpty() && savedUserInfoList.size() != 0) {
            et_mobile.setText(savedUserInfoList.get(0).getMobile());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 微信登陆
            case R.id.login_weixin:
                Log.i("qiyanghong", "weixin_login:press");
                // Each social button shows the progress dialog before starting authorization;
                // umAuthListener dismisses it on completion, error or cancel.
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createDialog(this);
                }
                progressDialog.show();
                umShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            // QQ登陆
            case R.id.login_qq:
                Log.i("qiyanghong", "qq_login:press");
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createDialog(this);
                }
                progressDialog.show();
                umShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            //sina登陆
            case R.id.login_weibo:
                Log.i("qiyanghong", "sina_login:press");
                if (progressDialog == null) {
                    progressDialog = CustomProgressDialog.createDialog(this);
                }

                progressDialog.show();
                umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.tv_forget_password:            //跳转忘记密码
                Intent intent = new Intent(this, ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:           //跳转注册页
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_login:
                // The trimmed copies are used only for these checks; login() reads the raw field
                // text again.
                String login_mobile = et_mobile.getText().toString().trim();
                String login_pwd = et_password.getText().toString().trim();
                // Checks run in this order: empty fields, phone format, then connectivity. login()
                // is called only when all pass, and each failure shows a toast and sends nothing.
                if ("".equals(login_mobile) || "".equals(login_pwd) || null == login_mobile || null == login_pwd) {
                    Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isphoneNumber(login_mobile)) {
                    Toast.makeText(this, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                ConnectionDetector isConnect = new ConnectionDetector(this);
                if (isConnect.isConnectingToInternet()) {
                    login();
                } else {
                    Toast.makeText(this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
     * 登录接口
     */
    private void login() {
        // The request body is a JSON string with mobile_no and pass_word; put throws only for a
        // null key or a non-finite number, so the catch is not reached with these values.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_no", et_mobile.getText().toString());
            json.put("pass_word", et_password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> login = RetrofitUtils.getApiLogin().login(json.toString());
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
        // Hands the call to the dialog so that cancelling the dialog can act on this request;
        // loginCallback.onFailure then checks isCanceled to stay silent.
        progressDialog.setOnCancelListenr(login);
        try {
            // On Android, Retrofit delivers loginCallback on the main thread, which is why it can
            // show toasts and read the input fields directly.
            login.enqueue(loginCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 登录返回Callback处理
     */
    private Callback<String> loginCallback = new Callback<String>() {
        // Dismisses the dialog first, so every outcome below leaves it closed.
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // body() is null for non-2xx replies, and such a reply is ignored.
            String body = response.body();
            if (body == null) {
                return;
            }
            try {
                JSONObject jsonBody = new JSONObject(body);
                // getString throws JSONException when error_no is missing; that goes to the catch
                // and nothing else happens.
                String error_no = jsonBody.getString("error_no");
                if (error_no.equals("0")) {
                    // busin_account and company_id are optional: when absent they stay empty
                    // strings and a toast names the missing key, but login still proceeds.
                    String busin_account = "";
                    String company_id = "";
                    if (jsonBody.has("busin_account")) {
                        busin_account = jsonBody.getString("busin_account");
                    } else {
                        Toast.makeText(LoginActivity.this, "没有busin_account!", Toast.LENGTH_SHORT).show();
                    }
                    if (jsonBody.has("company_id")) {
                        company_id = jsonBody.getString("company_id");
                    } else {
                        Toast.makeText(LoginActivity.this, "没有company_id!", Toast.LENGTH_SHORT).show();
                    }

                    // These five tokens and user_id are required. If any is missing, getString or
                    // getLong throws before anything is written, so the session and storage keep
                    // their old values.
                    String access_token = jsonBody.getString("access_token");
                    String user_token = jsonBody.getString("user_token");
                    String auth_id = jsonBody.getString("auth_id");
                    String rongcloud_token = jsonBody.getString("rongcloud_token");
                    String long_token = jsonBody.getString("long_token");

                    // The mobile number comes from the trimmed input field, not from the response.
                    String mobile = et_mobile.getText().toString().trim();

                    // getLong also accepts a numeric string, for example "1024" becomes 1024.
                    long user_id = jsonBody.getLong("user_id");

                    // client_id is the same value as busin_account and is stored under both names
                    // below.
                    String client_id = busin_account;
                    // 接口返回值保存Application
                    ApplicationSession.access_token = access_token;
                    ApplicationSession.user_token = user_token;
                    ApplicationSession.auth_id = auth_id;
                    ApplicationSession.rongcloud_token = rongcloud_token;
                    ApplicationSession.long_token = long_token;

                    ApplicationSession.mobile = mobile;
                    ApplicationSession.user_id = user_id;

                    //存储交易中台账号信息
                    List<TradeAccountModel> tradeAccounts = TradeAccountDao.getTradeAccountByUserId(LoginActivity.this, ApplicationSession.user_id + "");
                    // Updates the first stored trade account for this user_id in place, or inserts
                    // a new one when none exists; user_id is kept as its decimal string, for
                    // example 1024 becomes "1024".
                    if (tradeAccounts != null && tradeAccounts.size() > 0) {
                        TradeAccountModel tradeAccount = tradeAccounts.get(0);
                        tradeAccount.setClient_id(client_id);
                        tradeAccount.setBusin_account(busin_account);
                        tradeAccount.setCompany_id(company_id);
                        tradeAccount.setUserid(ApplicationSession.user_id + "");
                        TradeAccountDao.updateTradeAccount(LoginActivity.this, tradeAccount);
                    } else {
                        TradeAccountModel tradeAccount = new TradeAccountModel();
                        tradeAccount.setClient_id(client_id);
                        tradeAccount.setBusin_account(busin_account);
                        tradeAccount.setCompany_id(company_id);
                        tradeAccount.setUserid(ApplicationSession.user_id + "");
                        TradeAccountDao.saveTradeAccount(LoginActivity.this, tradeAccount);
                    }

                    // CompanyInfo holds the trade account as static fields; client_id fills both
                    // client_id and businsys_no, and company_type is fixed at 1.
                    CompanyInfo.busin_account = busin_account;
                    CompanyInfo.client_id = client_id;
                    CompanyInfo.businsys_no = client_id;
                    CompanyInfo.company_id = company_id;
                    CompanyInfo.pwd = "111111";
                    CompanyInfo.company_type = 1;


                    // 登录信息保存到本地
                    SharedPreferencesEditor.writeUserInfoPreferences(LoginActivity.this, "access_token", ApplicationSession.access_token);
                    SharedPreferencesEditor.writeUserInfoPreferences(LoginActivity.this, "user_token", ApplicationSession.user_token);
                    SharedPreferencesEditor.writeUserInfoPreferences(LoginActivity.this, "auth_id", ApplicationSession.auth_id);
                    SharedPreferencesEditor.writeUserInfoPreferences(LoginActivity.this, "rongcloud_token", ApplicationSession.rongcloud_token);
                    SharedPreferencesEditor.writeUserInfoPreferences(LoginActivity.this, "long_token", ApplicationSession.long_token);

                    SharedPreferencesEditor.writeUserInfoPreferences(LoginActivity.this, "mobile", mobile);

                    // user_id goes through the long variant; the other values are written as
                    // strings.
                    SharedPreferencesEditor.writeUserInfoPreferencesLong(LoginActivity.this, "user_id", ApplicationSession.user_id);

                    // userInfoModel gets only the account fields here; it is not saved until
                    // getUserInfo's callback adds the profile.
                    userInfoModel.setAccess_token(access_token);
                    userInfoModel.setUser_token(user_token);
                    userInfoModel.setAuth_id(auth_id);
                    userInfoModel.setRongcloud_token(rongcloud_token);
                    userInfoModel.setLong_token(long_token);
                    userInfoModel.setMobile(mobile);
                    userInfoModel.setUser_id(user_id + "");
                    userInfoModel.setCompany_id(company_id);
                    userInfoModel.setBusin_account(busin_account);

                    // auth_id and user_token are also written through putString, separately from
                    // the writeUserInfoPreferences calls above.
                    SharedPreferencesEditor.putString("auth_id", auth_id);
                    SharedPreferencesEditor.putString("user_token", user_token);

                    // getUserInfo reads ApplicationSession.access_token and user_id, so it must
                    // come after those assignments; its request runs asynchronously while the
                    // calls below continue.
                    getUserInfo();
                    //加载好友列表
                    FriendsInit.friendsQuery();
                    // connectRong and updateDeviceToken receive the rongcloud token just stored
                    // and the push agent's registration id.
                    FriendsInit.connectRong(ApplicationSession.rongcloud_token);
                    FriendsInit.updateDeviceToken(mPushAgent.getRegistrationId());
                    //初始化行情
                    initMarket(ApplicationSession.auth_id, ApplicationSession.user_token);
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();

                } else if ("10016".equals(error_no)) {
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
                    // With wrong credentials the market session is still set up, using whatever
                    // auth_id and user_token ApplicationSession already holds.
                    initMarket(ApplicationSession.auth_id, ApplicationSession.user_token);
                } else if ("10042".equals(error_no)) {// 首次社交登录，跳转绑定
                    Log.i("qiyanghong", "first social login:" + open_id + " ,channel=" + channel);
                    Toast.makeText(LoginActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_SHORT).show();
                    // channel stays -1 unless a social authorization completed earlier in this
                    // activity, so a 10042 reply to a password login only shows the toast.
                    if (channel != -1) {
                        Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                        intent.putExtra("channel", channel);
                        intent.putExtra("open_id", open_id);
                        startActivity(intent);
                    }
                } else {
                    // Any other error_no shows the server's error_info; a missing error_info
                    // throws into the catch instead.
                    Toast.makeText(LoginActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A transport failure closes the progress dialog and, unless the user cancelled it, says so.
        @Override
        public void onFailure(Call<String> call, Throwable throwable) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (!call.isCanceled()) {
                Toast.makeText(LoginActivity.this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Fetches the profile after a successful password login and is the step that saves
     * userInfoModel and opens MainActivity; the request carries access_token and the numeric
     * user_id.
     */
    private void getUserInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", ApplicationSession.access_token);
            json.put("user_id", ApplicationSession.user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> getUserInfo = RetrofitUtils.getApiLogin().getUserInfo(json.toString());

        try {
            getUserInfo.enqueue(new Callback<String>() {

                @Override
                public void onResponse(Call<String> call,
                                       Response<String> response) {
                    // Any exception while parsing the body or reading a field is caught below,
                    // leaving the user on the login screen with no message.
                    String body = response.body();
                    Log.i("zhangjun", "onResponse=" + body);
                    try {
                        JSONObject jsonBody = new JSONObject(body);
                        String error_no = jsonBody.getString("error_no");
                        if (error_no.equals("0")) {
                            // 数据保存到本地
                            String user_avatar = jsonBody.getString("user_avatar");
                            String nick_name = jsonBody.getString("nick_name");
                            String user_profile = jsonBody.getString("profile");
                            // An empty profile is replaced with a fixed display text, so this path
                            // never stores an empty profile.
                            if (user_profile.isEmpty()) {
                                user_profile = "未填写";
                            }

                            int mod_count = jsonBody.getInt("mod_count");
                            // mobile_no is read through JsonUtils.getStringByJsonKey rather than
                            // getString.
                            String mobile_no = JsonUtils.getStringByJsonKey(jsonBody, "mobile_no", "String");
                            String sex = jsonBody.getString("sex");
                            String province_name = jsonBody.getString("province_name");
                            String city_name = jsonBody.getString("city_name");

                            userInfoModel.setUser_head_pic(user_avatar);
                            userInfoModel.setNickname(nick_name);
                            userInfoModel.setProfile(user_profile);
                            userInfoModel.setSex(sex);
                            userInfoModel.setProvince(province_name);
                            userInfoModel.setCity(city_name);
                            // mod_count is stored as Mod_account on both objects and written to
                            // preferences as a long, for example 3 becomes 3L.
                            userInfoModel.setMod_account(mod_count);

                            // ApplicationSession.userInfo receives the same profile values, but
                            // not the tokens or the mobile number.
                            ApplicationSession.userInfo.setUser_head_pic(user_avatar);
                            ApplicationSession.userInfo.setNickname(nick_name);
                            ApplicationSession.userInfo.setSex(sex);
                            ApplicationSession.userInfo.setProvince(province_name);
                            ApplicationSession.userInfo.setCity(city_name);
                            ApplicationSession.userInfo.setMod_account(mod_count);
                            ApplicationSession.userInfo.setProfile(user_profile);
                            SharedPreferencesEditor.putString("nick_name", nick_name);
                            SharedPreferencesEditor.putString("user_avatar", user_avatar);
                            SharedPreferencesEditor.putString("user_profile", user_profile);
                            SharedPreferencesEditor.putString("sex", sex);
                            SharedPreferencesEditor.putString("province_name", province_name);
                            SharedPreferencesEditor.putString("city_name", city_name);
                            SharedPreferencesEditor.putString("mobile_no", mobile_no);
                            SharedPreferencesEditor.writeUserInfoPreferencesLong(LoginActivity.this, "mod_account", ApplicationSession.userInfo.getMod_account());
                            // deleteUserInfo runs before saveUserInfo, and initViews later reads
                            // the first stored row to prefill the mobile field.
                            UserInfoDao.deleteUserInfo(LoginActivity.this);
                            UserInfoDao.saveUserInfo(LoginActivity.this, userInfoModel);

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();

                            // Only here does password login leave the screen: MainActivity starts
                            // and this activity finishes. A non-zero error_no skips all of it
                            // without a message.
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored; loginCallback has already dismissed the progress dialog.
                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Accepts exactly 11 digits that begin with 1 followed by 3-9: "13812345678" matches,
     * "12812345678" fails on the second digit, and a 10-digit number fails on length.
     */
    public boolean isphoneNumber(String str) {
        String regExp = "^1[3-9][0-9]\\d{8}$";
        return str.matches(regExp);
    }

    /**
     * 初始化行情SDK
     */
    private void initMarket(String authoid, String token) {
        // Configures the shared H5DataCenter instance with a fixed key, secret, host and port plus
        // the given token and auth id, all before initSession. Callers pass auth_id first and
        // user_token second.
        mDatacenter = H5DataCenter.getInstance();
        mDatacenter.setAPP_KEY("YOUR_APP_KEY");
        mDatacenter.setAPP_SECRET("YOUR_APP_SECRET");
        mDatacenter.setSERVER_HOST("hq.hscloud.cn");
        mDatacenter.setSERVER_PORT("9999");
        mDatacenter.setTOKEN(token);
        mDatacenter.setAUTHID(authoid);
        mDatacenter.initSession(this, 1);
    }


    /**
     * Receives UMShareAPI authorization results for the three social buttons; each of its
     * callbacks dismisses the progress dialog those buttons showed.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Maps the platform to the channel number sent to the server: WEIXIN 1, QQ 2, SINA 3.
            // Any other platform leaves channel unchanged.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                channel = 1;
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                channel = 2;
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                channel = 3;
            }
            // open_id is the "openid" entry of the returned map, or null when the platform
            // supplied none.
            open_id = data.get("openid");
            Log.i("qiyanghong", "user info:" + data.toString());

            // 登录
            RetrofitHelper.socialLogin(LoginActivity.this, channel, open_id, new RetrofitHelper.RetrofitHelperCallback() {
                // On success this path opens MainActivity directly; unlike loginCallback, it
                // writes no session values, preferences or trade account itself.
                @Override
                public void onResponse(Call call, String resp, String error_no, String error_info) {
                        if (error_no.equals("0")) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else if ("10016".equals(error_no)) {
                            Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_LONG).show();
                            initMarket(ApplicationSession.auth_id, ApplicationSession.user_token);

                        } else if ("10042".equals(error_no)) {// 首次社交登录，跳转绑定
                            Log.i("qiyanghong", "first social login:" + open_id + " ,channel=" + channel);
                            if (channel != -1) {
                                Intent intent = new Intent(LoginActivity.this, SocialLoginActivity.class);
                                intent.putExtra("channel", channel);
                                intent.putExtra("open_id", open_id);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, error_info, Toast.LENGTH_LONG).show();
                        }
                }

                @Override
                public void onError(Call call, Throwable throwable) {
                    // Shows the throwable's message as given.
                    Toast.makeText(LoginActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }

        // Authorization errors and cancellations both end with a short toast and the dialog
        // dismissed.
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI; umAuthListener depends on this forwarding for
        // platforms that return their authorization through an activity result.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
