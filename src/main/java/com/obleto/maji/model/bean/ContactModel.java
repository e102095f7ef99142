package com.obleto.maji.model.bean;

/**
 * 联系人分组
 */
public class ContactModel {

    /**
     * 分组中的成员
     */
    public static class MembersEntity {
    }
}
