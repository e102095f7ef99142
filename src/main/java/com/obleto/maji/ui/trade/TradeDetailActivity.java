/*
 * Runs a trading screen with four tabs (buy, sell, cancel, query) that swap fragments in the
 * tab_trade_content container. The startFlag extra picks the first tab. Each tab click sets
 * startFlag, clears all tab styling and calls switchFragment, which styles the chosen tab, hides
 * the previously shown fragment and adds or shows the next one. Buy and sell share one
 * TradeSellBuyFragment that is restyled per mode, and on those tabs touches on its stock code
 * field open a MarketSeachFragment in the same container. While TradeFragment.isLogin is false,
 * each touch event goes to the registered listeners before normal dispatch.
 */
package com.obleto.maji.ui.trade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.ui.BaseWithBackAndTitleActivity;
import com.obleto.maji.ui.TradeFragment;
import com.obleto.maji.ui.market.MarketSeachFragment;

import java.util.ArrayList;

public class TradeDetailActivity extends BaseWithBackAndTitleActivity implements View.OnClickListener{
    public int startFlag;//判断点了哪个按钮  0-代表买入，1-代表卖出，2-代表撤单，3-代表查询
    public boolean isMoveed;//标识全局中某组件是否被滑动过
    public TextView trade_buyin_tv;
    public TextView trade_sell_tv;
    public TextView trade_cancle_tv;
    public TextView trade_query_tv;
    private TradeCancelOrderFragment tradeCancelOrderFragment;
    private TradeQueryFragment tradeQueryFragment;
    public TradeSellBuyFragment tradeSellBuyFragment;//是买入还是卖出的Fragmnet
    /**
     * Null until the first switchFragment call, so that first call always takes the branch that
     * adds or shows without hiding anything.
     */
    private Fragment checkedFragment;//主要是将要显示的Frgament
    protected MarketSeachFragment marketSeachFragment;

