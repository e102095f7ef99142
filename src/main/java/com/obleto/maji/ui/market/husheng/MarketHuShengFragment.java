/*
 * Builds a market screen with a row of three index quotes above two paged panels, each paging
 * between two child fragments. onCreateView sets up the pagers and their header highlighting.
 * onResume fetches the index quotes once if online and registers with QWTimer so onTimer repeats
 * the fetch; onPause and opening a detail screen unregister. Quotes arrive later on mHandler,
 * which filters on the "HS1" tag, rebuilds zonghezhiDatas and refreshes the grid. onHiddenChanged
 * replays pause/resume on hide and show, and records visibility under "market_hs_is_hidden", a
 * flag that MarketHushengDfuFragment reads before polling.
 */
package com.obleto.maji.ui.market.husheng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.obleto.maji.R;
import com.obleto.maji.adapter.MarketGZAdapter;
import com.obleto.maji.model.market.MyStock;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.tools.ZoomOutPageTransformer;
import com.obleto.maji.ui.BaseFragment;
import com.obleto.maji.ui.market.PerStock.MarketStocksActivity;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;

import java.util.ArrayList;
import java.util.List;

public class MarketHuShengFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("MarketHuShengFragment", "onCreateView: MarketHuShengFragment");
        view = getActivity().getLayoutInflater().inflate(R.layout.market_fragment_husheng_layout,null, false);
        // The application context, not the activity, is kept for the connection checks, the
        // adapters and the Intent targets used later; startActivity itself is still called on the
        // fragment.
        context = getActivity().getApplicationContext();
        // initView must run here, after view is inflated and before the pagers below are
        // configured; otherwise mViewPager and the header TextViews would still be null.
        initView();
        mDatas = new ArrayList<Fragment>();
        mDatas2 = new ArrayList<Fragment>();
        zonghezhiDatas = new ArrayList<MyStock>();
        // Reset to null so that the first quote response after the view is recreated builds a
        // fresh adapter, instead of notifying one bound to the old RecyclerView.
        zonghezhiAdapter = null;

        zfuFragment = new MarketHushengZfuFragment();
        dfuFragment = new MarketHushengDfuFragment();
        ksZfuFragment = new MarketHushengKsZfuFragment();
        ksDfuFragment = new MarketHushengKsDfuFragment();

        mDatas.add(zfuFragment);
        mDatas.add(dfuFragment);
        // The second pager lists ksDfuFragment first, the reverse of the first pager's order, so
        // its page 0 is the KsDfu panel.
        mDatas2.add(ksDfuFragment);
        mDatas2.add(ksZfuFragment);
        // Both adapters use the child fragment manager, so the four pages are nested under this
        // fragment; each adapter serves its list by index, giving two pages per pager.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mDatas.get(position);
            }

            @Override
            public int getCount() {
                return mDatas.size();
            }
        };
        mAdapter2 = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mDatas2.get(position);
            }

            @Override
            public int getCount() {
                return mDatas2.size();
            }
        };

        // Passing true as the first argument makes the pager draw its pages in reverse order, as
        // the ViewPager API defines for this flag.
        mViewPager.setPageTransformer(true,new ZoomOutPageTransformer());
        mViewPager2.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setAdapter(mAdapter);
        mViewPager2.setAdapter(mAdapter2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The two headers act as tabs: the selected page's header turns gray and the other
                // gray_light. Only positions 0 and 1 occur, because each adapter holds two
                // fragments.
                if(position == 0){
                    market_husheng_zfb_hd1_tv.setBackgroundColor(getResources().getColor(R.color.gray));
                    market_husheng_zfb_hd2_tv.setBackgroundColor(getResources().getColor(R.color.gray_light));
                }else if(position == 1){
                    market_husheng_zfb_hd1_tv.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    market_husheng_zfb_hd2_tv.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager2.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same tab highlighting for the second pager's headers; here position 0 is
                // ksDfuFragment, following the order of mDatas2.
                if(position == 0){
                    market_husheng_kszfb_hd1_tv.setBackgroundColor(getResources().getColor(R.color.gray));
                    market_husheng_kszfb_hd2_tv.setBackgroundColor(getResources().getColor(R.color.gray_light));
                }else if(position == 1){
                    market_husheng_kszfb_hd1_tv.setBackgroundColor(getResources().getColor(R.color.gray_light));
                    market_husheng_kszfb_hd2_tv.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }
    /**
     * Finds the grid, pager and header widgets inside view, so it only works once view has been
     * inflated.
     */
    private void initView() {
        zhisu_rcv = (RecyclerView)view.findViewById(R.id.market_husheng_zhi_rcv);
        mViewPager = (ViewPager)view.findViewById(R.id.market_husheng_vp1);
        mViewPager2 = (ViewPager)view.findViewById(R.id.market_husheng_vp2) ;

        market_husheng_zfb_hd1_tv = (TextView)view.findViewById(R.id.market_husheng_zfb_hd1_tv);
        market_husheng_zfb_hd2_tv =(TextView)view.findViewById(R.id.market_husheng_zfb_hd2_tv);

        market_husheng_kszfb_hd1_tv = (TextView)view.findViewById(R.id.market_husheng_kszfb_hd1_tv);
        market_husheng_kszfb_hd2_tv = (TextView)view.findViewById(R.id.market_husheng_kszfb_hd2_tv);



    }
    private ViewPager mViewPager;
    private ViewPager mViewPager2;
    MarketHushengZfuFragment zfuFragment;
    MarketHushengDfuFragment dfuFragment;
    MarketHushengKsZfuFragment ksZfuFragment;
    MarketHushengKsDfuFragment ksDfuFragment;
    private FragmentPagerAdapter mAdapter;
    private FragmentPagerAdapter mAdapter2;
    private List<Fragment> mDatas;
    private List<Fragment> mDatas2;
    private TextView market_husheng_zfb_hd1_tv;
    private TextView market_husheng_zfb_hd2_tv;
    private TextView market_husheng_kszfb_hd1_tv;
    private TextView market_husheng_kszfb_hd2_tv;
    private Context context;
    private View view;
    /**
     * Backing list for the index grid; it is refilled in place on each HS1 response and read by
     * position when a grid item is clicked.
     */
    List<MyStock> zonghezhiDatas;
    private RecyclerView zhisu_rcv;
    private static final String TAG = "MarketHuShengFragment";
    private MarketGZAdapter zonghezhiAdapter;

    /**
     * Describes the three indices by code and code type and requests their realtime quotes. The
     * reply reaches mHandler as message 3001 carrying the "HS1" tag passed here, which
     * handleMessage checks.
     */
    private void RefreshZhezhiDatas() {
        Stock stock0 = new Stock();
        stock0.setStockCode("000001");
        stock0.setCodeType("CSI.MRI.SSE");
        stock0.setStockName("上证指数");
        Stock stock1 = new Stock();
        stock1.setStockCode("399001");
        stock1.setCodeType("XSHE.MRI");
        stock1.setStockName("深证成指");
        Stock stock2 = new Stock();
        stock2.setStockCode("399006");
        stock2.setCodeType("XSHE.MRI");
        stock2.setStockName("创业板指");
        // The request lists stock0, stock1 and stock2 in that order; the grid shows entries in
        // whatever order the response lists them.
        Stock[] zhishuStocks = {stock0,stock1,stock2};

        H5DataCenter.getInstance().loadListRealtime(zhishuStocks, mHandler,"HS1");
    }
    @Override
    public void onResume() {
        super.onResume();
        // When offline, the first fetch is skipped but registration below still happens, so a
        // later onTimer tick fetches once connectivity returns.
        ConnectionDetector isConnect = new ConnectionDetector(context);
        if (isConnect.isConnectingToInternet()) {
            RefreshZhezhiDatas();
        }
        // Pairs with remove in onPause and in the grid click handler; returning from the detail
        // screen resumes the fragment, which registers it again.
        QWTimer.getInstance().register(this);
    }

    @Override
    public void onTimer() {
        // A tick fetches only while the market_is_hidden preference is not "is_hidden" and the
        // device is online; putting the constant first keeps the check working if getString
        // returns null.
        if (!"is_hidden".equals(SharedPreferencesEditor.getString("market_is_hidden"))){
            ConnectionDetector isConnect = new ConnectionDetector(context);
            if (isConnect.isConnectingToInternet()) {
                RefreshZhezhiDatas();
            }
        }
    }

    @Override
    public void setTimerInterval() {

    }

    /**
     * Created without a Looper argument, this Handler is bound to the looper of the thread that
     * constructs the fragment, and H5DataCenter replies are processed on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // realtime quotes delivered by H5DataCenter
                case 3001:
                DataCenterMessage datamessage = new DataCenterMessage();
                datamessage = (DataCenterMessage) msg.obj;
                String h5qfuserinfo = (String) datamessage.getUserInfo();
                List<Realtime> realtimes = new ArrayList<>();

                    // Only replies tagged "HS1" are handled; a 3001 message with any other tag
                    // falls through without touching the grid.
                    if ("HS1".equals(h5qfuserinfo)){

                        realtimes = datamessage.getMessageData(realtimes);
                        // The list is cleared and refilled in place, so the same object handed to
                        // MarketGZAdapter on the first build is the one updated by later
                        // responses.
                        zonghezhiDatas.clear();
                        for(int i = 0;i<realtimes.size();i++){
                            Realtime realtimeObj = new Realtime();
                            realtimeObj = realtimes.get(i);
                            MyStock mystock = new MyStock();
                            String stock_name = realtimeObj.getStock().getStockName();
                            Double new_price = realtimeObj.getNewPrice();
                            String px_change = realtimeObj.getPriceChange();
                            String px_change_rate = realtimeObj.getPriceChangePrecent();
                            String stock_code = realtimeObj.getStock().getStockCode();
                            String stock_code_type = realtimeObj.getStock().getCodeType();

                            mystock.setmStockName(stock_name);
                            // Unboxing throws NullPointerException when getNewPrice returns null.
                            double new_real_price = new_price;
                            mystock.setNewPrice(new_real_price);
                            mystock.setPx_change(px_change);
                            mystock.setPx_change_rate(px_change_rate);
                            mystock.setmStockcode(stock_code);
                            mystock.setCodeType(stock_code_type);
                            zonghezhiDatas.add(mystock);

                            Log.i(TAG, "handleMessage: realtimes.get(i)--"+realtimes.get(i).getStock().getStockName()+"--"+realtimes.get(i).getNewPrice()
                                    +"-getPriceChangePrecent-"+realtimes.get(i).getPriceChangePrecent());
                        }

                        // The first response builds the adapter and later ones only notify it; for
                        // example, three quotes per tick give three items and a single notify
                        // call.
                        if(zonghezhiAdapter==null) {
                            zonghezhiAdapter = new MarketGZAdapter(context, zonghezhiDatas,"moren");
                        } else {
                            zonghezhiAdapter.notifyDataSetChanged();
                        }
                        // The adapter, a three-column grid layout manager and the click listener
                        // are set again on every response; with three indices they fill exactly
                        // one row.
                        zhisu_rcv.setAdapter(zonghezhiAdapter);
                        zhisu_rcv.setLayoutManager(new GridLayoutManager(context, 3));
                        //itemClick
                        zonghezhiAdapter.setOnItemClickLister(new MarketGZAdapter.OnItemClickLister() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The list is read when the item is clicked, so the extras reflect
                                // the latest refresh, and position must index the current
                                // contents.
                                Intent intent = new Intent();
                                intent.setClass(context,MarketStocksActivity.class);
                                intent.putExtra("stock_name",zonghezhiDatas.get(position).getmStockName());
                                intent.putExtra("stock_code",zonghezhiDatas.get(position).getmStockcode());
                                intent.putExtra("code_type",zonghezhiDatas.get(position).getCodeType());
                                startActivity(intent);
                                // Polling stops while the detail activity is in front, and
                                // onResume registers again when this fragment comes back.
                                QWTimer.getInstance().remove(MarketHuShengFragment.this);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        });




                    }

            }
        }


    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not run the pause and resume callbacks, so they are called
        // by hand here to stop or restart the timer.
        if (hidden) {
            //界面不可见时
            onPause();
            // MarketHushengDfuFragment.onTimer reads this flag and skips its fetch while it equals
            // "is_hidden".
            SharedPreferencesEditor.putString("market_hs_is_hidden","is_hidden");

        } else {
            //界面可见时
            onResume();
            SharedPreferencesEditor.putString("market_hs_is_hidden","no_hidden");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the fragment here stops onTimer ticks on every pause, whether the system
        // triggers it or onHiddenChanged does.
        QWTimer.getInstance().remove(this);
    }

}
