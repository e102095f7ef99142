/*
 * Stand-in for RongCloud's io.rong.imkit.RongContext (the RongCloud SDK can't be had here): the
 * IM kit's context, wrapping the application's; set up by RongIM.init. It keeps the listener the
 * app gave RongIM.setConversationBehaviorListener for the conversation screen.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {

    private static RongContext instance;
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return instance;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }
}
