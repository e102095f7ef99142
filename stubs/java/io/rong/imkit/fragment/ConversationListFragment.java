/*
 * Stand-in for RongCloud's conversation list fragment (the RongCloud SDK can't be had here): lists
 * the signed-in user's conversations of the types named in its rong://<package>/conversationlist
 * uri (each type a query parameter), through the adapter the app sets, refreshes on each message
 * and change, and opens a conversation when its row is tapped.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private ConversationListAdapter adapter;
    private Uri uri;
    private ListView listView;
    private TextView emptyView;

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        emptyView = new TextView(getActivity());
        emptyView.setText("暂无会话");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        if (adapter == null) {
            adapter = new ConversationListAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = adapter.getItem(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(),
                        RongIM.getInstance().getTitle(conversation.getConversationType(), conversation.getTargetId()));
            }
        });
        return root;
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
        refresh();
    }

    public void onEventMainThread(Conversation conversation) {
        refresh();
    }

    private void refresh() {
        if (adapter == null || RongIMClient.getInstance() == null) {
            return;
        }
        adapter.setConversations(RongIMClient.getInstance().getConversationList(types()));
    }

    /** The types named in the uri; every type when no uri is set. */
    private Conversation.ConversationType[] types() {
        if (uri == null) {
            return Conversation.ConversationType.values();
        }
        List<Conversation.ConversationType> types = new ArrayList<>();
        // Only the parameter names count here and their values are ignored, so each named type
        // gets one row per conversation, whereas RongCloud's kit reads each value as whether that
        // type's conversations are gathered into a single row.
        for (String name : uri.getQueryParameterNames()) {
            Conversation.ConversationType type = Conversation.ConversationType.fromName(name);
            if (type != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[0]);
    }
}
