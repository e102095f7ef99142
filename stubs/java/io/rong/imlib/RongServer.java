/*
 * Part of the stand-in for the RongCloud IM SDK (the SDK and its cloud can't be had here): the
 * cloud side, in process. It keeps the tokens the app's backend asked for (with each user's name
 * and portrait), the groups the backend
 * set up, and every user's conversations and messages, and hands a message to its receivers'
 * stores, and to the receiver's client while that user is connected. The backend replacement
 * (example.tradeapp) talks to it as the real backend talks to RongCloud's server API.
 */
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongServer {

    private static final RongServer INSTANCE = new RongServer();

    /** One user's conversations, each with its messages, oldest first. */
    static class Store {
        final Map<String, Conversation> conversations = new HashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
    }

    private final Map<String, String> userIdsByToken = new HashMap<>();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, String> groupNames = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    private final Map<String, Store> stores = new HashMap<>();
    private RongIMClient online;
    private int nextMessageId = 1;

    public static RongServer get() {
        return INSTANCE;
    }

    /** Forgets everything: a new backend starts with an empty cloud. */
    public synchronized void reset() {
        userIdsByToken.clear();
        users.clear();
        groupNames.clear();
        groupMembers.clear();
        stores.clear();
        nextMessageId = 1;
    }

    /** The backend asks for a user's token, giving the user's name and portrait; the client connects with it. */
    public synchronized void registerToken(String token, String userId, String name, String portrait) {
        userIdsByToken.put(token, userId);
        users.put(userId, new UserInfo(userId, name, portrait == null ? null : Uri.parse(portrait)));
    }

    /** The backend creates a group or changes its name or members. */
    public synchronized void syncGroup(String groupId, String name, Set<String> memberIds) {
        groupNames.put(groupId, name);
        groupMembers.put(groupId, new LinkedHashSet<>(memberIds));
    }

    /** The backend dismisses a group. */
    public synchronized void dismissGroup(String groupId) {
        groupNames.remove(groupId);
        groupMembers.remove(groupId);
    }

    synchronized String userIdForToken(String token) {
        return userIdsByToken.get(token);
    }

    synchronized UserInfo userInfo(String userId) {
        return users.get(userId);
    }

    synchronized String groupName(String groupId) {
        return groupNames.get(groupId);
    }

    synchronized void setOnline(RongIMClient client) {
        online = client;
    }

    synchronized Store store(String userId) {
        Store store = stores.get(userId);
        if (store == null) {
            store = new Store();
            stores.put(userId, store);
        }
        return store;
    }

    static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    /**
     * Sends a message from a user: a private one to the target, a group one to every member
     * (the sender must be one). Returns the sender's copy, or null when the sender may not send
     * to that group.
     */
    synchronized Message send(String senderId, Conversation.ConversationType type, String targetId,
                              MessageContent content) {
        List<String> receivers = new ArrayList<>();
        if (type == Conversation.ConversationType.GROUP) {
            Set<String> members = groupMembers.get(targetId);
            if (members == null || !members.contains(senderId)) {
                return null;
            }
            for (String member : members) {
                if (!member.equals(senderId)) {
                    receivers.add(member);
                }
            }
        } else {
            receivers.add(targetId);
        }
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        String objectName = tag == null ? content.getClass().getSimpleName() : tag.value();
        int flag = tag == null ? MessageTag.ISCOUNTED : tag.flag();
        long now = System.currentTimeMillis();
        Message sent = new Message(nextMessageId++, type, targetId, senderId, Message.MessageDirection.SEND,
                content, now, objectName);
        keep(senderId, sent, flag, false);
        for (String receiver : receivers) {
            String target = type == Conversation.ConversationType.GROUP ? targetId : senderId;
            Message received = new Message(nextMessageId++, type, target, senderId,
                    Message.MessageDirection.RECEIVE, content, now, objectName);
            keep(receiver, received, flag, true);
        }
        return sent;
    }

    private void keep(String userId, Message message, int flag, boolean incoming) {
        if (flag != MessageTag.NONE) {
            Store store = store(userId);
            String key = key(message.getConversationType(), message.getTargetId());
            Conversation conversation = store.conversations.get(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), message.getTargetId());
                store.conversations.put(key, conversation);
                store.messages.put(key, new ArrayList<Message>());
            }
            conversation.setLatestMessage(message.getContent());
            conversation.setSenderUserId(message.getSenderUserId());
            conversation.setSentTime(message.getSentTime());
            if (incoming && flag == MessageTag.ISCOUNTED) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
            store.messages.get(key).add(message);
        }
        if (online != null && userId.equals(online.getCurrentUserId())) {
            online.onMessage(message, flag != MessageTag.NONE);
        }
    }
}
