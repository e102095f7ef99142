/*
 * Builds the broker login screen. onCreateView reads the broker name from the fragment arguments,
 * inflates the layout and passes the view to initView. initView puts that name into the title, the
 * account hint and the no-account prompt, and links the open-account text to
 * TradeOpenAccountActivity. A Handler that uses this fragment as its callback shows a login-failed
 * toast when it receives message code 1.
 */
package com.obleto.maji.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;

public class TradeLoginFragment extends Fragment implements Handler.Callback {

    private Context context;
    private TextView broker_name;//券商名
    EditText edt_code_num;//账号
    EditText edt_code_pwd;//密码

    private TextView no_account_txt;//没有账户提示
    private TextView tv_open_account;//开户

    public Button btn_login;//登录按钮
    /**
     * Created in onCreateView with this fragment as its callback, so messages sent to it are
     * delivered to handleMessage on the thread that created the view.
     */
    Handler handler;
    boolean isGetAccountOK;
    private String brokerName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        context = getActivity();
        handler = new Handler(this);
        View rootView = inflater.inflate(R.layout.trade_login, container, false);
        // getArguments() must be non-null and hold a "brokerName" string. initView reads this
        // field, so the assignment has to run before initView.
        brokerName = getArguments().getString("brokerName");
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {

        broker_name = (TextView) rootView.findViewById(R.id.broker_name);
        broker_name.setText(brokerName);

        edt_code_num = (EditText) rootView.findViewById(R.id.edt_code_num);
        // The broker name is built into the hint and the prompt below, for example "输入" + name +
        // "账号". A null name would appear as the text "null".
        edt_code_num.setHint("输入" + brokerName + "账号");

        no_account_txt = (TextView) rootView.findViewById(R.id.no_account_txt);
        no_account_txt.setText("还没有" + brokerName + "账户？");

        edt_code_pwd = (EditText) rootView.findViewById(R.id.edt_code_pwd);

        tv_open_account = (TextView) rootView.findViewById(R.id.tv_open_account);
        tv_open_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is the hosting activity captured in onCreateView and serves as the
                // launch source for the open-account screen.
                Intent intent = new Intent(context, TradeOpenAccountActivity.class);
                startActivity(intent);
            }
        });

        btn_login = (Button) rootView.findViewById(R.id.btn_login);


    }


    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 1){
            Toast.makeText(context,"登录失败",Toast.LENGTH_LONG).show();
        }
        // Returning false marks the message as not consumed, so the Handler's own handleMessage
        // still runs after this callback.
        return false;
    }
}