    private String code_type;
    private String stock_name;
    private String stock_code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("交易");
        View view=getLayoutInflater().inflate(R.layout.trade_fragment_layout, null);
        addContent(view);
        initView(view);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only after onCreate. It hides the search page again and
        // attaches a fresh touch listener, which replaces any earlier one and restarts its counter
        // at zero.
        setTitleClickListener();
    }

    /**
     * 买入卖出时，每点击两次股票代码框就弹出股票搜索页
     */
    public void setTitleClickListener(){
        // Hiding the search page first makes the trade fragment under it visible again when the
        // screen returns or the tab changes.
        if(marketSeachFragment!=null && marketSeachFragment.isAdded()){
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(marketSeachFragment)
                    .commit();
        }

        if(startFlag==0 || startFlag ==1){
            // The field belongs to the fragment's view, so it can still be null here. The method
            // then quits without a listener, and a later call attaches it.
            if(tradeSellBuyFragment == null || tradeSellBuyFragment.pos_stock_code==null){
                return;
            }
            final Object o = new Object();
            tradeSellBuyFragment.pos_stock_code.setOnTouchListener(new View.OnTouchListener() {
                // Counts every MotionEvent delivered, not taps. The ACTION_DOWN and ACTION_UP of a
                // single tap already bring it to 2.
                int touch_flag=0;
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    synchronized(o) {
                        touch_flag++;
                        // On the second event the counter goes back to 0, so the search page opens
                        // on every second event.
                        if (touch_flag == 2) {
                            hidenInput();
                            touch_flag = 0;
                            // The trend view is hidden before the search page appears.
                            if (tradeSellBuyFragment.mQwTrendView != null) {
                                tradeSellBuyFragment.mQwTrendView.setVisibility(View.GONE);
                            }
                            if (marketSeachFragment == null) {
                                marketSeachFragment = new MarketSeachFragment();
                            }
                            FragmentTransaction ft = getSupportFragmentManager()
                                    .beginTransaction();
                            // The search page is added on top of the current trade fragment
                            // without hiding it. Later calls only show the existing instance.
                            if (!marketSeachFragment.isAdded()) {
                                ft.add(R.id.tab_trade_content, marketSeachFragment)
                                        .commit();
                            } else {
                                ft.show(marketSeachFragment)
                                        .commit();
                            }
                        }
                        // Returning false leaves the event unconsumed, so the text field still
                        // handles it as usual.
                        return false;
                    }
                }
            });
        }
    }
    /**
     * Unlike setTitleClickListener, this hides the search page without first checking isAdded.
     */
    public void hideMaketSearchFragment(){
        if(marketSeachFragment!=null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(marketSeachFragment)
                    .commit();
        }
    }
    private void initView(View view) {
        // getExtras() returns null when the intent carries no extras, so this line needs them. A
        // missing startFlag reads as 0, which means buy.
        startFlag = getIntent().getExtras().getInt("startFlag");
        trade_buyin_tv=(TextView)view.findViewById(R.id.trade_buyin_tv);
        trade_buyin_tv.setOnClickListener(this);
        trade_sell_tv=(TextView)view.findViewById(R.id.trade_sell_tv);
        trade_sell_tv.setOnClickListener(this);
        trade_cancle_tv=(TextView)view.findViewById(R.id.trade_cancle_tv);
        trade_cancle_tv.setOnClickListener(this);
        trade_query_tv=(TextView)view.findViewById(R.id.trade_query_tv);
        trade_query_tv.setOnClickListener(this);

        tradeCancelOrderFragment=new TradeCancelOrderFragment();
        tradeQueryFragment=new TradeQueryFragment();
        // Each fragment is created once and reused across tab switches. Buy and sell use the same
        // instance.
        tradeSellBuyFragment=new TradeSellBuyFragment();

        switchFragment();
    }


    /**
     * 切换Fragment
     */
    private void switchFragment() {
        // startFlag must be 0 to 3. Any other value leaves nextFragment null when isAdded is
        // called on it below.
        Fragment nextFragment=null;
        if(startFlag ==0) {
            setTitle("交易·买入");
            tradeSellBuyFragment.showKLine(startFlag);
            trade_buyin_tv.getPaint().setFakeBoldText(true);
            setTextViewDraw(trade_buyin_tv, R.mipmap.trade_titletab_line);

            // On the first call the fragment's view may not exist yet, and then this returns early
            // without restyling the button.
            setTradeBtnBackground(startFlag);
            nextFragment = tradeSellBuyFragment;
        } else if(startFlag ==1) {
            trade_sell_tv.getPaint().setFakeBoldText(true);
            setTextViewDraw(trade_sell_tv, R.mipmap.trade_titletab_line);
            setTitle("交易·卖出");
            tradeSellBuyFragment.showKLine(startFlag);
            setTradeBtnBackground(startFlag);
            nextFragment = tradeSellBuyFragment;
        } else if(startFlag ==2) {
            trade_cancle_tv.getPaint().setFakeBoldText(true);
            setTextViewDraw(trade_cancle_tv, R.mipmap.trade_titletab_line);
            setTitle("交易·撤单");
                nextFragment = tradeCancelOrderFragment;
        } else if(startFlag ==3) {
            trade_query_tv.getPaint().setFakeBoldText(true);
            setTextViewDraw(trade_query_tv, R.mipmap.trade_titletab_line);
            setTitle("交易·查询");
            nextFragment =tradeQueryFragment;
        }
        setTitleClickListener();
        // Example: going from buy to query hides tradeSellBuyFragment and adds tradeQueryFragment.
        // Going from buy to sell finds the same fragment as checkedFragment, falls to the else
        // branch and only shows it again, so only the restyling above changes.
        if(checkedFragment!=null && checkedFragment!=nextFragment){
            FragmentTransaction ft=getSupportFragmentManager()
                    .beginTransaction();
            if(!nextFragment.isAdded()){
                ft.hide(checkedFragment).add(R.id.tab_trade_content, nextFragment).commit();
            }else{
                ft.hide(checkedFragment).show(nextFragment).commit();
            }
            checkedFragment=nextFragment;
        }else{
            FragmentTransaction ft=getSupportFragmentManager()
                    .beginTransaction();
            if(!nextFragment.isAdded()){
                ft.add(R.id.tab_trade_content, nextFragment).commit();
            }else{
                ft.show(nextFragment).commit();
            }
            checkedFragment=nextFragment;
        }

    }

    @Override
    public void onClick(View v) {
        // Every tab loses its bold text and underline first, so only the tab chosen by
        // switchFragment ends up highlighted.
        resetText();
        switch (v.getId()){
            case R.id.trade_buyin_tv:
                startFlag =0;
                switchFragment();
                break;
            case R.id.trade_sell_tv:
                startFlag =1;
                switchFragment();
                break;
            case R.id.trade_cancle_tv:
                startFlag =2;
                switchFragment();
                break;
            case R.id.trade_query_tv:
                startFlag =3;
                switchFragment();
                break;
        }
    }


    /**
     * 重置交易选项卡
     */
    private void resetText(){
        trade_buyin_tv.getPaint().setFakeBoldText(false);
        trade_sell_tv.getPaint().setFakeBoldText(false);
        trade_cancle_tv.getPaint().setFakeBoldText(false);
        trade_query_tv.getPaint().setFakeBoldText(false);
        setTextViewDraw(trade_buyin_tv,0);
        setTextViewDraw(trade_sell_tv,0);
        setTextViewDraw(trade_cancle_tv,0);
        setTextViewDraw(trade_query_tv,0);
    }
    /**
     * An id of 0 removes all compound drawables. Any other id puts the drawable under the text as
     * an underline.
     */
    private void setTextViewDraw(TextView textView,int id){
        if(id == 0 ){
            textView.setCompoundDrawables(null,null,null,null);
        }else{
            Drawable trade_titletab_line  = getResources().getDrawable(id);
            // setCompoundDrawables draws with the bounds it is given, so the bounds must be set
            // first or nothing shows.
            trade_titletab_line.setBounds(0, 0,trade_titletab_line.getMinimumWidth(), trade_titletab_line.getMinimumHeight());
            textView.setCompoundDrawables(null,null,null,trade_titletab_line);
        }
    }

    /**
     * Each call reads the intent extras again. The cached field is returned unchanged only when
     * there are no extras, and in that case it is null unless set earlier.
     */
    public String getCode_type() {
        Bundle bd = getIntent().getExtras();
        if(bd!=null) {
            code_type = bd.getString("code_type");
        }
        return code_type;
    }

    public String getStock_name() {
        Bundle bd = getIntent().getExtras();
        if(bd!=null) {
            stock_name = bd.getString("stock_name");
        }
        return stock_name;
    }

    public String getStock_code() {
        Bundle bd = getIntent().getExtras();
        if(bd!=null) {
            stock_code = bd.getString("stock_code");
        }
        return stock_code;
    }

    /**
     * 根据是买入还是卖出状态改变按钮样式状态
     */
    private void setTradeBtnBackground(int startFlag) {
        // The button belongs to the fragment's view, so nothing happens until that view exists.
        if(tradeSellBuyFragment ==null || tradeSellBuyFragment.buy_sell_btn==null){
            return;
        }
        if(startFlag ==0) {
            tradeSellBuyFragment.buy_sell_btn.setBackgroundResource(R.mipmap.trade_buy_btn_bg);
            tradeSellBuyFragment.buy_sell_btn.setText("买入");
            tradeSellBuyFragment.buy_sell_btn.setTextColor(getResources().getColor(R.color.white));
            // Each switch resets the available amount to 0 shares and sets a hint that matches the
            // mode.
            tradeSellBuyFragment.tv_can_buy.setText("可买0股");
            tradeSellBuyFragment.buy_sell_num_edt.setHint("买入数量");
        } else {
            tradeSellBuyFragment.buy_sell_btn.setBackgroundResource(R.mipmap.trade_sell_buy_bg);
            tradeSellBuyFragment.buy_sell_btn.setText("卖出");
            tradeSellBuyFragment.buy_sell_btn.setTextColor(getResources().getColor(R.color.orange));
            tradeSellBuyFragment.tv_can_buy.setText("可卖0股");
            tradeSellBuyFragment.buy_sell_num_edt.setHint("卖出数量");
        }
        // After restyling, the chart display is also switched to the current mode.
        tradeSellBuyFragment.doShowKLine(startFlag);
    }



    /**
     * An ArrayList keeps duplicates, so a listener registered twice is called twice, and one
     * remove call takes out only its first entry.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
    // 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }
    // 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    // 未登录时先把触摸事件交给已注册的监听器，再正常分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once logged in, registered listeners get no events at all.
        if(TradeFragment.isLogin){
            return super.dispatchTouchEvent(ev);
        }
        // Listeners only observe the event. They cannot consume it, and the event always reaches
        // normal dispatch afterwards.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hidenInput() {
        final InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        if (focus == null) {
            return;
        }
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
