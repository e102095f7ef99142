/*
 * Collects the new account's password, checks it locally, and posts it as one JSON string to the
 * register endpoint together with the profile data passed in by the previous screen. onCreate
 * builds the views before initData reads the intent extras, and onClick is the one listener for
 * both show/hide toggles and the register button. On a successful reply, the callback copies the
 * returned tokens and account fields into static session holders, shared preferences and the local
 * user and trade-account tables. It then starts the market session, opens the main screen and
 * broadcasts a close request before finishing. Error replies only show a toast, so the user stays
 * here and can retry.
 */
package com.obleto.maji.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.db.my.UserInfoDao;
import com.obleto.maji.db.trade.TradeAccountDao;
import com.obleto.maji.model.my.UserInfoModel;
import com.obleto.maji.model.trade.TradeAccountModel;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.friends.FriendsInit;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.trade.model.CompanyInfo;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册完成界面
 */
public class RegisterCompleteActivity extends BaseWithBackAndTitleActivity
		implements View.OnClickListener {

	private static final String TAG = "Register";
	/**
	 * Each flag starts false, meaning its field is masked; every click on its icon flips the flag
	 * along with the field's input type and icon.
	 */
	private boolean set_pwd_is_show;
	private boolean agin_pwd_is_show;

	private RelativeLayout rl_bottom;
	private Button btn_register;
	private EditText et_pwd, et_pwd_confirm;
	private ImageView set_pwd_iv, agin_pwd_iv;
	/**
	 * The two passwords are read only when the register button is pressed, and register() then
	 * sends the password field.
	 */
	private String password, confirm_password, verify_code;

	private String mobile_tel;
	private String nick_name;
	private String device_id;
	private String user_avastar;
	/**
	 * Sent unchanged in every register request.
	 */
	private String device_type = "1";
	/**
	 * Falls back to 0 when the intent carries no "sex" extra.
	 */
	private int sex;

	private CustomProgressDialog progressDialog;
	private PushAgent mPushAgent;
	/**
	 * Filled only on a successful reply, then written to the local user table.
	 */
	private UserInfoModel userInfoModel = new UserInfoModel();
	private H5DataCenter mDatacenter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// register() reads the registration id from this agent, so it must exist before any button
		// click can reach register().
		mPushAgent = PushAgent.getInstance(this);
		initData();
	}

	private void initData() {
		// A string extra that is missing comes back null; for a null value, Android's
		// JSONObject.put removes the key, so that field is left out of the request body.
		Intent intent = getIntent();
		mobile_tel = intent.getStringExtra("mobile_tel");
		nick_name = intent.getStringExtra("nick_name");
		TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		device_id = tm.getDeviceId();
		user_avastar = intent.getStringExtra("user_avastar");
		sex = intent.getIntExtra("sex", 0);
		verify_code = intent.getStringExtra("verify_code");
	}

	private void initViews() {
		setTitle(getResources().getString(R.string.register_complete_title));
		View content = getLayoutInflater().inflate(
				R.layout.my_register_complete_layout, null);
		addContent(content);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
		// bar's natural content height, and the layout params are pinned to that value.
		rl_bottom.measure(0, 0);
		RelativeLayout.LayoutParams rl_bottom_params = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
		rl_bottom_params.height = rl_bottom.getMeasuredHeight();
		set_pwd_iv = (ImageView) findViewById(R.id.iv_pwd_display_hidden);
		agin_pwd_iv = (ImageView) findViewById(R.id.iv__confirm_pwd_display_hidden);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		set_pwd_iv.setOnClickListener(this);
		agin_pwd_iv.setOnClickListener(this);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The masked state combines the text class with the password variation, while the shown
		// state sets only the visible-password variation.
		case R.id.iv_pwd_display_hidden:
			if (set_pwd_is_show) {
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				set_pwd_iv.setImageResource(R.mipmap.register_display_pwd);
				set_pwd_is_show = false;
			} else {
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				set_pwd_iv.setImageResource(R.mipmap.register_hidden_pwd);
				set_pwd_is_show = true;
			}
			break;
		case R.id.iv__confirm_pwd_display_hidden:
			if (agin_pwd_is_show) {
				et_pwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				agin_pwd_iv.setImageResource(R.mipmap.register_display_pwd);
				agin_pwd_is_show = false;
			} else {
				et_pwd_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				agin_pwd_iv.setImageResource(R.mipmap.register_hidden_pwd);
				agin_pwd_is_show = true;
			}
			break;
		case R.id.btn_register:
			// The checks run in order: empty, then mismatch, then a length of 6–16 inclusive, and
			// the first failure shows a toast and stops. For example, "12345" typed twice passes
			// the first two checks but fails on length 5.
			password = et_pwd.getText().toString();
			confirm_password = et_pwd_confirm.getText().toString();
			if ("".equals(password) || "".equals(confirm_password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!password.equals(confirm_password)) {
				Toast.makeText(this, "两次密码不相同", Toast.LENGTH_SHORT).show();
				break;
			}
			if(password.length()<6||password.length()>16){
				Toast.makeText(this, "密码长度需为6-16位", Toast.LENGTH_SHORT).show();
				break;
			}else{
				// With no connection, no request is built and only a toast is shown.
				ConnectionDetector isConnect = new ConnectionDetector(this);
				if(isConnect.isConnectingToInternet()){
					register();
				}else{
					Toast.makeText(this,"网络连接异常，请检测网络",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register(){
		String device_token = mPushAgent.getRegistrationId();
		JSONObject json = new JSONObject();
		// A put failure is only logged, and the request is still sent with whatever keys were
		// added before it.
		try {
			json.put("mobile_tel", mobile_tel);
			json.put("nick_name", nick_name);
			json.put("device_id", device_id);
			json.put("user_avastar", user_avastar);
			json.put("sex", sex);
			json.put("password", password);
			json.put("device_type", device_type);
			json.put("device_token", device_token);
			json.put("verify_code", verify_code);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The call is created before the dialog is shown so that it can be handed to the dialog's
		// cancel listener; onFailure then skips its toast when the call reports itself as
		// cancelled.
		Call<String> register = RetrofitUtils.getApiLogin().register(json.toString());

		//弹出加载框
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
		progressDialog.setOnCancelListenr(register);
		Log.i("devlog", "注册入参");
		try {
			register.enqueue(new Callback<String>() {
				@Override
				public void onResponse(Call<String> call, Response<String> response) {
					// The dialog is dismissed first, so every response closes it, including one
					// whose body is null.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					
					String body = response.body();
					Log.i("devlog", "注册出参");
					// A null body, as Retrofit gives for non-2xx responses, ends the handler
					// silently.
					if (body == null) {
						return;
					}
					try {
						JSONObject jsonBody = new JSONObject(body);
						// getString returns the text form of the value even when it is numeric, so
						// a number 0 still matches "0". All the reads below come before any write,
						// so a missing field throws into the catch before anything is saved.
						String error_no = jsonBody.getString("error_no");
						//没有错误提示
						if(error_no.equals("0")){
							//注册成功
							String access_token = jsonBody.getString("access_token");
							String user_token = jsonBody.getString("user_token");
							String auth_id = jsonBody.getString("auth_id");
							String rongcloud_token =jsonBody.getString("rongcloud_token");
							String long_token = jsonBody.getString("long_token");
							long user_id = jsonBody.getLong("user_id");
							// This local variable hides the field of the same name, so the
							// nickname returned by the server is used from here on.
							String nick_name = jsonBody.getString("nick_name");
							String user_avatar = jsonBody.getString("user_avatar");
							String busin_account = jsonBody.getString("busin_account");
							String company_id = jsonBody.getString("company_id");
							// 把账号信息存入本地数据库
							TradeAccountModel tradeAccount = new TradeAccountModel();
							// The single busin_account value serves as client id, business account
							// and CompanyInfo.businsys_no.
							tradeAccount.setClient_id(busin_account);
							tradeAccount.setBusin_account(busin_account);
							tradeAccount.setCompany_id(company_id);

							// The numeric user id is stored as text through string concatenation.
							tradeAccount.setUserid(user_id + "");
							TradeAccountDao.saveTradeAccount(RegisterCompleteActivity.this, tradeAccount);
							CompanyInfo.busin_account = busin_account;
							CompanyInfo.client_id = busin_account;
							CompanyInfo.businsys_no = busin_account;
							CompanyInfo.company_id = company_id;
							CompanyInfo.pwd = "111111";
							CompanyInfo.company_type = 1;
							ApplicationSession.access_token = access_token;
							ApplicationSession.user_token = user_token;
							ApplicationSession.auth_id = auth_id;
							ApplicationSession.rongcloud_token = rongcloud_token;
							ApplicationSession.long_token = long_token;
							ApplicationSession.mobile = mobile_tel;
							ApplicationSession.user_id = user_id;
							ApplicationSession.userInfo.setNickname(nick_name);
							ApplicationSession.userInfo.setUser_head_pic(user_avatar);
							// 将登录信息写入本地存储
							SharedPreferencesEditor.writeUserInfoPreferences(RegisterCompleteActivity.this, "access_token", ApplicationSession.access_token);
							SharedPreferencesEditor.writeUserInfoPreferences(RegisterCompleteActivity.this, "user_token", ApplicationSession.user_token);
							SharedPreferencesEditor.writeUserInfoPreferences(RegisterCompleteActivity.this, "auth_id", ApplicationSession.auth_id);
							SharedPreferencesEditor.writeUserInfoPreferences(RegisterCompleteActivity.this, "rongcloud_token", ApplicationSession.rongcloud_token);
							SharedPreferencesEditor.writeUserInfoPreferences(RegisterCompleteActivity.this, "long_token", ApplicationSession.long_token);
							SharedPreferencesEditor.writeUserInfoPreferences(RegisterCompleteActivity.this, "mobile", ApplicationSession.mobile);
							SharedPreferencesEditor.writeUserInfoPreferencesLong(RegisterCompleteActivity.this, "user_id", ApplicationSession.user_id);

							// These keys are written through putString without a context, unlike
							// the writes above.
							SharedPreferencesEditor.putString("nick_name", nick_name);
							SharedPreferencesEditor.putString("user_avatar", user_avatar);
							// mod_account is set to 0 both in preferences and in the model below.
							SharedPreferencesEditor.writeUserInfoPreferencesLong(RegisterCompleteActivity.this, "mod_account", 0L);
							SharedPreferencesEditor.putString("sex", sex+"");
							SharedPreferencesEditor.putString("mobile_no", mobile_tel);
							userInfoModel.setMod_account(0);
							userInfoModel.setUser_token(user_token);
							userInfoModel.setAuth_id(auth_id);
							userInfoModel.setAccess_token(access_token);
							userInfoModel.setRongcloud_token(rongcloud_token);
							userInfoModel.setLong_token(long_token);
							userInfoModel.setUser_id(user_id+"");
							userInfoModel.setNickname(nick_name);
							userInfoModel.setUser_head_pic(user_avatar);
							userInfoModel.setMobile(mobile_tel);
							userInfoModel.setSex(sex+"");
							userInfoModel.setCompany_id(company_id);
							userInfoModel.setBusin_account(busin_account);
							// The table is cleared before this user's row is saved.
							UserInfoDao.deleteUserInfo(RegisterCompleteActivity.this);
							UserInfoDao.saveUserInfo(RegisterCompleteActivity.this, userInfoModel);
							// The market session and FriendsInit.connectRong both run with the
							// fresh tokens before the screen changes.
							initMarket(auth_id, user_token);
							FriendsInit.connectRong((ApplicationSession.rongcloud_token));
							Intent intent = new Intent(RegisterCompleteActivity.this, MainActivity.class);
							startActivity(intent);
							// Receivers registered for "close_other_activity" get the close
							// request, and finish() then removes this screen, leaving MainActivity
							// on top.
							sendBroadcast(new Intent("close_other_activity"));
							finish();
						}else{
							// Code 10003 gets a fixed message, and any other code shows the
							// server's error_info. If error_info is missing, the read throws into
							// the catch and no message appears.
							if("10003".equals(error_no)){//手机号已注册
								Toast.makeText(RegisterCompleteActivity.this, "手机号已注册", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(RegisterCompleteActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_SHORT).show();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<String> call, Throwable throwable) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// A cancelled call shows no network toast.
					if (!call.isCanceled()) {
						Toast.makeText(RegisterCompleteActivity.this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 初始化行情平台 */
	private void initMarket(String authoid, String token) {
		mDatacenter = H5DataCenter.getInstance();
		mDatacenter.setAPP_KEY("YOUR_APP_KEY");
		mDatacenter.setAPP_SECRET("YOUR_APP_SECRET");
		mDatacenter.setSERVER_HOST("hq.hscloud.cn");
		mDatacenter.setSERVER_PORT("9999");
		mDatacenter.setTOKEN(token);
		mDatacenter.setAUTHID(authoid);
		mDatacenter.initSession(this, 1);
	}

}
