/*
 * Drives a bank-securities transfer form. Two tabs set clickIndex (0 for bank-to-securities, 1 for
 * securities-to-bank) and swap which of the hint text and the available-amount layout is visible.
 * A watcher on the amount field makes the transfer button clickable only while the field is
 * non-empty. The button builds a DialogUtil confirmation whose content comes from clickIndex and
 * the typed amount, and its OK action only shows a success toast. The title bar's right action
 * opens TradeQueryTransferActivity.
 */
package com.obleto.maji.ui.trade;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.obleto.maji.R;
import com.obleto.maji.tools.DialogUtil;
import com.obleto.maji.tools.StringTools;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.tools.picasso.CircleTransform;

public class TradeTransferAcctountActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener{

    private TextView tv_bank_to_broker,tv_broker_to_bank,tv_before_transfer;
    /**
     * Defaults to 0, so before any tab is tapped the confirmation dialog is titled as
     * bank-to-securities.
     */
    private int clickIndex;
    private EditText et_transfer_money,et_transfer_pwd;
    private Button trade_transfer_btn;
    private TextView tv_dialog_transfer_title,tv_dialog_transfer_bank_info,tv_dialog_transfer_money;
    private ImageView bank_icon;
    private LinearLayout can_transfer_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("银证转账");
        View view = getLayoutInflater().inflate(R.layout.trade_transfer_accounts,null);
        addContent(view);
        displayTvRight("查询",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TradeTransferAcctountActivity.this,TradeQueryTransferActivity.class));
            }
        });
        initView(view);
    }

    private void initView(View view) {
        tv_bank_to_broker = (TextView)view.findViewById(R.id.tv_bank_to_broker);
        tv_broker_to_bank = (TextView)view.findViewById(R.id.tv_broker_to_bank);
        tv_before_transfer = (TextView)view.findViewById(R.id.tv_before_transfer);
        et_transfer_money = (EditText)view.findViewById(R.id.et_transfer_money);
        et_transfer_pwd = (EditText)view.findViewById(R.id.et_transfer_pwd);
        trade_transfer_btn = (Button)view.findViewById(R.id.trade_transfer_btn);
        bank_icon = (ImageView)view.findViewById(R.id.bank_icon);
        can_transfer_layout = (LinearLayout)view.findViewById(R.id.can_transfer_layout);
        tv_bank_to_broker.setOnClickListener(this);
        tv_broker_to_bank.setOnClickListener(this);
        trade_transfer_btn.setOnClickListener(this);
        // This watcher is the only code here that toggles the transfer button's clickability and
        // background.
        et_transfer_money.addTextChangedListener(new EditChangedListener());


        Uri uri = Uri.parse("http://a.hiphotos.baidu.com/baike/s%3D220/sign=946536b23a292df593c3ab178c305ce2/d000baa1cd11728b479b7fbfc8fcc3cec2fd2cfc.jpg");
        // Picasso loads the image asynchronously, crops it to a circle with CircleTransform, and
        // sets it into bank_icon.
        Picasso.with(this).load(uri).transform(new CircleTransform()).into(bank_icon);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_bank_to_broker://银行-->证券
                clickIndex = 0;
                // The selected tab gets white text and its "check" background, and the other tab
                // gets gray text and its "uncheck" background; the second case mirrors this.
                tv_bank_to_broker.setTextColor(getResources().getColor(R.color.white));
                tv_bank_to_broker.setBackgroundResource(R.mipmap.trade_transfer_left_check);
                tv_broker_to_bank.setTextColor(getResources().getColor(R.color.gray_4));
                tv_broker_to_bank.setBackgroundResource(R.mipmap.trade_transfer_right_uncheck);

                // The bank-to-securities direction shows the hint and hides the available-amount
                // row.
                tv_before_transfer.setVisibility(View.VISIBLE);
                can_transfer_layout.setVisibility(View.GONE);
                break;
            case R.id.tv_broker_to_bank://证券-->银行
                clickIndex = 1;
                tv_bank_to_broker.setTextColor(getResources().getColor(R.color.gray_4));
                tv_bank_to_broker.setBackgroundResource(R.mipmap.trade_transfer_left_uncheck);
                tv_broker_to_bank.setTextColor(getResources().getColor(R.color.white));
                tv_broker_to_bank.setBackgroundResource(R.mipmap.trade_transfer_right_check);

                tv_before_transfer.setVisibility(View.GONE);
                can_transfer_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.trade_transfer_btn://转账
                // Confirming only shows a toast; no transfer request is sent from this activity.
                View.OnClickListener okButtonlistener = new View.OnClickListener() {
                    public void onClick(View v) {
                        Toast.makeText(TradeTransferAcctountActivity.this,"转账成功",Toast.LENGTH_LONG).show();
                    }
                };
                //创建DialogUtil类
                DialogUtil dialogUtil = new
                        DialogUtil(this,okButtonlistener);
                // A new dialog view is inflated on every click. initDialogContent must fill it
                // after inflation and before show, or the dialog appears without title or amount.
                View dialogView = this.getLayoutInflater().inflate(R.layout.trade_transfer_dialog, null);
                dialogUtil .setTitle("您是否确认以下转账委托?");
                dialogUtil.addDialogContent(dialogView);
                initDialogContent(dialogView);
                dialogUtil.show();
                break;

        }
    }

    /**
     * Rebinds the dialog fields to the newly inflated view on each call, replacing the references
     * from the previous dialog.
     */
    private void initDialogContent(View view) {
        tv_dialog_transfer_title = (TextView)view.findViewById(R.id.tv_dialog_transfer_title);
        tv_dialog_transfer_bank_info = (TextView)view.findViewById(R.id.tv_dialog_transfer_bank_info);
        tv_dialog_transfer_money = (TextView)view.findViewById(R.id.tv_dialog_transfer_money);

        // Any clickIndex other than 0 gives the securities-to-bank title.
        if(clickIndex == 0){
            tv_dialog_transfer_title.setText("银行转证券");
        }else {
            tv_dialog_transfer_title.setText("证券转银行");
        }
        // The amount is copied as typed, with no parsing or formatting; appending "" turns the
        // Editable into a String.
        tv_dialog_transfer_money.setText(et_transfer_money.getText()+"");
    }



    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Appending "" turns the CharSequence into a String for StringTools.isEmptyStr.
            // Non-empty input makes the button clickable with the active background, and empty
            // input disables it.
            if(!StringTools.isEmptyStr(s+"")){
                trade_transfer_btn.setBackgroundResource(R.mipmap.trade_update_pwd_bg);
                trade_transfer_btn.setClickable(true);
            }else {
                trade_transfer_btn.setBackgroundResource(R.mipmap.trade_update_pwd_unpressed_bg);
                trade_transfer_btn.setClickable(false);
            }

        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
