/*
 * Shows the simulated-trading login screen, whose two buttons only pop up a toast, and turns
 * horizontal swipes into tab switches. onCreateView inflates the layout and wires the buttons,
 * then registers mTouchListener with the hosting MainActivity, which passes it raw touch events.
 * The listener records where a finger goes down and, on release, clicks one of two static title
 * views in TradeFragment depending on the swipe direction.
 */
package com.obleto.maji.ui.trade;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obleto.maji.R;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.TradeFragment;

/**
 * 描述：模拟交易登录
 */

public class TradeAShareLoginFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private TextView tv_fast_open_account;
    private TextView tv_login;
    //滑动
    private int downX;
    /**
     * Touch-down coordinates are kept between ACTION_DOWN and ACTION_UP, and are fields because
     * the listener sees each event in a separate call.
     */
    private int downY;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.trade_ashare_login, container, false);
        // After the views are wired, the host is given mTouchListener; the cast on the registering
        // line requires the host to be a MainActivity, and any other host throws
        // ClassCastException.
        initView(view);
        ((MainActivity) getActivity()).registerMyTouchListener(mTouchListener);
        return view;
    }

    private void initView(View view) {
        tv_fast_open_account = (TextView) view.findViewById(R.id.tv_fast_open_account);
        tv_fast_open_account.setOnClickListener(this);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login://登录
                Toast.makeText(context, "该功能正在拼命开发中...", Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_fast_open_account://快速开户
                Toast.makeText(context, "该功能正在拼命开发中...", Toast.LENGTH_LONG).show();
            default:

                break;
        }
    }

    /*********************************
     * 实现划转的监听接口
     ******************************/
    private MainActivity.MyTouchListener mTouchListener = new MainActivity.MyTouchListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            //具体操作实现
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 按住事件发生后执行代码的区域
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 抬起事件发生后执行代码的区域
                    int sumX = (int) event.getX() - downX;
                    int sumY = (int) event.getY() - downY;
                    // A release more than 200 px above or below the press is not a swipe and is
                    // ignored. For example, a press at (100, 400) and a release at (350, 450) give
                    // sumX 250 and sumY 50, so the gesture passes here and counts as a right
                    // swipe; a sumX between -200 and 200 clicks nothing.
                    if (Math.abs(sumY) > 200)
                        return;
                    if (sumX > 200) {
                        //右划
                        TradeFragment.trade_title_simulation.performClick();

                    } else if (sumX < -200) {
                        //左划
                        TradeFragment.trade_title_a.performClick();
                    }

                    break;
                default:
                    break;
            }


        }
    };


}
