/*
 * Keeps the running Application in a static field during onCreate, then sets up the local friend
 * and group stores and the RongIM chat SDK.
 */
package com.obleto.maji;

import android.app.Application;

import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.rong.GroupsModel;

import io.rong.imkit.RongIM;

/**
 * 应用入口，保存全局的 Application 实例
 */
public class APPlication extends Application {

    private static APPlication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static APPlication getAPPlication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 本地的好友、群组数据库和融云
        FriendsModel.init(this);
        GroupsModel.init(this);
        RongIM.init(this);
    }
}
