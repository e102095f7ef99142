/*
 * Hosts a trade screen whose content area, trade_main_fragment, switches between a home page child
 * fragment and an A-share login child fragment through two title tabs. switchFragment adds or
 * shows the target, hides whichever child is current, and tracks that child in checkedFragment. A
 * "login_back" event from EventBus sets the static isLogin flag, stores the message as codeName,
 * and moves to the home page with the broker title, and later taps on the A tab reuse that state.
 * The fragment registers with EventBus when its view is created and unregisters in onDestroy, and
 * onHiddenChanged passes visibility to the home page so it can refresh.
 */
package com.obleto.maji.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.event.MyPositionEvent;
import com.obleto.maji.tools.LogUtil;
import com.obleto.maji.ui.trade.TradeAShareLoginFragment;
import com.obleto.maji.ui.trade.TradeBrokerManageActivity;
import com.obleto.maji.ui.trade.TradeHomePageFragment;

import io.rong.eventbus.EventBus;

public class TradeFragment extends Fragment implements View.OnClickListener {

    /**
     * The child fragment shown now in trade_main_fragment; switchFragment hides it before showing
     * another, so it must match what is really visible.
     */
    private Fragment checkedFragment;
    private LinearLayout title_layout;
    private TradeHomePageFragment tradeHomePageFragment;
    private TradeAShareLoginFragment tradeAShareLoginFragment;
    private TextView tv_right,tv_title;
    private FrameLayout trade_main_fragment;
    /**
     * These are static, so these views and the login flag are shared by every instance and stay
     * set after the fragment is recreated in the same process.
     */
    public static TextView trade_title_simulation, trade_title_a;
    public static boolean isLogin = false;
    private int downX, downY;
    private Context context;
    private String codeName;
    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.trade_main, container, false);
        EventBus.getDefault().register(this);
        initView(view);
        // Child fragments are looked up by their class-name tag, the same tag switchFragment uses
        // when adding them, so after recreation the restored instances are reused rather than
        // added twice.
        tradeHomePageFragment = (TradeHomePageFragment) getChildFragmentManager().findFragmentByTag(TradeHomePageFragment.class.getName());
        tradeAShareLoginFragment = (TradeAShareLoginFragment) getChildFragmentManager().findFragmentByTag(TradeAShareLoginFragment.class.getName());
        // The login fragment is only constructed here; it is added to the container the first time
        // switchFragment is asked to show it.
        if (tradeAShareLoginFragment == null) {
            tradeAShareLoginFragment = new TradeAShareLoginFragment();
        }
        if (tradeHomePageFragment == null) {
            tradeHomePageFragment = new TradeHomePageFragment();
            checkedFragment = tradeHomePageFragment;
            getChildFragmentManager().beginTransaction().add(R.id.trade_main_fragment, tradeHomePageFragment, TradeHomePageFragment.class.getName()).commit();
        } else {
            // After a restore, the login page counts as current only if it is attached and
            // visible; otherwise the home page does, so the next switch hides the right one.
            checkedFragment = (tradeAShareLoginFragment.isAdded() && !tradeAShareLoginFragment.isHidden()) ? tradeAShareLoginFragment : tradeHomePageFragment;
        }

        return view;
    }

    private void initView(View view) {
        ImageView iv_my = (ImageView) view.findViewById(R.id.iv_my);
        iv_my.setOnClickListener(this);
        trade_title_simulation = (TextView) view.findViewById(R.id.trade_title_simulation);
        trade_title_simulation.setOnClickListener(this);
        trade_title_a = (TextView) view.findViewById(R.id.trade_title_a);
        trade_title_a.setOnClickListener(this);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(context, TradeBrokerManageActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_my:
                // mainActivity is set only in onAttach when the host is a MainActivity, so this
                // tap assumes that host.
                mainActivity.toggleMenu();
                break;
            case R.id.trade_title_simulation:
                tv_right.setVisibility(View.GONE);
                // The simulation tab always shows the home page with a fixed title and no broker
                // button, whatever the login state.
                tradeHomePageFragment.setCodeTitle("虚拟炒股");
                switchFragment(tradeHomePageFragment);
                trade_title_simulation.setBackgroundResource(R.mipmap.trade_title_left_checked);
                trade_title_simulation.setTextColor(getResources().getColor(R.color.white));
                trade_title_a.setBackgroundResource(R.mipmap.trade_title_right_unchecked);
                trade_title_a.setTextColor(getResources().getColor(R.color.tab_top_title));
                break;
            case R.id.trade_title_a:
                // Before login the A tab shows the login page; after "login_back" it shows the
                // home page under the stored broker name, and it keeps the earlier title when
                // codeName is null or empty.
                if (!isLogin) {
                    switchFragment(tradeAShareLoginFragment);
                    tv_right.setVisibility(View.GONE);
                } else {
                    if (codeName != null && !"".equals(codeName)) {
                        tradeHomePageFragment.setCodeTitle(codeName);
                    }
                    tv_right.setVisibility(View.VISIBLE);
                    switchFragment(tradeHomePageFragment);
                }
                trade_title_simulation.setBackgroundResource(R.mipmap.trade_title_left_unchecked);
                trade_title_simulation.setTextColor(getResources().getColor(R.color.tab_top_title));
                trade_title_a.setBackgroundResource(R.mipmap.trade_title_right_checked);
                trade_title_a.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    //接收eventBus消息
    public void onEventMainThread(MyPositionEvent event) {
        String method = event.getMethod();
        // codeName is overwritten by every event, not only by "login_back", so the A tab later
        // shows the latest message.
        codeName = event.getMsg();
        if ("login_back".equals(method)) {
            isLogin = true;
            tradeHomePageFragment.setCodeTitle(codeName);
            // On login, the tab row is replaced by the single title view.
            title_layout.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
            switchFragment(tradeHomePageFragment);
            tv_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 切换fragment
     */
    private void switchFragment(Fragment to) {
        // There are three cases: a different target is added or shown while the current one is
        // hidden, the same target does nothing, and with no current fragment the target is added
        // or shown without hiding anything. For example, with the home page current and the login
        // page never added, the login page is added under its class-name tag, the home page is
        // hidden, and the login page becomes current.
        if (checkedFragment != null && checkedFragment != to) {
            FragmentTransaction transation = this.getChildFragmentManager()
                    .beginTransaction();
            transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (!to.isAdded()) {
                // The class-name tag lets onCreateView find this instance again after recreation.
                transation.add(R.id.trade_main_fragment, to, to.getClass().getName()).hide(checkedFragment)
                        .commit();
            } else {
                transation.show(to).hide(checkedFragment).commit();
            }
            checkedFragment = to;
        } else {
            if (checkedFragment == null) {
                FragmentTransaction transation = this.getChildFragmentManager()
                        .beginTransaction();
                if (!to.isAdded()) {
                    transation.add(R.id.trade_main_fragment, to, to.getClass().getName()).commit();
                } else {

                    transation.show(to).commit();
                }
                checkedFragment = to;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreateView so the event bus stops delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(activity instanceof  MainActivity){
            this.mainActivity =(MainActivity)activity;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(tradeHomePageFragment!=null){
            LogUtil.logMsg("TradeFragment=Hiden=========="+hidden);
            // Passes the hidden flag through so the home page can refresh when this screen becomes
            // visible again.
            tradeHomePageFragment.refreshData(hidden);
        }
    }
}
