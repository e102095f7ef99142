/*
 * Collects a nickname, sex, mobile number and SMS code for sign-up, then opens
 * RegisterCompleteActivity with them once the backend accepts the code. onClick routes the two sex
 * toggles, the code request and the next button. Each request validates its input first and goes
 * out through RetrofitUtils.getApiLogin() with a JSON string body. A successful code request
 * disables the request button and starts mHandler's countdown, which posts itself again each
 * second and re-enables the button at zero. The sex field is shared state: the toggles write it,
 * and it is read only when the code check replies.
 */
package com.obleto.maji.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册第一步：昵称、性别、手机号和验证码。验证码校验通过后进入 RegisterCompleteActivity 设置密码，
 * 注册完成时 close_other_activity 广播关闭本页。
 */
public class RegisterActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {

    private static final String TAG = "Register";
    /**
     * The only message kind mHandler handles; each one is one tick of the countdown.
     */
    private static final int MSG_GETVERIFYCODE = 0;

    private ImageView user_head_icon;
    private EditText et_nickname, et_mobile, et_verify_code;
    private TextView tv_male, tv_female, tv_get_verify_code;
    private Button btn_next;
    private int sex = 1; //1 男，0 女
    /**
     * mHandler lowers this by one each second and sets it back to 60 at zero, so the next
     * countdown starts full.
     */
    private int reGetVerifyCode_time = 60; //验证码重新获取的时间间隔

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.register_title));
        View content = getLayoutInflater().inflate(R.layout.my_register_layout, null);
        addContent(content);

        user_head_icon = (ImageView) findViewById(R.id.user_head_icon);
        Picasso.with(this).load(R.mipmap.user_head_icon).transform(new CircleTransform()).into(user_head_icon);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        tv_male = (TextView) findViewById(R.id.tv_male);
        tv_female = (TextView) findViewById(R.id.tv_female);
        tv_get_verify_code = (TextView) findViewById(R.id.tv_get_verify_code);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_get_verify_code.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper
     * and may touch the views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GETVERIFYCODE) { //验证码重新获取的倒记时
                // Trace: the first message shows "60s" and leaves 59. Each later tick, one second
                // apart, shows one less, so "1s" appears 59 s after the start. The message after
                // it, at 60 s, finds 0 and restores the button.
                if (reGetVerifyCode_time == 0) {
                    reGetVerifyCode_time = 60;
                    tv_get_verify_code.setText("重新获取");
                    tv_get_verify_code.setEnabled(true);
                } else {
                    tv_get_verify_code.setText(reGetVerifyCode_time + "s");
                    reGetVerifyCode_time--;
                    mHandler.sendEmptyMessageDelayed(MSG_GETVERIFYCODE, 1000);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_male:
                tv_male.setBackgroundResource(R.mipmap.male_bg_selected);
                tv_female.setBackgroundResource(R.mipmap.female_bg_normal);
                sex = 1;
                break;
            case R.id.tv_female:
                tv_female.setBackgroundResource(R.mipmap.female_bg_selected);
                tv_male.setBackgroundResource(R.mipmap.male_bg_normal);
                sex = 0;
                break;
            case R.id.tv_get_verify_code:
                // The checks run in this order, so an empty field gets its own toast before the
                // format check, and the network check runs only on a well-formed number.
                String mobile = et_mobile.getText().toString().trim();
                if ("".equals(mobile)) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isphoneNumber(mobile)) {
                    Toast.makeText(this, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (!new ConnectionDetector(this).isConnectingToInternet()) {
                    Toast.makeText(this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                } else {
                    getVerifyCode(mobile);
                }
                break;
            case R.id.btn_next:
                // Unlike the code request, the next button has no empty-mobile check; an empty
                // number fails isphoneNumber and shows the wrong-number toast.
                String nick_name = et_nickname.getText().toString().trim();
                String mobile_tel = et_mobile.getText().toString().trim();
                String verify_code = et_verify_code.getText().toString().trim();
                if ("".equals(nick_name)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else if (!isphoneNumber(mobile_tel)) {
                    Toast.makeText(this, "请先输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if ("".equals(verify_code)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!new ConnectionDetector(this).isConnectingToInternet()) {
                    Toast.makeText(this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
                } else {
                    checkCodeThenNext(nick_name, mobile_tel, verify_code);
                }
                break;
            default:
                break;
        }
    }

    /** * 获取验证码 */
    private void getVerifyCode(String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call is asynchronous; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, which is why they can touch views and post to mHandler.
        RetrofitUtils.getApiLogin().getVerifyCode(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Any exception while parsing the body or reading its keys lands in the catch
                    // below and is only printed, so the user sees no message in that case.
                    JSONObject jsonBody = new JSONObject(response.body());
                    if ("0".equals(jsonBody.getString("error_no"))) {
                        // Disabled before the countdown starts, so no second code can be requested
                        // until the handler re-enables the button at zero.
                        tv_get_verify_code.setEnabled(false);
                        mHandler.sendEmptyMessage(MSG_GETVERIFYCODE);
                    } else {
                        Toast.makeText(RegisterActivity.this, jsonBody.getString("error_info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(RegisterActivity.this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 校验验证码，通过后带上填写的信息进入设置密码页
     */
    private void checkCodeThenNext(final String nick_name, final String mobile_tel, final String verify_code) {
        // The body carries only the number and the code; the nickname and sex stay local until the
        // next screen.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile_tel);
            json.put("verify_code", verify_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitUtils.getApiLogin().checkVerifyCode(json.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    if ("0".equals(result.getString("error_no"))) {
                        Log.i(TAG, "验证码验证通过，下一步设置密码");
                        Intent intent = new Intent(RegisterActivity.this, RegisterCompleteActivity.class);
                        intent.putExtra("mobile_tel", mobile_tel);
                        intent.putExtra("nick_name", nick_name);
                        // sex is read when the reply arrives, not when the button was pressed, so
                        // a toggle tapped while the check is in flight changes what is passed on.
                        intent.putExtra("sex", sex);
                        intent.putExtra("verify_code", verify_code);
                        startActivity(intent);
                    } else {
                        // Any nonzero error_no shows this fixed text rather than the server's
                        // error_info, unlike the code request.
                        Toast.makeText(RegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(RegisterActivity.this, "网络连接异常，请检测网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** * 判断手机号码有效性 */
    public boolean isphoneNumber(String phone) {
        // Eleven digits in all: a 1, a digit from 3 to 9, then nine more digits. "13800000001"
        // passes, while "12345" and numbers starting with 12 fail. String.matches already tests
        // the whole string.
        String regExp = "^1[3-9][0-9]\\d{8}$";
        return phone.matches(regExp);
    }
}
