/*
 * One group row. The group id, admin id and name have setters, while the user's own nickname in
 * the group can only be read.
 */
package com.obleto.maji.model.bean;

/**
 * 群聊列表中的一个群
 */
public class GroupListGson {
    /**
     * Ids are Strings, so checking whether a user is the admin needs equals rather than ==.
     */
    private String group_id;
    private String admin_id;
    private String group_name;
    private String nick_name;//我在本群的昵称

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getNick_name() {
        return nick_name;
    }
}
