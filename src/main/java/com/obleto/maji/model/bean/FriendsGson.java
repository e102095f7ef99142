/*
 * Holds one friend record as plain fields with a getter and setter each. Nothing is computed,
 * checked or given a default beyond Java's own, so every String reads as null and user_id reads as
 * 0 until its setter runs. Field names use snake_case, and the accessors keep those names, as in
 * getCif_id.
 */
package com.obleto.maji.model.bean;

/**
* 联动好友列表数据实体类
*/

public class FriendsGson {
    private String cif_id;
    private String device_token;
    private String device_type;
    private String friend_status;
    private String mobile_no;
    private String nick_name;
    private String position_str;
    private String profile;
    private String user_avatar;
    /**
     * user_id is the only numeric field. Every other field, the status fields included, is a
     * String, so callers compare status values as text, not as numbers or flags.
     */
    private long user_id;
    private  String friend_remark;//好友备注
    /**
     * Kept as a String like friend_status. The class fixes no set of allowed values and stores
     * whatever text the setter receives, null included.
     */
    private String user_subscribe_status;

    public String getFriend_remark() {
        return friend_remark;
    }

    public void setFriend_remark(String friend_remark) {
        this.friend_remark = friend_remark;
    }

    public String getUser_subscribe_status() {
        return user_subscribe_status;
    }

    public void setUser_subscribe_status(String user_subscribe_status) {
        this.user_subscribe_status = user_subscribe_status;
    }

    public String getCif_id() {
        return cif_id;
    }

    public void setCif_id(String cif_id) {
        this.cif_id = cif_id;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(String friend_status) {
        this.friend_status = friend_status;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPosition_str() {
        return position_str;
    }

    public void setPosition_str(String position_str) {
        this.position_str = position_str;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
