/*
 * Hosts the 沪股通 and 港股通 list fragments in a two-page ViewPager and shows a remaining balance for
 * each above them. onCreate wires the views, a back button, a FragmentPagerAdapter over a fixed
 * two-item list, and a page listener that moves the red highlight between two bottom tabs.
 * onResume, when the device is connected, and each onTimer tick request balances for two codes
 * from H5DataCenter. mHandler takes the reply with what code 3001 and tag "GMHGT01", reads a
 * futures amount from each of the first two rows, and shows them in units of 亿. Both the back
 * button and onStop remove the activity from QWTimer.
 */
package com.obleto.maji.ui.market.GM;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.R;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketHuGangtongActivity extends FragmentActivity implements QWTimer.ITimerCallback {
    private ImageView back_iv;
    private TextView market_mg_hgt_hugutong_syu_num;
    private TextView market_mg_hgt_ganggutong_syu_num;
    private TextView market_mg_hgt_bottm_tv1;
    private TextView market_mg_hgt_bottm_tv2;
    private ViewPager market_mg_hgt_viewPager;
    /**
     * A fixed list of the two fragment instances, created once in onCreate. getItem hands back
     * these stored objects instead of building new ones.
     */
    private List<Fragment> mDatas;
    private FragmentPagerAdapter mAdapter;
    private MarketGmHgtHugtFragment1 marketGmHgtHugtFragment1;
    private MarketGmHgtHugtFragment2 marketGmHgtHugtFragment2;
    private static final String TAG = "MarketHuGangtongActivity";
    /**
     * Holds the shared H5DataCenter instance taken in onCreate.
     */
    H5DataCenter h5DataCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_mg_hgt_layout);
        back_iv = (ImageView) findViewById(R.id.market_mg_hgt_back_iv);
        market_mg_hgt_hugutong_syu_num = (TextView) findViewById(R.id.market_mg_hgt_hugutong_syu_num);
        market_mg_hgt_ganggutong_syu_num = (TextView) findViewById(R.id.market_mg_hgt_ganggutong_syu_num);
        market_mg_hgt_bottm_tv1 = (TextView) findViewById(R.id.market_mg_hgt_bottm_tv1);
        market_mg_hgt_bottm_tv2 = (TextView) findViewById(R.id.market_mg_hgt_bottm_tv2);
        market_mg_hgt_viewPager = (ViewPager) findViewById(R.id.market_mg_hgt_viewPager);
        h5DataCenter = H5DataCenter.getInstance();


        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not stop this method, so the QWTimer removal on the next line
                // still runs.
                finish();
                QWTimer.getInstance().remove(MarketHuGangtongActivity.this);

            }
        });
        mDatas = new ArrayList<>();
        marketGmHgtHugtFragment1 = new MarketGmHgtHugtFragment1();
        marketGmHgtHugtFragment2 = new MarketGmHgtHugtFragment2();
        mDatas.add(marketGmHgtHugtFragment1);
        mDatas.add(marketGmHgtHugtFragment2);
        // The page count follows mDatas, so it is two.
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
        // The first argument, true, makes pages draw in reverse order while the
        // ZoomOutPageTransformer animates them.
        market_mg_hgt_viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        market_mg_hgt_viewPager.setAdapter(mAdapter);
        market_mg_hgt_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist. The highlight changes only on a page change, so
                // the first state comes from the layout.
                if (position == 0) {
                    market_mg_hgt_bottm_tv1.setBackgroundColor(getResources().getColor(R.color.red));
                    market_mg_hgt_bottm_tv2.setBackgroundColor(getResources().getColor(R.color.gray_light));
                } else if (position == 1) {
                    market_mg_hgt_bottm_tv1.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    market_mg_hgt_bottm_tv2.setBackgroundColor(getResources().getColor(R.color.red));

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onTimer() {
        ReshHgtDatas();
    }

    @Override
    public void setTimerInterval() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked with the application context, and no request is sent while offline.
        ConnectionDetector isConnect = new ConnectionDetector(getApplicationContext());
        if (isConnect.isConnectingToInternet()) {
            ReshHgtDatas();
        }

    }

        @Override
    protected void onStop() {
        super.onStop();
        // Removal happens in onStop rather than onPause, so a partly covered activity stays in
        // QWTimer.
        QWTimer.getInstance().remove(MarketHuGangtongActivity.this);

    }

    private void ReshHgtDatas() {
        // Both codes are sent with the same code type, "SS.M". Each pair is set on its own Stock
        // object below.
        String[] Hstocks = new String[]{"HK2SH", "SH2HK"};
        String[] Hstocks_type = new String[]{"SS.M", "SS.M"};
        Stock[] stocks = new Stock[2];
        stocks[0] = new Stock();
        stocks[1] = new Stock();
        stocks[0].setStockCode(Hstocks[0]);
        stocks[1].setStockCode(Hstocks[1]);
        stocks[0].setCodeType(Hstocks_type[0]);
        stocks[1].setCodeType(Hstocks_type[1]);
        // The array has two slots but only slot 0 is set. Slot 1 keeps Java's default value of 0.
        int[] fields = new int[2];
        fields[0] = 95;
        // The tag "GMHGT01" is also used by the 沪股通 fragment, but its replies go to that
        // fragment's handler under a different what code.
        H5DataCenter.getInstance().loadShangHaiSharesBalance(stocks, fields, null, "XSHG", mHandler, "GMHGT01");
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what code 3001 is handled here.
                case 3001:
                {
                    DataCenterMessage datamessage = (DataCenterMessage) msg.obj;
                    String h5qfuserinfo = (String) datamessage.getUserInfo();
                    List<Realtime> realtimes = new ArrayList<Realtime>();
                    if ("GMHGT01".equals(h5qfuserinfo)) {
                        // The reads of get(0) and get(1) need at least two rows. A shorter reply
                        // throws IndexOutOfBoundsException before any text is set.
                        List<Realtime> realtimes1 = datamessage.getMessageData(realtimes);
                        // Index 0 is read as the 港股通 balance and index 1 as the 沪股通 balance, one
                        // row for each of the two codes asked.
                        long gangsye = realtimes1.get(0).getFuturesAmount();
                        long husye = realtimes1.get(1).getFuturesAmount();
                        // Logs every row's amount, including any rows past the first two.
                        for (int i = 0; i < realtimes1.size(); i++) {
                            long sye = realtimes1.get(i).getFuturesAmount();
                            Log.i(TAG, "handleMessage: hgt==剩余额=" + sye);
                        }
                        Log.i(TAG, "handleMessage: hgt==港股通=" + gangsye + "=沪股通=" + husye);
                        // The amount is divided by 1E08 and 2 is passed as the scale, so a raw
                        // 1,250,000,000 becomes 12.5 before the 亿 suffix is added.
                        String gangyestr = Arith.div(gangsye, 1E08, 2) + "亿";
                        String husyestr = Arith.div(husye, 1E08, 2) + "亿";
                        // Row 1 (husye) fills the 沪股通 field, and row 0 (gangsye) fills the 港股通
                        // field.
                        market_mg_hgt_hugutong_syu_num.setText(husyestr);
                        market_mg_hgt_ganggutong_syu_num.setText(gangyestr);
                    }
                }
                break;


            }
        }

    };

}
