/*
 * Stored record of the logged-in user: tokens, account ids and profile fields. Most fields have
 * setters but no getters; mobile is the only field with both, and id has neither. Reads of the
 * other values therefore go through something that accesses the fields directly rather than
 * through this class's methods.
 */
package com.obleto.maji.model.my;

/**
 * 本地保存的登录用户信息（FinalDb 表 UserInfoModel）
 */
public class UserInfoModel {
    /**
     * id has no accessor, and nothing in this class assigns it.
     */
    private int id;
    /**
     * Five separate tokens are stored side by side, each with its own setter; none is derived from
     * another here.
     */
    private String access_token;
    private String user_token;
    private String auth_id;
    private String rongcloud_token;
    private String long_token;
    private String mobile;
    private String user_id;
    private String busin_account;
    private String company_id;
    private String nickname;
    private String user_head_pic;
    private String sex;
    private String profile;
    private String province;
    private String city;
    private String match_word;
    /**
     * mod_account is an int and stays 0 until setMod_account is called.
     */
    private int mod_account;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }

    public void setLong_token(String long_token) {
        this.long_token = long_token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setBusin_account(String busin_account) {
        this.busin_account = busin_account;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUser_head_pic(String user_head_pic) {
        this.user_head_pic = user_head_pic;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMatch_word(String match_word) {
        this.match_word = match_word;
    }

    public void setMod_account(int mod_account) {
        this.mod_account = mod_account;
    }

    @Override
    public String toString() {
        // Prints only user_id, nickname and mobile, leaving every token out of the text.
        return "UserInfoModel{user_id='" + user_id + "', nickname='" + nickname + "', mobile='" + mobile + "'}";
    }
}
