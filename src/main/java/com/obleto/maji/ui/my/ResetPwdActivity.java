/*
 * Resets an account password with a verification code requested for a mobile number. The user
 * enters the number, asks for a code, then submits the code and a new password typed twice.
 * onClick handles taps on the four views registered in initViews. It validates the input and
 * checks connectivity before calling getVerifyCode or resetPwd, which post JSON strings through
 * RetrofitUtils and handle the replies asynchronously. A successful code request starts a
 * 90-second countdown in mHandler that shares reGetVerifyCode_time with the button text, and a
 * successful reset closes the activity.
 */
package com.obleto.maji.ui.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**通过验证码重置密码
 */
public class ResetPwdActivity extends BaseWithBackAndTitleActivity implements OnClickListener {

    private TextView tv_get_verify_code;
    private RelativeLayout rl_bottom;
    private EditText et_mobile,et_verify_code;
    private EditText et_pwd,et_pwd_confirm;
    private Button btn_reset;
    private static final int MSG_GETVERIFYCODE = 0;
    /**
     * Seconds left before a new code may be requested. mHandler counts it down and puts it back to
     * 90 once it reaches 0, so each countdown starts from the same value.
     */
    private int reGetVerifyCode_time = 90; //验证码重新获取的时间间隔
    private boolean hasGetVerifyCode = false; //是否已经获取验证码了
    private String password,confirm_password;//新密码，确认新密码
    private ImageView agin_pwd_iv,set_pwd_iv;
    /**
     * Both flags start false, so the first tap on an eye icon reveals that field and the next tap
     * hides it again.
     */
    private boolean set_pwd_is_show,agin_pwd_is_show; //密码是否显示的标志
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        initViews();
    }
    private void initViews() {
        setTitle(getResources().getString(R.string.reset_pwd));
        View content = getLayoutInflater().inflate(R.layout.my_reset_pwd_layout, null);
        // The content is inflated with no parent, so the findViewById lookups below can only find
        // its views after addContent has attached it; this call must stay before them.
        addContent(content);
        
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // measure(0, 0) passes an unspecified size spec, which gives the bar its natural height;
        // that height is then written into its layout params as a fixed value.
        rl_bottom.measure(0, 0);
        LayoutParams rl_bottom_params = (LayoutParams) rl_bottom.getLayoutParams();
        rl_bottom_params.height = rl_bottom.getMeasuredHeight();
        
        tv_get_verify_code = (TextView) findViewById(R.id.tv_get_verify_code);
        // The same measuring step for the code button pins its width to that of its initial text,
        // so switching to shorter countdown text such as "89s" does not make the view shrink.
        tv_get_verify_code.measure(0, 0);
        tv_get_verify_code.getLayoutParams().width = tv_get_verify_code.getMeasuredWidth();
        tv_get_verify_code.setOnClickListener(this);
        
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        
        set_pwd_iv = (ImageView) findViewById(R.id.iv_pwd_display_hidden);
        agin_pwd_iv = (ImageView) findViewById(R.id.iv__confirm_pwd_display_hidden);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
        btn_reset = (Button) findViewById(R.id.btn_reset);
        
        set_pwd_iv.setOnClickListener(this);
        agin_pwd_iv.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }
    
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views. Each MSG_GETVERIFYCODE message either ticks down and schedules the next one a second
	 * later, or, at zero, resets the counter and re-enables the button. Trace: the first message
	 * turns 90 into 89 and shows "89s"; the message that shows "0s" schedules one more, which
	 * finds 0 and restores the button about 90 seconds after the start.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETVERIFYCODE: //验证码重新获取的倒记时
                    if(reGetVerifyCode_time == 0){
                        reGetVerifyCode_time = 90;
                        tv_get_verify_code.setText("重新获取");
                        tv_get_verify_code.setEnabled(true);
                    }else{
                        reGetVerifyCode_time--;
                        tv_get_verify_code.setText(reGetVerifyCode_time+"s");
                        mHandler.sendEmptyMessageDelayed(MSG_GETVERIFYCODE, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
	  
    @Override
    public void onClick(View v) {
    	// Dispatches on view id; only the views that initViews gave this listener arrive here.
    	switch (v.getId()) {
            case R.id.iv_pwd_display_hidden:
            	if(set_pwd_is_show){
            		// Hiding sets the text class with the password variation so the characters are
            		// masked; showing switches to the visible-password variation, and the eye icon
            		// is swapped to match.
            		et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码隐藏
            		set_pwd_iv.setImageResource(R.mipmap.register_display_pwd);
            		set_pwd_is_show = false;
            	}else{
            		et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//密码显示
            		set_pwd_iv.setImageResource(R.mipmap.register_hidden_pwd);
            		set_pwd_is_show = true;
            	}
                break;
            case R.id.iv__confirm_pwd_display_hidden:
            	if(agin_pwd_is_show){
            		et_pwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码隐藏
                    agin_pwd_iv.setImageResource(R.mipmap.register_display_pwd);
                    agin_pwd_is_show = false;
            	}else{
            		et_pwd_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//密码显示
            		agin_pwd_iv.setImageResource(R.mipmap.register_hidden_pwd);
            		agin_pwd_is_show = true;
            	}
                break;
            // The number is trimmed and must be non-empty and pass isphoneNumber before
            // connectivity is checked. Each failed step shows its own toast and sends nothing.
            case R.id.tv_get_verify_code:
                String mobile = et_mobile.getText().toString().trim();
                if(mobile!=null&&!"".equals(mobile)){
                    if(isphoneNumber(mobile)){
                        //网络状态检测
                        ConnectionDetector isConnect = new ConnectionDetector(this);
                        if(isConnect.isConnectingToInternet()){
                            getVerifyCode();//获取验证码接口请求
                        }else{
                            Toast.makeText(this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, "请先输入正确的手机号吗", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_reset:
                // Checks run in a fixed order and stop at the first failure: all three fields
                // non-empty, a valid number, equal passwords, a length of 6 to 16, then
                // connectivity. Passwords are not trimmed, so spaces count toward length and
                // equality. The verification code field is not checked here; a wrong or expired
                // code is reported in the server reply handled by resetPwd. Example: "abc12" typed
                // twice passes the equality check but fails the length check with 5 characters.
                String phone_num = et_mobile.getText().toString().trim();
                password = et_pwd.getText().toString();
                confirm_password = et_pwd_confirm.getText().toString();
                if(!"".equals(password)&&!"".equals(confirm_password)&&!"".equals(phone_num)){
                    if(isphoneNumber(phone_num)){
                        if(password.equals(confirm_password)){
                        	if (password.length() >= 6 && password.length() <= 16) {
                            	ConnectionDetector isConnect = new ConnectionDetector(this);
                                if(isConnect.isConnectingToInternet()){
                                    resetPwd(); //网络请求重设密码
                                }else{
                                    Toast.makeText(this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                                }
							} else {
								Toast.makeText(this, "密码长度需为6-16位", Toast.LENGTH_SHORT).show();
							}	
                        }else{
                            Toast.makeText(this, "两次密码不相同", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    
    
    /** * 获取验证码 */
    private void getVerifyCode() {
        // The body is the JSON string {"mobile":"..."}, built by concatenating the raw field text.
        Call<String> getVerifyCode = RetrofitUtils.getApiLogin().getVerifyCode("{\"mobile\":\"" +et_mobile.getText().toString() + "\"}");
        Log.i("appdev", "getVerifyCode is " + "{\"mobile\":\"" +et_mobile.getText().toString() + "\"}");
        try {
            getVerifyCode.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    // Retrofit gives a null body for non-success HTTP responses, so such replies
                    // end here without any message to the user.
                    String body = response.body();
                    Log.i("appdev", "getVerifyCode response received");
                    if (body == null) {
                        return;
                    }
                    try {
                        JSONObject jsonBody = new JSONObject(body);
                        // An "error_no" of "0" means the code was issued: the button is disabled
                        // and the countdown starts at once with an immediate message. Any other
                        // value shows the server's error_info text. A reply missing either key
                        // throws JSONException, which is only logged.
                        if (jsonBody.getString("error_no").equals("0")) {
                            hasGetVerifyCode = true;
                            tv_get_verify_code.setEnabled(false);
                            mHandler.sendEmptyMessage(MSG_GETVERIFYCODE);//验证码重新获取的倒记时
                        } else {
                            Toast.makeText(ResetPwdActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_SHORT).show();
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

    
    /**
     * 重置密码请求
     */
    private void resetPwd() {
        // Built with JSONObject, which escapes the field text; the password sent is the same
        // untrimmed et_pwd text that onClick validated.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_tel", et_mobile.getText().toString());
            json.put("verify_code", et_verify_code.getText().toString());
            json.put("password", et_pwd.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> resetPwd = RetrofitUtils.getApiLogin().resetPwd(json.toString());
        try {
            resetPwd.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body == null) {
                        return;
                    }
                    Log.i("appdev",body);
                    try {
                        JSONObject jsonBody = new JSONObject(body);
                        String status = jsonBody.getString("error_no");
                        // On success, a toast is shown and finish() returns to the previous
                        // screen. Codes 1002 and 1001 map to fixed messages for an expired code
                        // and a wrong code, 1 maps to a generic execution error, and any other
                        // code falls back to the server's error_info.
                        if (status.equals("0")) {
                            Toast.makeText(ResetPwdActivity.this, "重置密码成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else if ("1002".equals(status)) {
                            Toast.makeText(ResetPwdActivity.this, "验证码超时", Toast.LENGTH_SHORT).show();
                        } else if ("1001".equals(status)) {
                            Toast.makeText(ResetPwdActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        } else if ("1".equals(status)) {
                            Toast.makeText(ResetPwdActivity.this, "执行错误", Toast.LENGTH_SHORT).show();
                        }   else {
                            Toast.makeText(ResetPwdActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_SHORT).show();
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
    
    
    /** * 判断手机号码有效性 */
    public boolean isphoneNumber(String phone) {
        // Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more digits.
        // Example: "13812345678" matches, "12812345678" fails on the second digit, and a 10-digit
        // number fails on length. matches() tests the whole string, and phone must not be null.
        String regExp = "^1[3-9][0-9]\\d{8}$";
        return phone.matches(regExp);
    }
    
}
