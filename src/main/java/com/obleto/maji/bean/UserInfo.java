/*
 * Holds one user's profile and session data in mutable fields with plain getters and setters, and
 * converts it into a UserInfoModel. toUserInfoModel copies 17 of the 30 fields, covering the
 * tokens, account identifiers and main profile fields, and leaves the rest behind. toString prints
 * all 30 fields.
 */
package com.obleto.maji.bean;

import com.obleto.maji.model.my.UserInfoModel;

/**
 * Built with the implicit no-argument constructor and usable at once; every getter returns its
 * field's default until a setter replaces it.
 */
public class UserInfo {
    /**
     * Most string fields start as an empty string, so their getters return "" rather than null
     * until null is stored; user_head_pic starts as null and mod_count as 0.
     */
    private String nickname = "";
    private String user_head_pic = null;
    private String sex = "";
    private String profile = "";
    private String province = "";
    private String city = "";
    private String backgroud = "";
    private String match_word = "";
    private int mod_count;
    private String stock_ratio = "";

    /**
     * These session and account fields also start empty, except busin_account and company_id,
     * which have no initialiser and so start as null.
     */
    private String rongcloud_token = "";
    private String user_id = "";
    /**
     * nick_name is kept apart from nickname; only nickname is passed on by toUserInfoModel.
     */
    private String nick_name = "";
    private String user_avatar = "";
    private String device_type = "";
    private String device_token = "";
    private String cif_id = "";
    private String long_token = "";
    private String access_token = "";
    private String device_id = "";
    private String province_name = "";
    private String user_status = "";
    private String wx_openid = "";
    private String tencent_openid = "";
    private String upvote_count = "";
    private String user_token = "";
    private String auth_id = "";
    private String mobile = "";
    private String busin_account;
    private String company_id;

    public String getNickname() {
        return nickname;
    }

    /**
     * Setters store the value as given, null included, replacing the default; no validation is
     * made.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_head_pic() {
        return user_head_pic;
    }

    public void setUser_head_pic(String user_head_pic) {
        this.user_head_pic = user_head_pic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBackgroud() {
        return backgroud;
    }

    public void setBackgroud(String backgroud) {
        this.backgroud = backgroud;
    }

    public String getMatch_word() {
        return match_word;
    }

    public void setMatch_word(String match_word) {
        this.match_word = match_word;
    }

    /**
     * The accessor names say mod_account but read and write the mod_count field; toUserInfoModel
     * passes this value on through the model's setMod_account.
     */
    public int getMod_account() {
        return mod_count;
    }

    public void setMod_account(int mod_count) {
        this.mod_count = mod_count;
    }

    public String getStock_ratio() {
        return stock_ratio;
    }

    public void setStock_ratio(String stock_ratio) {
        this.stock_ratio = stock_ratio;
    }

    public String getRongcloud_token() {
        return rongcloud_token;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getCif_id() {
        return cif_id;
    }

    public void setCif_id(String cif_id) {
        this.cif_id = cif_id;
    }

    public String getLong_token() {
        return long_token;
    }

    public void setLong_token(String long_token) {
        this.long_token = long_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public String getTencent_openid() {
        return tencent_openid;
    }

    public void setTencent_openid(String tencent_openid) {
        this.tencent_openid = tencent_openid;
    }

    public String getUpvote_count() {
        return upvote_count;
    }

    public void setUpvote_count(String upvote_count) {
        this.upvote_count = upvote_count;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBusin_account() {
        return busin_account;
    }

    public void setBusin_account(String busin_account) {
        this.busin_account = busin_account;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Builds a new model on each call and copies fields one by one, so later changes to this
     * object do not reach it. The 13 fields left out are backgroud, stock_ratio, nick_name,
     * user_avatar, device_type, device_token, cif_id, device_id, province_name, user_status,
     * wx_openid, tencent_openid and upvote_count, so they are lost in the conversion.
     */
    public UserInfoModel toUserInfoModel() {
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setAccess_token(access_token);
        userInfoModel.setUser_token(user_token);
        userInfoModel.setAuth_id(auth_id);
        userInfoModel.setRongcloud_token(rongcloud_token);
        userInfoModel.setLong_token(long_token);
        userInfoModel.setMobile(mobile);
        // Concatenating with an empty string turns a null user_id into the four-letter text
        // "null", so after setUser_id(null) the model gets "null", while a non-null id passes
        // through unchanged; every other field is passed as is, nulls included.
        userInfoModel.setUser_id(user_id + "");
        // busin_account and company_id arrive as null unless they were set.
        userInfoModel.setBusin_account(busin_account);
        userInfoModel.setCompany_id(company_id);
        userInfoModel.setNickname(nickname);
        // user_head_pic is null by default, so the model receives null here unless a picture was
        // set.
        userInfoModel.setUser_head_pic(user_head_pic);
        userInfoModel.setSex(sex);
        userInfoModel.setProfile(profile);
        userInfoModel.setProvince(province);
        userInfoModel.setCity(city);
        userInfoModel.setMatch_word(match_word);
        // A primitive int, so the model gets 0 when mod_count was never set.
        userInfoModel.setMod_account(mod_count);
        return userInfoModel;
    }

    @Override
    public String toString() {
        // Lists all 30 fields in declaration order; string values are wrapped in single quotes, so
        // a null one appears as 'null' and an empty one as '', while mod_count, an int, is printed
        // bare.
        return "UserInfo{" +
                "nickname='" + nickname + '\'' +
                ", user_head_pic='" + user_head_pic + '\'' +
                ", sex='" + sex + '\'' +
                ", profile='" + profile + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", backgroud='" + backgroud + '\'' +
                ", match_word='" + match_word + '\'' +
                ", mod_count=" + mod_count +
                ", stock_ratio='" + stock_ratio + '\'' +
                ", rongcloud_token='" + rongcloud_token + '\'' +
                ", user_id='" + user_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", device_type='" + device_type + '\'' +
                ", device_token='" + device_token + '\'' +
                ", cif_id='" + cif_id + '\'' +
                ", long_token='" + long_token + '\'' +
                ", access_token='" + access_token + '\'' +
                ", device_id='" + device_id + '\'' +
                ", province_name='" + province_name + '\'' +
                ", user_status='" + user_status + '\'' +
                ", wx_openid='" + wx_openid + '\'' +
                ", tencent_openid='" + tencent_openid + '\'' +
                ", upvote_count='" + upvote_count + '\'' +
                ", user_token='" + user_token + '\'' +
                ", auth_id='" + auth_id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", busin_account='" + busin_account + '\'' +
                ", company_id='" + company_id + '\'' +
                '}';
    }
}
