/*
 * Lets a user who arrives from a social sign-in finish registration with a mobile number,
 * nickname, sex, password and SMS code. The activity builds its form once in onCreate and routes
 * every tap through one click handler. A tap on the code button asks the server to send a code and
 * starts a 60-second countdown run by a Handler. A tap on the next button checks the password
 * locally, then the phone format, then the code on the server, and only then sends the
 * registration. The form values are copied into fields before the code check so that execRegister
 * can read them once the asynchronous callback fires.
 */
package com.obleto.maji.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.CustomProgressDialog;
import com.obleto.maji.tools.RetrofitHelper;
import com.obleto.maji.tools.picasso.CircleTransform;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SocialLoginActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {
    private static final String TAG = SocialLoginActivity.class.getName();
    /**
     * Message code that the handler reposts to itself once a second to drive the resend countdown.
     */
    private static final int MSG_GETVERIFYCODE  =  0;
    private static final int MSG_CHECKVERIFYCODE =1;
    /**
     * Sent as-is during registration: 1 after tapping male, 0 after tapping female, and 0 if
     * neither was tapped because an int field starts at 0.
     */
    private int sex;
    private String mobile_tel;
    private String nick_name;
    private String device_id;
    private String user_avastar;
    private String password;
    /**
     * Constant device type sent with every registration request.
     */
    private String device_type="1";
    private String verify_code;
    private String open_id;
    /**
     * Filled from the launching intent's "channel" extra in checkCodeThenRegister, and stays -1
     * when the intent carries no such extra.
     */
    private int channel=-1;
    private ImageView user_head_icon_label;
    private ImageView user_head_icon;
    private TextView tv_get_verify_code;
    private Button btn_next;
    private EditText et_mobile;
    private EditText et_nickname;
    private EditText et_passwd;
    private EditText et_pwd_confirm;
    private EditText et_verify_code;
    private CustomProgressDialog progressDialog;
    private TextView tv_male;
    private TextView tv_female;
    private ImageView iv_pwd_display_hidden;
    /**
     * False at start, so the first tap on the eye icon reveals the password, and each later tap
     * flips between shown and hidden.
     */
    private boolean set_pwd_is_show;
    private ImageView iv_confirm_pwd_display_hidden;
    private boolean agin_pwd_is_show;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Inflates the form into the base activity's content area, loads both head images through a
     * circle transform, and connects every clickable view to this activity's single onClick.
     */
    private void initViews(){
        setTitle(getResources().getString(R.string.social_login_title));
        View content = getLayoutInflater().inflate(R.layout.my_social_login_layout,null);
        addContent(content);

        user_head_icon= (ImageView) findViewById(R.id.user_head_icon);
        Picasso.with(this)
                .load(R.mipmap.user_head_icon)
                .transform(new CircleTransform())
                .into(user_head_icon);

        user_head_icon_label = (ImageView) findViewById(R.id.user_head_icon_label);
        Picasso.with(this)
                .load(R.mipmap.change_head_icon)
                .transform(new CircleTransform())
                .into(user_head_icon_label);
        tv_get_verify_code = (TextView) findViewById(R.id.tv_get_verify_code);
        // Measuring with zero specs (unspecified) gives the natural width of the initial label,
        // and that width is then fixed, so countdown text such as "60s" does not resize the view.
        tv_get_verify_code.measure(0,0);
        tv_get_verify_code.getLayoutParams().width=tv_get_verify_code.getMeasuredWidth();
        tv_get_verify_code.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_male= (TextView) findViewById(R.id.tv_male);
        tv_female= (TextView) findViewById(R.id.tv_female);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        et_nickname= (EditText) findViewById(R.id.et_nickname);
        et_mobile= (EditText) findViewById(R.id.et_mobile);
        et_passwd= (EditText) findViewById(R.id.et_pwd);
        et_pwd_confirm= (EditText) findViewById(R.id.et_pwd_confirm);
        et_verify_code= (EditText) findViewById(R.id.et_verify_code);
        // Nickname is the only field given the emoji filter; the other fields accept any input.
        et_nickname.setFilters(new InputFilter[] { emojiFilter });
        iv_pwd_display_hidden = (ImageView) findViewById(R.id.iv_pwd_display_hidden);
        iv_confirm_pwd_display_hidden = (ImageView) findViewById(R.id.iv_confirm_pwd_display_hidden);
        iv_pwd_display_hidden.setOnClickListener(this);
        iv_confirm_pwd_display_hidden.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, so each clickable view wired in initViews needs a case here
        // to have any effect.
        switch (v.getId()){
            case R.id.iv_pwd_display_hidden:
                // Hiding sets a text class plus the password variation, which masks the
                // characters; showing sets only the visible-password variation and swaps the icon.
                if(set_pwd_is_show){
                    et_passwd.setInputType(InputType.TYPE_CLASS_TEXT  |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_pwd_display_hidden.setImageResource(R.mipmap.register_display_pwd);
                    set_pwd_is_show = false;
                }else{
                    //此时显示密码
                    et_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_pwd_display_hidden.setImageResource(R.mipmap.register_hidden_pwd);
                    set_pwd_is_show = true;
                }
                break;
            case R.id.tv_male:
                tv_male.setBackgroundResource(R.mipmap.male_bg_selected);
                tv_female.setBackgroundResource(R.mipmap.female_bg_normal);
                sex=1;
                break;
            case R.id.tv_female:
                tv_female.setBackgroundResource(R.mipmap.female_bg_selected);
                tv_male.setBackgroundResource(R.mipmap.male_bg_normal);
                sex=0;
                break;
            case R.id.tv_get_verify_code:
                getVerifyCode();
                break;
            case R.id.btn_next:
                String first_input = et_passwd.getText().toString();
                String again_input = et_pwd_confirm.getText().toString();
                // Local checks run in a fixed order: empty fields, then mismatch, then length, and
                // the server is contacted only when all three pass.
                if("".equals(first_input)||"".equals(again_input)){
                    Toast.makeText(SocialLoginActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    if(first_input.equals(again_input)){
                        // Length is checked on the first entry only, which equals the second by
                        // this point; 6 to 16 characters are allowed, so "12345" is rejected and
                        // "123456" passes.
                        if(first_input.length()<6||first_input.length()>16){
                            Toast.makeText(SocialLoginActivity.this,"密码长度需为6-16位",Toast.LENGTH_SHORT).show();
                        }else{
                            checkCodeThenRegister();
                        }

                    }else{
                        Toast.makeText(SocialLoginActivity.this,"两次密码不相同",Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.iv_confirm_pwd_display_hidden:
                if(agin_pwd_is_show){
                    et_pwd_confirm.setInputType(InputType.TYPE_CLASS_TEXT  |  InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_confirm_pwd_display_hidden.setImageResource(R.mipmap.register_display_pwd);
                    agin_pwd_is_show = false;
                }else{
                    //此时显示密码
                    et_pwd_confirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_confirm_pwd_display_hidden.setImageResource(R.mipmap.register_hidden_pwd);
                    agin_pwd_is_show = true;
                }
                break;
        }
    }

    /**
     * Validates the phone format, copies every form value into fields, then asks the server to
     * verify the code; registration starts only from the success branch of that callback.
     */
    private void checkCodeThenRegister() {
        if(!isphoneNumber(et_mobile.getText().toString())){
            Toast.makeText(SocialLoginActivity.this,"电话号码格式错误!",Toast.LENGTH_SHORT).show();
        }else{
            // Values are copied now because execRegister runs later, inside the check callback,
            // and reads these fields rather than the views.
            mobile_tel=et_mobile.getText().toString();
            nick_name=et_nickname.getText().toString();
            // The device id comes from TelephonyManager and is stored for the registration body.
            TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            device_id = tm.getDeviceId();
            user_avastar = "http://cdn.example/default_avatar.png";
            password=et_passwd.getText().toString();
            verify_code=et_verify_code.getText().toString();
            // Channel and open_id come from the intent that started this screen, which links the
            // new account to the social sign-in that led here.
            channel=getIntent().getIntExtra("channel",-1);
            open_id=getIntent().getStringExtra("open_id");
            JSONObject json = new JSONObject();
            try {
                json.put("mobile",et_mobile.getText().toString());
                json.put("verify_code",et_verify_code.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body holds only the mobile number and the code, both read straight from the
            // inputs.
            Call<String> verifyChecker = RetrofitUtils.getApiLogin().checkVerifyCode(json.toString());
            verifyChecker.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    if (body == null) {
                        Toast.makeText(SocialLoginActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.i("devtrace",body);
                    try {
                        JSONObject result = new JSONObject(body);
                        // The server reports success as the string "0" in error_no; any other
                        // value counts as a wrong code.
                        if(result.getString("error_no").equals("0")) {
                            Log.i("devtrace","验证码验证通过,下一步执行注册");
                            execRegister();
                        }else{
                            Toast.makeText(SocialLoginActivity.this,"验证码错误!",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }

    }

    /**
     * Builds the registration JSON from the fields filled in checkCodeThenRegister, shows a
     * progress dialog, and sends the request; on success it stores the login result and fetches
     * the user profile before opening the main screen.
     */
    private void execRegister(){

        // Push registration id from the push SDK, sent so the server can reach this device.
        String device_token = PushAgent.getInstance(this).getRegistrationId();
        JSONObject json = new JSONObject();
        try {
            json.put("mobile_tel",mobile_tel);
            json.put("nick_name",nick_name);
            json.put("device_id",device_id);
            json.put("user_avastar",user_avastar);
            json.put("sex",sex);
            json.put("password",password);
            json.put("device_type",device_type);
            json.put("device_token",device_token);
            json.put("verify_code",verify_code);
            // With org.json, putting a null value removes the key, so a missing open_id extra
            // leaves the key out of the body.
            json.put("open_id",open_id);
            json.put("channel",channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<String> register = RetrofitUtils.getApiLogin().register(json.toString());
        // The dialog is created lazily once and reused, so repeated attempts share one instance.
        if(progressDialog==null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
        Log.i("devtrace","register request sent for "+mobile_tel);
        try {
            register.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i("SocialLoginActivity", "login_social_resp:" + body);
                    JSONObject jsonBody ;
                    try {
                        jsonBody = new JSONObject(body);
                        String error_no = jsonBody.getString("error_no");
                        if (error_no.equals("0")) {
                            // The login result is written before the profile request, and
                            // MainActivity opens only if the profile call also returns "0", after
                            // which this screen finishes.
                            RetrofitHelper.writeLoginResult(SocialLoginActivity.this,jsonBody);
                            RetrofitHelper.getUserInfo(SocialLoginActivity.this, new RetrofitHelper.RetrofitHelperCallback() {
                                @Override
                                public void onResponse(Call call, String resp, String error_no, String error_info) {
                                    if(progressDialog!=null){
                                        progressDialog.dismiss();
                                    }
                                    if(error_no.equals("0")){
                                        Toast.makeText(SocialLoginActivity.this,"登录成功",Toast.LENGTH_LONG).show();
                                        Intent intent = new Intent(SocialLoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(Call call, Throwable throwable) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    throwable.printStackTrace();
                                }
                            },true);

                        }else{
                            // The failure toast shows the server's error_no together with its
                            // error_info text.
                            Toast.makeText(SocialLoginActivity.this,"登录失败 "+error_no+" 原因:"+jsonBody.getString("error_info"),Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }
                    // Runs after every outcome of the try block, including success, so the dialog
                    // is dismissed here as well as in the branches above.
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable throwable) {
                    throwable.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }catch(Exception e){
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Seconds left in the resend countdown; the handler counts it down and puts it back to 60 when
     * it reaches zero.
     */
    private int reGetVerifyCode_time=60;
    /**
     * Asks the server to text a code to the number typed in the mobile field; on success it
     * disables the button and starts the countdown, otherwise it shows the server's message.
     */
    private void getVerifyCode() {
        // The request body is a JSON object built by joining strings around the raw mobile text,
        // e.g. {"mobile":"13812345678"}.
        Call<String> getVerifyCode = RetrofitUtils.getApiLogin().getVerifyCode("{\"mobile\":\""+et_mobile.getText().toString()+"\"}");
        Log.i(TAG,"getVerifyCode is {\"mobile\":\""+et_mobile.getText().toString()+"\"}");
        try {
            getVerifyCode.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String body = response.body();
                    Log.i(TAG, "getVerifyCode=>body is:" + body);
                    if (body == null) {
                        Toast.makeText(SocialLoginActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject jsonBody ;
                    try {
                        jsonBody = new JSONObject(body);
                        // Disabling the button before starting the countdown stops further taps
                        // until the handler enables it again.
                        if(jsonBody.getString("error_no").equals("0")){
                            tv_get_verify_code.setEnabled(false);
                            mHandler.sendEmptyMessage(MSG_GETVERIFYCODE);
                        }else{
                            // On failure the message is read from the first element of the
                            // "errors" array; a missing array or element raises JSONException and
                            // falls back to the generic toast.
                            JSONArray jsonArray = jsonBody.getJSONArray("errors");
                            JSONObject error_info = jsonArray.getJSONObject(0);
                            Toast.makeText(SocialLoginActivity.this, error_info.getString("error_info"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(SocialLoginActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A Handler created without arguments binds to the thread that constructs the activity, which
     * is the main thread, so its messages can update the views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GETVERIFYCODE:
                    // Starting from 60, each message shows the value, decrements it and reposts
                    // after 1000 ms; labels run "60s" down to "1s", and the 61st message finds 0,
                    // restores the label and enables the button.
                    if(reGetVerifyCode_time!=0) {
                        tv_get_verify_code.setText(reGetVerifyCode_time+"s");
                        reGetVerifyCode_time--;
                        mHandler.sendEmptyMessageDelayed(MSG_GETVERIFYCODE,1000);
                    }else{
                        reGetVerifyCode_time=60;
                        tv_get_verify_code.setText("重新获取");
                        tv_get_verify_code.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Accepts exactly 11 digits: a 1, a digit from 3 to 9, then nine more digits, so "13812345678"
     * passes while "12812345678" and "1381234567" fail.
     */
    public boolean isphoneNumber(String str){
        String regExp = "^1[3-9][0-9]\\d{8}$";
        return str.matches(regExp);
    }

    /**
     * Rejects any inserted text that contains a character from the two surrogate-pair ranges or
     * from U+2600 to U+27FF.
     */
    private InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // A single match throws away the whole inserted chunk, so pasting "ab☀" adds nothing;
            // returning null keeps the input unchanged.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };
}
