/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served by Maven
 * Central), with the members this project calls. There is no positioning here: a started client
 * reports the position given by the system properties maji.location.lat, maji.location.lng,
 * maji.location.province and maji.location.city (defaults: 22.5431, 114.0579, 广东省, 深圳市)
 * to its listeners on the main thread, once per start() or every scan span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = current(option.needAddress);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub, while the Baidu client uses it to reach the device's
     * location service.
     */
    public LocationClient(Context context) {
    }

    private static BDLocation current(boolean needAddress) {
        double lat = Double.parseDouble(System.getProperty("maji.location.lat", "22.5431"));
        double lng = Double.parseDouble(System.getProperty("maji.location.lng", "114.0579"));
        if (!needAddress) {
            return new BDLocation(lat, lng, null, null);
        }
        return new BDLocation(lat, lng, System.getProperty("maji.location.province", "广东省"),
                System.getProperty("maji.location.city", "深圳市"));
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
