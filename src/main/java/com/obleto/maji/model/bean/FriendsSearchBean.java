/*
 * Mutable search-result row shared by contact hits and chat-record hits; the int type says which
 * kind a row is.
 */
package com.obleto.maji.model.bean;

/**
 * 好友搜索结果：type 0 为联系人，1 为聊天记录（category_id 1 私聊，3 群聊）
 */
public class FriendsSearchBean {
    private String id;
    private String name;
    private String portrait;
    private String content;
    private String category_id;
    /**
     * type is an int and defaults to 0, so a result whose type was never set reads as a contact.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints every field except portrait.
        return "FriendsSearchBean{id='" + id + "', name='" + name + "', type=" + type
                + ", category_id='" + category_id + "', content='" + content + "'}";
    }
}
