/*
 * Stand-in for RongCloud's io.rong.imlib.RongIMClient (the RongCloud SDK can't be had here): the
 * client of the signed-in user. It connects with the token the app's backend handed out, sends
 * messages through the in-process cloud (RongServer), keeps the user's conversations there, and
 * mirrors the user's messages into the local RCT_MESSAGE database that the app searches. Each new
 * message of the user is posted as an io.rong.imlib.model.Message event on
 * io.rong.eventbus.EventBus, and each change of a conversation as its Conversation. Results come
 * back on the main thread.
 */
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RongIMClient {

    /**
     * Only three codes are defined here, with no numeric value, whereas the SDK's ErrorCode has
     * many codes, each carrying an int value.
     */
    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR,
        RC_NET_CHANNEL_INVALID,
        NOT_IN_GROUP
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode e);

        public abstract void onSuccess(Integer messageId);
    }

    private static final String TABLE = "RCT_MESSAGE";
    private static RongIMClient instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String currentUserId;
    private SQLiteDatabase db;

    private RongIMClient(Context context) {
        this.context = context;
    }

    /**
     * Reads no app key and connects nowhere, whereas the SDK's init reads the app key from the
     * app's manifest.
     */
    public static void init(Context context) {
        instance = new RongIMClient(context.getApplicationContext());
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Connects as the user the token was handed out for; a token the cloud doesn't know is incorrect. */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        final String userId = RongServer.get().userIdForToken(token);
        if (userId == null) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return client;
        }
        client.currentUserId = userId;
        RongServer.get().setOnline(client);
        client.reloadDatabase();
        client.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(userId);
            }
        });
        return client;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        RongServer.get().setOnline(null);
        currentUserId = null;
    }

    /**
     * pushContent and pushData are ignored here, whereas in the SDK they give the push
     * notification text and its extra data for a receiver who is offline.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback,
                            final ResultCallback<Message> resultCallback) {
        if (currentUserId == null) {
            fail(callback, resultCallback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        final Message sent = RongServer.get().send(currentUserId, type, targetId, content);
        if (sent == null) {
            fail(callback, resultCallback, ErrorCode.NOT_IN_GROUP);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(sent.getMessageId());
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(sent);
                }
            }
        });
    }

    private void fail(final SendMessageCallback callback, final ResultCallback<Message> resultCallback,
                      final ErrorCode code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(-1, code);
                }
                if (resultCallback != null) {
                    resultCallback.onError(code);
                }
            }
        });
    }

    /** The signed-in user's conversations of the given types, pinned ones first, then the latest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        if (currentUserId == null) {
            return list;
        }
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        synchronized (RongServer.get()) {
            for (Conversation conversation : RongServer.get().store(currentUserId).conversations.values()) {
                if (wanted.contains(conversation.getConversationType())) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** The messages of one conversation, oldest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        // Takes no oldest id or count and returns every kept message, oldest first, whereas the
        // SDK's getHistoryMessages pages by an oldest message id and a count.
        List<Message> list = new ArrayList<>();
        if (currentUserId != null) {
            synchronized (RongServer.get()) {
                List<Message> kept = RongServer.get().store(currentUserId).messages.get(RongServer.key(type, targetId));
                if (kept != null) {
                    list.addAll(kept);
                }
            }
        }
        return list;
    }

    /** The name and portrait the cloud knows for a user, or null. */
    public UserInfo getUserInfo(String userId) {
        return RongServer.get().userInfo(userId);
    }

    /** The name the cloud knows for a group, or null. */
    public String getGroupName(String groupId) {
        return RongServer.get().groupName(groupId);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = find(type, targetId);
        if (conversation != null && conversation.getUnreadMessageCount() != 0) {
            conversation.setUnreadMessageCount(0);
            EventBus.getDefault().post(conversation);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean done = false;
        if (currentUserId != null) {
            synchronized (RongServer.get()) {
                RongServer.Store store = RongServer.get().store(currentUserId);
                List<Message> kept = store.messages.get(RongServer.key(type, targetId));
                if (kept != null) {
                    kept.clear();
                }
                Conversation conversation = store.conversations.get(RongServer.key(type, targetId));
                if (conversation != null) {
                    conversation.setLatestMessage(null);
                    conversation.setUnreadMessageCount(0);
                    EventBus.getDefault().post(conversation);
                }
            }
            database().delete(TABLE, "target_id = ? and category_id = ?",
                    new String[]{targetId, String.valueOf(type.getValue())});
            done = true;
        }
        answer(callback, done);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean done = false;
        if (currentUserId != null) {
            synchronized (RongServer.get()) {
                Conversation removed = RongServer.get().store(currentUserId).conversations.remove(RongServer.key(type, targetId));
                if (removed != null) {
                    EventBus.getDefault().post(removed);
                }
            }
            done = true;
        }
        answer(callback, done);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        Conversation conversation = findOrStart(type, targetId);
        if (conversation != null) {
            conversation.setTop(isTop);
            EventBus.getDefault().post(conversation);
        }
        answer(callback, conversation != null);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        final Conversation conversation = findOrStart(type, targetId);
        if (conversation != null) {
            conversation.setNotificationStatus(status);
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (conversation != null) {
                        callback.onSuccess(status);
                    } else {
                        callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                    }
                }
            });
        }
    }

    /** The conversation, started when it has no message yet (settings come before the first message). */
    private Conversation findOrStart(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return null;
        }
        synchronized (RongServer.get()) {
            RongServer.Store store = RongServer.get().store(currentUserId);
            String key = RongServer.key(type, targetId);
            Conversation conversation = store.conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(type, targetId);
                store.conversations.put(key, conversation);
                store.messages.put(key, new ArrayList<Message>());
            }
            return conversation;
        }
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        if (currentUserId == null) {
            return null;
        }
        synchronized (RongServer.get()) {
            return RongServer.get().store(currentUserId).conversations.get(RongServer.key(type, targetId));
        }
    }

    private void answer(final ResultCallback<Boolean> callback, final boolean done) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (done) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
                    }
                }
            });
        }
    }

    /** The cloud hands over a new message of the signed-in user. */
    void onMessage(Message message, boolean kept) {
        // New messages reach the app only as EventBus events here, whereas the SDK's client hands
        // them to a receive-message listener set on it.
        if (kept) {
            insert(database(), message);
        }
        EventBus.getDefault().post(message);
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    private SQLiteDatabase database() {
        if (db != null && db.isOpen()) {
            return db;
        }
        db = context.openOrCreateDatabase(TABLE, Context.MODE_PRIVATE, null);
        // The table has only the columns written here, whereas the SDK's RCT_MESSAGE also keeps
        // fields such as read and sent status, receive time and extra data.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, target_id TEXT, "
                + "category_id INTEGER, message_direction INTEGER, sender_user_id TEXT, send_time INTEGER, "
                + "clazz_name TEXT, content TEXT)");
        return db;
    }

    /** The local database holds the messages of whoever is signed in. */
    private void reloadDatabase() {
        // One database file serves every user and is emptied and refilled from the cloud store at
        // each connect, whereas the SDK keeps its message database per user.
        SQLiteDatabase db = database();
        db.delete(TABLE, null, null);
        synchronized (RongServer.get()) {
            for (List<Message> messages : RongServer.get().store(currentUserId).messages.values()) {
                for (Message message : messages) {
                    insert(db, message);
                }
            }
        }
    }

    private static void insert(SQLiteDatabase db, Message message) {
        ContentValues values = new ContentValues();
        values.put("id", message.getMessageId());
        values.put("target_id", message.getTargetId());
        values.put("category_id", message.getConversationType().getValue());
        values.put("message_direction", message.getMessageDirection().getValue());
        values.put("sender_user_id", message.getSenderUserId());
        values.put("send_time", message.getSentTime());
        values.put("clazz_name", message.getObjectName());
        values.put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
        db.insert(TABLE, null, values);
    }
}
