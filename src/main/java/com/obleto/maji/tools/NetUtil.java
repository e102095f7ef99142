/*
 * Sorts the active network into one of four int codes by reading ConnectivityManager's active
 * NetworkInfo.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetUtil {

    /** 没有网络 */
    private static final int NETWORK_NONE = -1;
    /** 移动网络 */
    private static final int NETWORK_MOBILE = 0;
    /** WiFi */
    private static final int NETWORK_WIFI = 1;
    /** 其他已连接的网络，如以太网 */
    private static final int NETWORK_OTHER = 2;

    /**
     * 获取当前网络状态：-1 无网络，0 移动网络，1 WiFi，2 其他网络
     */
    public static int getNetWrokState(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none, the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only WiFi and mobile are told apart; every other connected type, such as Ethernet or
        // Bluetooth, returns 2.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }
}
