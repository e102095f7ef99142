/*
 * getInstance creates the fragment on its first call and returns the same object on every later
 * call; there is no locking around the null check.
 */
package com.obleto.maji.rong.custom;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 好友页的会话列表，全应用共用一个
 */
public class CustomConversationListFragment extends ConversationListFragment {

    private static CustomConversationListFragment instance;

    public static CustomConversationListFragment getInstance() {
        if (instance == null) {
            instance = new CustomConversationListFragment();
        }
        return instance;
    }
}
