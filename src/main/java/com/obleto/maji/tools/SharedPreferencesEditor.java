/*
 * Static wrappers around two private SharedPreferences files: one for general settings and one for
 * the logged-in user's data. Writes go through apply(), so the in-memory copy changes at once and
 * the disk write happens in the background. putString and getString always use the application
 * context from APPlication.getAPPlication(), while the other methods take the caller's context.
 * Both reach the same file, because getSharedPreferences is keyed by file name.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.obleto.maji.APPlication;

/**
 * SharedPreferences 读写工具
 * 普通配置（自选、隐藏状态、手势密码等）保存在 maji_config，
 * 登录用户信息（token、user_id 等）保存在 user_info。
 */
public class SharedPreferencesEditor {

    /** 普通配置文件名 */
    private static final String CONFIG_NAME = "maji_config";
    /** 用户信息文件名 */
    private static final String USER_INFO_NAME = "user_info";

    /**
     * Looked up on each call rather than cached; the platform returns the same instance for a
     * given name within a process.
     */
    private static SharedPreferences config(Context context) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences userInfo(Context context) {
        return context.getSharedPreferences(USER_INFO_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 用 Application 的 context 写入普通配置
     */
    public static void putString(String key, String value) {
        config(APPlication.getAPPlication()).edit().putString(key, value).apply();
    }

    /**
     * 用 Application 的 context 读取普通配置，没有时返回 ""
     */
    public static String getString(String key) {
        return config(APPlication.getAPPlication()).getString(key, "");
    }

    /**
     * 写入普通配置，如手势密码
     */
    public static void writeSharedPreference(Context context, String key, String value) {
        config(context).edit().putString(key, value).apply();
    }

    /**
     * 读取普通配置，没有时返回 ""
     */
    public static String readSharedPreference(Context context, String key) {
        return config(context).getString(key, "");
    }

    /**
     * 保存用户信息（字符串）
     */
    public static void writeUserInfoPreferences(Context context, String key, String value) {
        userInfo(context).edit().putString(key, value).apply();
    }

    /**
     * 保存用户信息（long），如 user_id、mod_account
     */
    public static void writeUserInfoPreferencesLong(Context context, String key, long value) {
        // Only a long writer exists here, and readUserInfoPreference reads strings, so an entry
        // stored with putLong has to be read back with getLong on the same file.
        userInfo(context).edit().putLong(key, value).apply();
    }

    /**
     * 读取用户信息（字符串），没有时返回 ""
     */
    public static String readUserInfoPreference(Context context, String key) {
        // Returns "" both for a missing key and for a key that was stored as an empty string.
        return userInfo(context).getString(key, "");
    }

    /**
     * 删除一项用户信息
     */
    public static void removeUserInfoPreference(Context context, String key) {
        userInfo(context).edit().remove(key).apply();
    }
}
