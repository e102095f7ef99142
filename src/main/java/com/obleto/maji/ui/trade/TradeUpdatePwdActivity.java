/*
 * Changes a fund account's trading password. onCreate reads a CompanyModel.DataListBean from the
 * "companyModel" extra. The button checks the three fields locally, then sends one JSON string
 * through RetrofitUtils.getApiTrade().func_fundaccount_resetpwd. That JSON holds the account
 * number, old password, company id, new password and the session access token. On an error_no of
 * "0", and only when the account equals CompanyInfo.busin_account, the new password is stored in
 * CompanyInfo.pwd. A watcher on the old-password field toggles the button.
 */
package com.obleto.maji.ui.trade;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.ui.trade.model.CompanyModel;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TradeUpdatePwdActivity extends BaseWithBackAndTitleActivity{

    private EditText et_old_pwd,et_new_pwd,et_compare_new_pwd;
    private Button bt_compare_pwd;
    /**
     * Stays null when the intent has no extras. The click handler then throws NullPointerException
     * at the first JSON put, the outer catch logs it, and nothing is sent or shown.
     */
    private CompanyModel.DataListBean companyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            companyModel = bundle.getParcelable("companyModel");
        }
        setTitle("修改交易密码");
        View view = getLayoutInflater().inflate(R.layout.trade_update_pwd,null);
        addContent(view);
        initView(view);
    }

    private void initView(View view) {
        et_old_pwd = (EditText)view.findViewById(R.id.et_old_pwd);
        // Only the old-password field has a watcher, so the button's state depends on that field
        // alone.
        et_old_pwd.addTextChangedListener(new EditChangedListener());
        et_new_pwd = (EditText)view.findViewById(R.id.et_new_pwd);
        et_compare_new_pwd = (EditText)view.findViewById(R.id.et_compare_new_pwd);
        bt_compare_pwd = (Button)view.findViewById(R.id.bt_compare_pwd);

        bt_compare_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = et_old_pwd.getText()+"";
                String newPwd = et_new_pwd.getText()+"";
                String comparePwd = et_compare_new_pwd.getText()+"";
                // The checks run in order and stop at the first failure. The confirmation must
                // equal the new password exactly, so an empty confirmation with a non-empty new
                // password fails.
                if(StringTools.isEmptyStr(oldPwd)){
                    Toast.makeText(TradeUpdatePwdActivity.this,"请输入原密码",Toast.LENGTH_LONG).show();
                }else if(StringTools.isEmptyStr(newPwd)){
                    Toast.makeText(TradeUpdatePwdActivity.this,"新密码不能为空",Toast.LENGTH_LONG).show();
                }else if (!newPwd.equals(comparePwd)){
                    Toast.makeText(TradeUpdatePwdActivity.this,"新密码跟确认密码不一致",Toast.LENGTH_LONG).show();
                }else {
                    String filed = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("busin_account",companyModel.getFund_account_no());
                        jsonObject.put("password",oldPwd);
                        jsonObject.put("company_id",companyModel.getCompany_id());
                        jsonObject.put("new_password",newPwd);
                        jsonObject.put("access_token", ApplicationSession.access_token);
                        // The whole request is serialized to a single string, the only argument
                        // the API call takes.
                        filed = jsonObject.toString();

                        // Runs asynchronously. A failed call, an unsuccessful HTTP status or a
                        // non-zero error_no shows a toast.
                        RetrofitUtils.getApiTrade().func_fundaccount_resetpwd(filed).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                String bodyString = response.body();
                                try {
                                    JSONObject backJson = new JSONObject(bodyString);
                                    // A missing error_no makes getString throw into the catch
                                    // below. A numeric 0 passes, because getString converts it to
                                    // "0".
                                    if (!"0".equals(backJson.getString("error_no"))) {
                                        Toast.makeText(TradeUpdatePwdActivity.this, backJson.getString("error_info"), Toast.LENGTH_LONG).show();
                                    } else if (companyModel.getFund_account_no().equals(CompanyInfo.busin_account)) {
                                        CompanyInfo.pwd = newPwd;
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(TradeUpdatePwdActivity.this,"修改密码失败，请重试",Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                Toast.makeText(TradeUpdatePwdActivity.this,"网络异常，修改密码失败，请重试",Toast.LENGTH_LONG).show();
                            }
                        });

                    } catch (Exception e) {
                        // Failures while building the JSON, including a null companyModel, are
                        // only printed; the user gets no message and no request is sent.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private class EditChangedListener implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!StringTools.isEmptyStr(s+"")){
                bt_compare_pwd.setBackgroundResource(R.mipmap.trade_update_pwd_bg);
                bt_compare_pwd.setClickable(true);
            }else {
                bt_compare_pwd.setBackgroundResource(R.mipmap.trade_update_pwd_unpressed_bg);
                bt_compare_pwd.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
