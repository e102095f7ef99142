/*
 * Process-wide static fields: the strings start empty, user_id at 0 and userInfo at a fresh
 * UserInfo until something writes them.
 */
package com.obleto.maji;

import com.obleto.maji.bean.UserInfo;

/**
 * 当前登录用户的会话信息，登录时写入，退出登录时清空
 */
public class ApplicationSession {
    public static String access_token = "";
    public static String user_token = "";
    public static String auth_id = "";
    public static String long_token = "";
    public static String rongcloud_token = "";
    public static String mobile = "";
    public static long user_id;
    public static UserInfo userInfo = new UserInfo();
}
