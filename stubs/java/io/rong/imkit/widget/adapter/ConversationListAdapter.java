/*
 * Stand-in for RongCloud's conversation list adapter (the RongCloud SDK can't be had here): one
 * row per conversation with its title, latest message, unread count and time, built in code.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

    protected final Context mContext;
    private final List<Conversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setConversations(List<Conversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    /**
     * Items are plain Conversation objects here, whereas the SDK's conversation list adapter holds
     * UIConversation items.
     */
    @Override
    public Conversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are built in code here, whereas the SDK's adapter inflates its row layouts from
        // resources through its conversation providers.
        Row row = convertView == null ? new Row(parent.getContext()) : (Row) convertView;
        Conversation conversation = getItem(position);
        row.title.setText(RongIM.getInstance().getTitle(conversation.getConversationType(), conversation.getTargetId()));
        row.content.setText(RongIM.getSummary(conversation.getLatestMessage()));
        row.time.setText(conversation.getSentTime() == 0 ? ""
                : DateFormat.format("HH:mm", conversation.getSentTime()).toString());
        int unread = conversation.getUnreadMessageCount();
        row.unread.setText(String.valueOf(unread));
        row.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        row.setBackgroundColor(conversation.isTop() ? Color.rgb(0xF2, 0xF2, 0xF2) : Color.WHITE);
        return row;
    }

    /** One row: title and latest message on the left, time and unread count on the right. */
    static class Row extends LinearLayout {
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView unread;

        Row(Context context) {
            super(context);
            int pad = dp(context, 12);
            setPadding(pad, pad, pad, pad);
            setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            title = text(context, 16, Color.BLACK);
            content = text(context, 13, Color.GRAY);
            content.setSingleLine(true);
            texts.addView(title);
            texts.addView(content);
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(VERTICAL);
            side.setGravity(Gravity.RIGHT);
            time = text(context, 12, Color.GRAY);
            unread = text(context, 12, Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(dp(context, 4), 0, dp(context, 4), 0);
            side.addView(time);
            side.addView(unread);
            addView(side);
        }

        private static TextView text(Context context, int sp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            return view;
        }

        private static int dp(Context context, int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
