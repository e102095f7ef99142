package com.obleto.maji.rong.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obleto.maji.R;
import com.obleto.maji.db.friends.Friends;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * 会话界面：由 rong://包名/conversation/会话类型?targetId=..&title=.. 打开（RongIM.startPrivateChat、
 * startGroupChat 和推荐名片都这样打开），显示融云的会话内容；右上角进入私聊或群聊的设置。
 * 带着 "friends"（推荐的好友）打开时，把这个好友的名片发到本会话
 */
public class ConversationActivity extends BaseRongActivity {

    /**
     * 设置界面按类名打开：私聊为好友设置，群聊为群聊信息
     */
    private static final String FRIEND_SETTING = "com.obleto.maji.ui.friends.FriendsSettingActivity";
    private static final String GROUP_SETTING = "com.obleto.maji.ui.friends.GroupSettingActivity";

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
        mConversationType = Conversation.ConversationType.fromName(path.get(path.size() - 1));
        mTargetId = uri.getQueryParameter("targetId");
        String title = uri.getQueryParameter("title");
        if (TextUtils.isEmpty(title)) {
            title = RongIM.getInstance().getTitle(mConversationType, mTargetId);
        }
        setTitle(title);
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
        fragment.setUri(uri);
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation_content, fragment).commit();

        Friends card = intent.getParcelableExtra("friends");
        if (card != null) {
            sendCard(card);
        }
    }

    private void toSetting() {
        Intent intent = new Intent();
        if (mConversationType == Conversation.ConversationType.GROUP) {
            intent.setClassName(this, GROUP_SETTING);
        } else {
            intent.setClassName(this, FRIEND_SETTING);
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
        RongIM.getInstance().sendMessage(mConversationType, mTargetId,
                TextMessage.obtain(getString(R.string.conversation_friend_card, card.getUsername())),
                null, null, null, null);
    }
}
