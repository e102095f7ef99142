/*
 * Starts Baidu location updates with address lookup and a 5-second interval. It first warns the
 * user with a toast when GPS is off, and locating still starts in that case.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.location.LocationManager;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的公用启动方法
 */
public class BDLocationTools {

    /** 两次定位的间隔（毫秒） */
    private static final int SCAN_SPAN = 5000;

    /**
     * 开始定位（带省市地址），GPS 未开启时用 gpsTip 提示用户开启。
     * 返回的 LocationClient 由调用者在不再需要时 stop()。
     */
    public static LocationClient startLocation_UserInfo_Area(Context context, BDLocationListener listener, String gpsTip) {
        // The GPS check only decides whether to show the toast; a null LocationManager skips the
        // toast.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(context, gpsTip, Toast.LENGTH_LONG).show();
        }
        // The client is built on the application context, so it does not hold the calling
        // activity.
        LocationClient locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setScanSpan(SCAN_SPAN);
        locationClient.setLocOption(option);
        // The listener is attached before start() so it is in place when results begin to arrive.
        locationClient.registerLocationListener(listener);
        locationClient.start();
        return locationClient;
    }
}
