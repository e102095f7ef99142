/*
 * User card with getters only and no setters or constructor arguments, so no method of this class
 * writes its fields.
 */
package com.obleto.maji.model.bean;

/**
 * 用户名片：手机号搜索、新的Match和群成员名片显示的用户信息
 */
public class FriCardBean {
    /**
     * user_id is a long here, while FriUserGson and GroupListGson keep their ids as Strings, so
     * comparing across them needs a conversion first.
     */
    private long user_id;
    private String nick_name;
    private String user_avatar;
    private String sex;
    private String profile;
    private String mobile;
    private String stock_name;//重仓股票
    private String income_ratio;//昨日收益
    private String add_source;//添加来源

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

    public String getProfile() {
        return profile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStock_name() {
        return stock_name;
    }

    public String getIncome_ratio() {
        return income_ratio;
    }

    public String getAdd_source() {
        return add_source;
    }
}
