/*
 * Hosts two ranking lists under a two-tab header and swaps them in one container. onCreate builds
 * both fragments once, puts mMoniBangFragment in the container and records it as checkedFragment.
 * switchFragment then hides the current fragment and either replaces the container with the target
 * or shows the target when it is already added, while onClick updates the tab backgrounds and text
 * colors to match. Changes to a mobile or wifi network call func_income_ratio_ranking on
 * mMoniBangFragment.
 */
package com.obleto.maji.ui.discover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.BaseActivity;
import com.obleto.maji.R;

public class DiscoverPaiHangbangActivity extends BaseActivity implements View.OnClickListener {

    private TextView mMoNi, mShiPan;
    private ImageView mBack;
    private DiscoverMoNiBangFragment mMoniBangFragment;
    private DiscoverShiPanBangFragment mShiPanFragment;
    /**
     * The fragment currently shown in paihangbang_fragment_layout; switchFragment hides it first
     * and then points it at the target.
     */
    private Fragment checkedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_activity_paihangbang_layout);
        init();

        mMoniBangFragment = new DiscoverMoNiBangFragment();
        mShiPanFragment = new DiscoverShiPanBangFragment();
        // Set before any switch, so switchFragment takes its hide path rather than the null
        // branch.
        checkedFragment = mMoniBangFragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.paihangbang_fragment_layout, mMoniBangFragment).commit();
    }

    private void init() {
        mMoNi = (TextView) findViewById(R.id.tv_discover_monibang);
        mShiPan = (TextView) findViewById(R.id.tv_discover_shipanbang);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mMoNi.setOnClickListener(this);
        mShiPan.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void switchFragment(Fragment to) {
        if (checkedFragment != null) {
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            // A fragment not yet added goes in through replace, which also removes whatever the
            // container holds, so it is no longer added and its next visit goes through replace
            // again; an added fragment is shown with hide and show.
            if (!to.isAdded()) {// 先判断是否被add过
                tran.hide(checkedFragment).replace(R.id.paihangbang_fragment_layout, to).commit();
            } else {
                tran.hide(checkedFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            checkedFragment = to;
        } else {
            // Reached only when no fragment is current, so there is nothing to hide.
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {// 先判断是否被add过
                tran.replace(R.id.paihangbang_fragment_layout, to).commit();
            } else {
                tran.show(to).commit();
            }
            checkedFragment = to;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_discover_monibang:
                switchFragment(mMoniBangFragment);
                // Tab images come in left and right pairs: the chosen tab gets the checked image
                // and white text, the other gets the unchecked image and the tab_top_title color.
                mMoNi.setBackgroundResource(R.mipmap.trade_title_left_checked);
                mMoNi.setTextColor(getResources().getColor(R.color.white));
                mShiPan.setBackgroundResource(R.mipmap.trade_title_right_unchecked);
                mShiPan.setTextColor(getResources().getColor(R.color.tab_top_title));
                break;
            case R.id.tv_discover_shipanbang:
                switchFragment(mShiPanFragment);
                mMoNi.setBackgroundResource(R.mipmap.trade_title_left_unchecked);
                mMoNi.setTextColor(getResources().getColor(R.color.tab_top_title));
                mShiPan.setBackgroundResource(R.mipmap.trade_title_right_checked);
                mShiPan.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onNetChange(int netModile) {
        // -1 only shows a toast; 0 and 1 also call func_income_ratio_ranking on mMoniBangFragment,
        // whichever tab is visible.
        switch (netModile) {
            case -1:
                Toast.makeText(this, "当前没有网络连接，请打开您的网络后重试", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                mMoniBangFragment.func_income_ratio_ranking();
                Toast.makeText(this, "当前为移动网络", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                mMoniBangFragment.func_income_ratio_ranking();
                Toast.makeText(this, "当前为wifi网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
