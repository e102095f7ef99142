package com.obleto.maji;

import android.app.Application;

/**
 * 应用入口，保存全局的 Application 实例
 */
public class APPlication extends Application {

    private static APPlication instance;

    public static APPlication getAPPlication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
