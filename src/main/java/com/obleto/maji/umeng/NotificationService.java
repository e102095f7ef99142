/*
 * Defines a service that does no work when started and exists only to keep running.
 */
package com.obleto.maji.umeng;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 由推送的自定义消息（topic 为 appName:startService / appName:stopService）启动和停止的常驻服务
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 被系统回收后重新启动，直到收到停止的推送
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and can only be started.
        return null;
    }
}
