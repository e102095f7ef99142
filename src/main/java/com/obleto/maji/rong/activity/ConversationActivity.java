package com.obleto.maji.rong.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;
import com.obleto.maji.rong.custom.TrackMessage;
import com.obleto.maji.tools.ActivityManager;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 会话界面：由 rong://包名/conversation/会话类型?targetId=..&title=.. 打开（RongIM.startPrivateChat、
 * startGroupChat 和推荐名片都这样打开），显示融云的会话内容；右上角进入私聊或群聊的设置。
 * 带着 "friends"（推荐的好友）打开时，把这个好友的名片发到本会话。
 * 点击收到的打听消息打开回答打听的界面；退出群聊时随其他登记的界面一起关闭
 */
public class ConversationActivity extends BaseRongActivity {

    /**
     * 设置界面按类名打开：私聊为好友设置，群聊为群聊信息
     */
    private static final String FRIEND_SETTING = "com.obleto.maji.ui.friends.FriendsSettingActivity";
    /**
     * GROUP_SETTING receives only mTargetId; FRIEND_SETTING also gets the conversation type and a
     * "from" marker (see toSetting).
     */
    private static final String GROUP_SETTING = "com.obleto.maji.ui.friends.GroupSettingActivity";
    /**
     * Opened by class name from OPEN_ASK when a received ask is clicked.
     */
    private static final String ASK_ANSWER = "com.obleto.maji.ui.ask.AskAnswerActivity";

    /**
     * 收到的打听（TrackMessage）点开回答界面，带上它读取的各项；截止时间是发出时间（秒）加 period（分钟）。
     * 其他消息不处理
     */
    private static final RongIM.ConversationBehaviorListener OPEN_ASK = new RongIM.ConversationBehaviorListener() {
        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            // Returning false for sent asks and for every other content lets RongIM's default
            // click handling run; returning true below marks the click as consumed.
            if (!(message.getContent() instanceof TrackMessage)
                    || message.getMessageDirection() != Message.MessageDirection.RECEIVE) {
                return false;
            }
            TrackMessage track = (TrackMessage) message.getContent();
            Intent intent = new Intent();
            intent.setClassName(context, ASK_ANSWER);
            intent.putExtra("stock_type", track.getStockType());
            intent.putExtra("stock_code", track.getStockCode());
            intent.putExtra("stock_name", track.getStockName());
            intent.putExtra("track_id", track.getTrackId());
            intent.putExtra("content", track.getContent());
            intent.putExtra("user_name", track.getNickName());
            intent.putExtra("user_id", track.getUserId());
            intent.putExtra("portrait", track.getUserHeadPic());
            intent.putExtra("create_time", track.getTime());
            intent.putExtra("deadline", track.getPeriod());
            context.startActivity(intent);
            return true;
        }
    };

    /**
     * Both fields are set once in initView from the URI and are read by toSetting and sendCard,
     * which must therefore run only after initView.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    @Override
    protected int layoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initView(View view) {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        List<String> path = uri.getPathSegments();
        // The type is the last path segment, so a path ending in /conversation/group hands "group"
        // to fromName; getData() must be non-null for this parsing to work.
        mConversationType = Conversation.ConversationType.fromName(path.get(path.size() - 1));
        mTargetId = uri.getQueryParameter("targetId");
        String title = uri.getQueryParameter("title");
        if (TextUtils.isEmpty(title)) {
            // A missing or empty title query falls back to the title RongIM holds for this type
            // and target.
            title = RongIM.getInstance().getTitle(mConversationType, mTargetId);
        }
        setTitle(title);
        ActivityManager.getInstance().addActivity(this);
        // The listener is set on RongIM as a whole rather than on this fragment, so it replaces
        // any listener registered elsewhere.
        RongIM.setConversationBehaviorListener(OPEN_ASK);
        setBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRight(getString(R.string.conversation_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSetting();
            }
        });

        ConversationFragment fragment = new ConversationFragment();
        // The fragment gets the same URI, so it shows the same type and target that were parsed
        // above.
        fragment.setUri(uri);
        // replace, unlike add, leaves a single fragment in conversation_content even if one was
        // already restored there.
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation_content, fragment).commit();

        // Null when the screen was opened without a card to send.
        Friends card = intent.getParcelableExtra("friends");
        if (card != null) {
            // Removing the extra before sending means this Intent no longer carries the card
            // afterwards.
            intent.removeExtra("friends");
            sendCard(card);
        }
    }

    private void toSetting() {
        Intent intent = new Intent();
        // Only GROUP goes to group settings; private chats and every other type fall to the
        // friend-settings branch.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            intent.setClassName(this, GROUP_SETTING);
        } else {
            intent.setClassName(this, FRIEND_SETTING);
            // The type and source go only to friend settings; the group screen gets mTargetId
            // alone.
            intent.putExtra("mConversationType", mConversationType);
            intent.putExtra("from", "ConversationActivity");
        }
        intent.putExtra("mTargetId", mTargetId);
        startActivity(intent);
    }

    /**
     * 名片以文字消息发出，如 "推荐好友：张三"
     */
    private void sendCard(Friends card) {
        // Sends a plain TextMessage, so the receiver gets text only, with no user id or portrait;
        // the null arguments pass no push text or callbacks, so the send result is not checked
        // here.
        RongIM.getInstance().sendMessage(mConversationType, mTargetId,
                TextMessage.obtain(getString(R.string.conversation_friend_card, card.getUsername())),
                null, null, null, null);
    }
}
