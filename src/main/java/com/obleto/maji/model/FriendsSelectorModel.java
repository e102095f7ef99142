/*
 * Holds an int intention plus an optional FriendBean, both settable after construction.
 */
package com.obleto.maji.model;

import com.obleto.maji.model.bean.FriendBean;

/**
 * 修改好友分组
 */
public class FriendsSelectorModel {
    public int getIntention() {
        return intention;
    }

    public void setIntention(int intention) {
        this.intention = intention;
    }

    private int intention;


    private FriendBean friendBean;

    public FriendBean getFriendBean() {
        return friendBean;
    }

    public void setFriendBean(FriendBean friendBean) {
        this.friendBean = friendBean;
    }

    /**
     * Only the intention is set here; friendBean stays null until setFriendBean is called.
     */
    public FriendsSelectorModel(int intention){
        this.intention = intention;
    }


}
