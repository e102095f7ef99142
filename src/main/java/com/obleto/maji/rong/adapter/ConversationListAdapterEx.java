/*
 * Adds nothing to RongIM's ConversationListAdapter yet; the constructor only passes the Context
 * up.
 */
package com.obleto.maji.rong.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 好友页会话列表的 adapter
 */
public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx(Context context) {
        super(context);
    }
}
