/*
 * Hosts a two-page ViewPager of fragments for one stock and opens a landscape screen when the
 * device turns sideways. onCreate reads the stock extras, puts the two fragments in a list that
 * backs a FragmentPagerAdapter, and colours two bottom tabs to mark the selected page.
 * onConfigurationChanged starts MarketStockLandActivity with the same extras when the orientation
 * is landscape. When that activity returns, onActivityResult locks the screen to portrait, then
 * hands orientation back to the sensor two seconds later. The save and restore overrides only log.
 */
package com.obleto.maji.ui.market.PerStock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.tools.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class MarketStocksActivity extends FragmentActivity {
    private ViewPager mViewPager;
    /**
     * The order of this list fixes the page positions: 0 is stockFragment1 and 1 is
     * stockFragment2.
     */
    private List<Fragment> mDatas;
    private TextView market_stock_bottm_tv1,market_stock_bottm_tv2;
    private MarketStockFragment1 stockFragment1;
    private MarketStockFragment2 stockFragment2;
    private  FragmentPagerAdapter mAdapter;

    String stock_name;
    String stock_code;
    String code_type;

    private static final String TAG = "MarketStocksActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate:  stockhp");
        setContentView(R.layout.market_stock_activity);
        // initView must follow setContentView, because it looks the views up in that layout.
        initView();

        // Kept only so they can be passed on to the landscape activity.
        stock_name = getIntent().getStringExtra("stock_name");
        stock_code = getIntent().getStringExtra("stock_code");
        code_type = getIntent().getStringExtra("code_type");

        mDatas = new ArrayList<Fragment>();
        stockFragment1=new MarketStockFragment1();
        stockFragment2=new MarketStockFragment2();
        mDatas.add(stockFragment1);
        mDatas.add(stockFragment2);

        // FragmentPagerAdapter keeps created pages in the fragment manager, so getItem runs for a
        // position only when no fragment for it is held yet.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }

            @Override
            public int getCount() {
                return mDatas.size();
            }
        };
        // Passing true draws the page views from last to first.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    market_stock_bottm_tv1.setBackgroundColor(getResources().getColor(R.color.red));
                    market_stock_bottm_tv2.setBackgroundColor(getResources().getColor(R.color.gray_light));
                }else if(position==1){
                    market_stock_bottm_tv1.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    market_stock_bottm_tv2.setBackgroundColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void initView(){
        mViewPager= (ViewPager) findViewById(R.id.market_stock_viewPager);
        market_stock_bottm_tv1= (TextView) findViewById(R.id.market_stock_bottm_tv1);
        market_stock_bottm_tv2= (TextView) findViewById(R.id.market_stock_bottm_tv2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.i(TAG, "onSaveInstanceState:  stockhp");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState: stockhp");
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "onConfigurationChanged:  stockhp");

        // The orientation is read from the current resources, not from newConfig, and every
        // landscape change starts the landscape screen with request code 0, which onActivityResult
        // matches.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(TAG, "onConfigurationChanged:  stockhp li== ORIENTATION_LANDSCAPE");
            Intent intent = new Intent();
            intent.setClass(this, MarketStockLandActivity.class);
            intent.putExtra("stock_name",stock_name);
            intent.putExtra("stock_code",stock_code);
            intent.putExtra("code_type",code_type);
            startActivityForResult(intent, 0);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(TAG, "onConfigurationChanged:  stockhp li== ORIENTATION_PORTRAIT");
        }
        // In both branches the sensor decides orientation again afterwards, which undoes any fixed
        // orientation set earlier.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Log.i(TAG, "onConfigurationChanged:  stockhp 后");
    }

    // 响应startActivityForResult调用返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The strResult extra is logged only when data is present; otherwise null is logged.
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + "=resultCode=" + resultCode + "=data=" + (data != null ? data.getStringExtra("strResult") : null));
        // Locking portrait when the landscape screen returns stops the sensor from sending the
        // screen straight back there. A background thread then sleeps 2000 ms before letting the
        // sensor choose again.
        if (requestCode == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }
}
