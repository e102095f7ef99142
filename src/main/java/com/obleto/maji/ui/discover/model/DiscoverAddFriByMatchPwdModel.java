/*
 * Read-only result of a match-password lookup: an error code and message, plus the matched user's
 * public profile, all exposed only through getters.
 */
package com.obleto.maji.ui.discover.model;

/**
 * discover/func_user_query 的返回：麻吉口令的主人；user_id 为 0 表示口令不存在
 */
public class DiscoverAddFriByMatchPwdModel {
    private String error_no;
    private String error_info;
    /**
     * Kept as a long, and 0 is the not-found marker, so check it before showing any of the other
     * profile fields.
     */
    private long user_id;
    private String nick_name;
    private String user_avatar;
    private String sex;
    private String user_profile;

    public String getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getUser_profile() {
        return user_profile;
    }
}
