/*
 * Lazily created single instance holding a shared, mutable list of Friends for group members. Only
 * getInstance is synchronized; the list methods pass straight through to whatever list is
 * currently held.
 */
package com.obleto.maji.model;

import com.obleto.maji.db.friends.Friends;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 用来保存群组中成员的信息
 */
public class GroupMembersModel {

    private static GroupMembersModel instance;

    /**
     * Starts as an empty LinkedList, so add and remove work before setList is ever called.
     */
    private List<Friends> mList = new LinkedList<Friends>();

    private GroupMembersModel(){

    }

    public static synchronized GroupMembersModel getInstance() {
        if (instance == null) {
            instance = new GroupMembersModel();
        }
        return instance;
    }

    /**
     * Keeps the caller's list itself, so later add, remove and clear change that same list, and
     * getList returns it live.
     */
    public void setList (List<Friends> list){
        mList = list;
    }

    public List<Friends> getList(){
        return mList;
    }

    public void remove(Friends object){
        mList.remove(object);
    }

    public void removeAll(Collection<Friends> collection){
        mList.removeAll(collection);
    }

    public void add(Friends object){
        mList.add(object);
    }

    public void addAll(Collection<Friends> collection){
        mList.addAll(collection);
    }

    public void clear(){
        mList.clear();
    }

}
