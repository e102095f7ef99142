/*
 * One setting as a key and a value, both Strings, readable through getters only.
 */
package com.obleto.maji.model.bean;

/**
 * 好友设置项，如 friendsetting.friend_remark
 */
public class FriSettingGson {
    private String setting_key;
    private String setting_value;

    public String getSetting_key() {
        return setting_key;
    }

    public String getSetting_value() {
        return setting_value;
    }
}
