/*
 * Stand-in for RongCloud's conversation fragment (the RongCloud SDK can't be had here): shows the
 * messages of the conversation its rong://<package>/conversation/<type>?targetId=.. uri names,
 * sends what is typed as a text message, marks the conversation read while it is shown and
 * refreshes on each new message. A tap on a message goes to the app's
 * RongIM.ConversationBehaviorListener.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private final List<Message> messages = new ArrayList<>();
    private EditText input;

    public void setUri(Uri uri) {
        List<String> path = uri.getPathSegments();
        type = Conversation.ConversationType.fromName(path.get(path.size() - 1));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Each message becomes one plain text line of sender and summary in a stock list item,
        // unlike RongCloud's kit, which draws messages as bubbles with the sender's portrait.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongContext.getInstance().getConversationBehaviorListener();
                if (listener != null) {
                    listener.onMessageClick(getActivity(), view, messages.get(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), null, null, null, null);
        input.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void onEventMainThread(Message message) {
        if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
            refresh();
        }
    }

    private void refresh() {
        RongIMClient client = RongIMClient.getInstance();
        adapter.clear();
        messages.clear();
        messages.addAll(client.getHistoryMessages(type, targetId));
        for (Message message : messages) {
            String sender;
            if (message.getMessageDirection() == Message.MessageDirection.SEND) {
                sender = "我";
            } else {
                UserInfo info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
                sender = info == null ? message.getSenderUserId() : info.getName();
            }
            adapter.add(sender + "：" + RongIM.getSummary(message.getContent()));
        }
        client.clearMessagesUnreadStatus(type, targetId);
    }
}
