/*
 * Phone-contact entry made of two kinds of fields. The server fields (user_id, nick_name,
 * friend_status, mobile_no) have getters only. The local ones (name, pinyin, letters, sortLetters)
 * have setters, so they can be filled in after the object exists.
 */
package com.obleto.maji.model.bean;

/**
 * 手机通讯录中的联系人：服务器返回的注册信息，加上本地通讯录的名字、拼音和首字母
 */
public class FriUserGson {
    private String user_id;//未注册时为空
    private String nick_name;
    private String friend_status;
    private String mobile_no;
    private String name;
    private String pinyin;
    private String letters;
    /**
     * sortLetters is set separately from letters, so the two can differ; nothing here derives one
     * from the other.
     */
    private String sortLetters;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getFriend_status() {
        return friend_status;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
