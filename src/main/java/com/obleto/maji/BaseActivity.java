/*
 * Gives subclasses network-change callbacks: a receiver for the connectivity broadcast passes
 * NetUtil's state code to onNetChange, which does nothing unless overridden.
 */
package com.obleto.maji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obleto.maji.tools.NetUtil;

/**
 * Activity 基类：监听网络变化，回调 onNetChange(-1 无网络, 0 移动网络, 1 wifi)
 */
public class BaseActivity extends FragmentActivity {

    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetChange(NetUtil.getNetWrokState(context));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a subclass that overrides either
        // method must call super, or the receiver is never removed or unregister throws.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 网络状态变化
     */
    public void onNetChange(int netMobile) {
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netReceiver);
        super.onDestroy();
    }
}
