/*
 * Shows a menu of four image buttons, each of which opens a different match screen. One onClick
 * dispatches on the view id, and network changes are reported only through toasts.
 */
package com.obleto.maji.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;

/**
 * Serves as the click listener for all four buttons, so a new button needs both a registration in
 * initView and a case in onClick.
 */
public class DiscoverMatchYiXiaActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener {
    private ImageView mIvMianDuiMian, mIvKouling, mIvGupiao, mIvFujin;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and handed to the base class's addContent.
        addContent(LayoutInflater.from(this).inflate(R.layout.discover_activity_matchyixia_layout, null));
        setTitle("Match一下");
        initView();
    }

    private void initView() {
        mIvMianDuiMian = (ImageView) findViewById(R.id.iv_matchmianduimian);
        mIvKouling = (ImageView) findViewById(R.id.iv_matchkouling);
        mIvGupiao = (ImageView) findViewById(R.id.iv_matchgupiao);
        mIvFujin = (ImageView) findViewById(R.id.iv_matchfujinderen);
        mIvMianDuiMian.setOnClickListener(this);
        mIvKouling.setOnClickListener(this);
        mIvGupiao.setOnClickListener(this);
        mIvFujin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case do nothing. Each case builds a fresh Intent in the shared field and
        // starts it.
        switch (v.getId()) {
            case R.id.iv_matchmianduimian:
                intent = new Intent(this, DiscoverMatchMianDuiMianActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_matchkouling:
                intent = new Intent(this, DiscoverMaJiKouLingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_matchgupiao:
                intent = new Intent(this, DiscoverMatchXiangtongGupiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_matchfujinderen:
                intent = new Intent(this, DiscoverMatchFujinderenActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onNetChange(int netModile) {
        super.onNetChange(netModile);
        // Unlike the nearby-user screen, the connected cases here only show a toast, because this
        // screen runs no location search that would need restarting.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                break;
        }

    }

}
