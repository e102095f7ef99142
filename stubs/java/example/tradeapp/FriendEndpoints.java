/*
 * Part of the backend replacement (see TradeAppServer): friends, friend requests ("matches"),
 * friend settings, phone contacts and groups (friend/*). Groups are set up in the IM stand-in's
 * cloud too (io.rong.imlib.RongServer), as the real backend does with RongCloud's server API.
 * Friendship is kept per user: what each user knows of another (friend, request, rejected, with
 * the user's remark and settings for the other).
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import example.tradeapp.TradeAppServer.Failure;
import example.tradeapp.TradeAppServer.User;
import example.tradeapp.TradeEndpoints.Account;
import example.tradeapp.TradeEndpoints.Position;

import io.rong.imlib.RongServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static example.tradeapp.TradeAppServer.signedIn;
import static example.tradeapp.TradeAppServer.text;

class FriendEndpoints {

    /** The app's friend_status values. */
    static final String FRIEND = "1";
    static final String REQUEST = "2";
    static final String REJECTED = "3";
    static final String NOT_FRIEND = "0";
    static final String TOO_FEW_MEMBERS = "100";
    static final String REMARK = "friendsetting.friend_remark";
    static final String NOTIFICATIFIED = "friendsetting.message_notificatified";
    static final String SUBSCRIBED = "friendsetting.subscribed";
    static final String GROUP_NICKNAME = "customsetting.remark_group_";

    /** What one user knows of another. */
    static class Relation {
        String status = "";
        String source = "0";
        boolean cleared;
        final Map<String, String> settings = new HashMap<>();
    }

    static class Group {
        long id;
        String name;
        long admin;
        final Set<Long> members = new LinkedHashSet<>();
    }

    private final TradeAppServer server;
    private final Map<Long, Map<Long, Relation>> relations = new HashMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, String> deviceTokens = new HashMap<>();
    private final Map<Long, JsonArray> followedStocks = new HashMap<>();
    private long nextGroupId = 500001;

    private FriendEndpoints(TradeAppServer server) {
        this.server = server;
    }

    static void register(final TradeAppServer server) {
        final FriendEndpoints f = new FriendEndpoints(server);
        server.friends = f;

        server.add("friend/friendQuery", (request, user) -> {
            User me = signedIn(user);
            String status = text(request, "firendship_status");
            String to = text(request, "to_user_id");
            JsonArray items = new JsonArray();
            for (Map.Entry<Long, Relation> entry : f.relationsOf(me).entrySet()) {
                Relation relation = entry.getValue();
                if ((status.isEmpty() || status.equals(relation.status))
                        && (to.isEmpty() || to.equals(String.valueOf(entry.getKey())))) {
                    User other = server.users.get(entry.getKey());
                    JsonObject item = new JsonObject();
                    item.addProperty("user_id", other.user_id);
                    item.addProperty("nick_name", other.nick_name);
                    item.addProperty("user_avatar", other.user_avatar);
                    item.addProperty("mobile_no", other.mobile);
                    item.addProperty("profile", other.profile);
                    item.addProperty("friend_status", relation.status);
                    item.addProperty("friend_remark", setting(relation, REMARK));
                    item.addProperty("user_subscribe_status", setting(relation, SUBSCRIBED).isEmpty() ? "0"
                            : setting(relation, SUBSCRIBED));
                    item.addProperty("device_token", f.deviceTokens.containsKey(other.user_id)
                            ? f.deviceTokens.get(other.user_id) : "");
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("friend/updateDeviceToken", (request, user) -> {
            f.deviceTokens.put(signedIn(user).user_id, text(request, "device_token"));
            return new JsonObject();
        });
        server.add("friend/addFriend", (request, user) -> {
            User me = signedIn(user);
            String channel = text(request, "source_channel");
            User other = !text(request, "to_user_id").isEmpty() ? f.user(text(request, "to_user_id"))
                    : server.byMobile(text(request, "mobile_no"));
            if (other == null && "6".equals(channel) && !text(request, "mobile_no").isEmpty()) {
                // an invitation by SMS to a number that has no account yet
                return message("好友邀请已发送");
            }
            if (other == null) {
                throw new Failure("1", "该用户不存在");
            }
            if (other == me) {
                throw new Failure("1", "不能添加自己为好友");
            }
            Relation theirs = f.relation(other, me.user_id);
            if (FRIEND.equals(theirs.status)) {
                throw new Failure("1", "对方已经是你的好友");
            }
            theirs.status = REQUEST;
            theirs.source = channel.isEmpty() ? "0" : channel;
            theirs.cleared = false;
            return message("好友申请已发送");
        });
        server.add("friend/deleteFriend", (request, user) -> {
            User me = signedIn(user);
            f.friendOf(me, text(request, "to_user_id"));
            User other = f.user(text(request, "to_user_id"));
            f.relationsOf(me).remove(other.user_id);
            f.relationsOf(other).remove(me.user_id);
            return message("删除成功");
        });
        server.add("friend/frindsAction", (request, user) -> {
            User me = signedIn(user);
            User other = f.user(text(request, "to_user_id"));
            Relation mine = other == null ? null : f.relationsOf(me).get(other.user_id);
            if (mine == null || !REQUEST.equals(mine.status)) {
                throw new Failure("1", "没有该好友申请");
            }
            if (FRIEND.equals(text(request, "friend_status"))) {
                mine.status = FRIEND;
                mine.cleared = true;
                f.relation(other, me.user_id).status = FRIEND;
                return message("已添加为好友");
            }
            if (REJECTED.equals(text(request, "friend_status"))) {
                mine.status = REJECTED;
                mine.cleared = true;
                return message("已拒绝");
            }
            throw new Failure("1", "无效的操作");
        });
        server.add("friend/queryNewMatch", (request, user) -> {
            User me = signedIn(user);
            JsonArray items = new JsonArray();
            for (Map.Entry<Long, Relation> entry : f.relationsOf(me).entrySet()) {
                Relation relation = entry.getValue();
                if (REQUEST.equals(relation.status) && !relation.cleared) {
                    JsonObject card = f.card(server.users.get(entry.getKey()));
                    card.addProperty("add_source", relation.source);
                    items.add(card);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("friend/clearNewMatch", (request, user) -> {
            for (Relation relation : f.relationsOf(signedIn(user)).values()) {
                if (REQUEST.equals(relation.status)) {
                    relation.cleared = true;
                }
            }
            return message("已清空");
        });
        server.add("friend/getUserByNumber", (request, user) -> {
            signedIn(user);
            User found;
            if (!text(request, "mobile").isEmpty()) {
                found = server.byMobile(text(request, "mobile"));
                // a user who turned off being found by mobile number is not found by it
                if (found != null && "0".equals(found.settings.get("customsetting.search_by_mobile"))) {
                    found = null;
                }
            } else {
                found = f.user(text(request, "user_id"));
            }
            if (found == null) {
                throw new Failure("1", "该用户不存在");
            }
            JsonArray items = new JsonArray();
            items.add(f.card(found));
            return TradeAppServer.list(items);
        });
        server.add("friend/queryContacts", (request, user) -> {
            User me = signedIn(user);
            JsonArray items = new JsonArray();
            JsonElement numbers = request.get("contact_mobile_list");
            if (numbers != null && numbers.isJsonArray()) {
                for (JsonElement number : numbers.getAsJsonArray()) {
                    String mobile = number.getAsString();
                    User found = server.byMobile(mobile);
                    JsonObject item = new JsonObject();
                    item.addProperty("mobile_no", mobile);
                    item.addProperty("user_id", found == null ? "" : String.valueOf(found.user_id));
                    item.addProperty("nick_name", found == null ? "" : found.nick_name);
                    Relation relation = found == null ? null : f.relationsOf(me).get(found.user_id);
                    item.addProperty("friend_status", relation != null && FRIEND.equals(relation.status) ? FRIEND
                            : NOT_FRIEND);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("friend/querySetting", (request, user) -> {
            // the settings the user has made, for a friend or, by a group's id, in that group
            User me = signedIn(user);
            JsonArray items = new JsonArray();
            Group group = f.groupOrNull(text(request, "to_user_id"));
            if (group != null && group.members.contains(me.user_id)) {
                if (me.settings.containsKey(GROUP_NICKNAME + group.id)) {
                    items.add(settingItem(REMARK, me.settings.get(GROUP_NICKNAME + group.id)));
                }
                return TradeAppServer.list(items);
            }
            for (Map.Entry<String, String> setting : f.friendOf(me, text(request, "to_user_id")).settings.entrySet()) {
                items.add(settingItem(setting.getKey(), setting.getValue()));
            }
            return TradeAppServer.list(items);
        });
        server.add("friend/setSetting", (request, user) -> {
            User me = signedIn(user);
            String key = text(request, "setting_key");
            Relation relation;
            if (SUBSCRIBED.equals(key)) {
                // anyone's news can be subscribed to, friend or not
                User other = f.user(text(request, "to_user_id"));
                if (other == null) {
                    throw new Failure("1", "该用户不存在");
                }
                relation = f.relation(me, other.user_id);
            } else if (REMARK.equals(key) || NOTIFICATIFIED.equals(key)) {
                relation = f.friendOf(me, text(request, "to_user_id"));
            } else {
                throw new Failure("1", "未知的设置项");
            }
            relation.settings.put(key, text(request, "setting_value"));
            return message("设置成功");
        });
        server.add("friend/userSetting", (request, user) -> {
            signedIn(user).settings.put(text(request, "setting_key"), text(request, "setting_value"));
            return message("设置成功");
        });
        server.add("friend/followStock", (request, user) -> {
            User me = signedIn(user);
            JsonElement list = request.get("data_list");
            JsonArray followed = f.followedStocks.containsKey(me.user_id) ? f.followedStocks.get(me.user_id)
                    : new JsonArray();
            if (list != null && list.isJsonArray()) {
                followed.addAll(list.getAsJsonArray());
            }
            f.followedStocks.put(me.user_id, followed);
            return message("跟投成功");
        });

        server.add("friend/queryGroup", (request, user) -> {
            User me = signedIn(user);
            JsonArray items = new JsonArray();
            for (Group group : f.groups.values()) {
                if (group.members.contains(me.user_id)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("group_id", String.valueOf(group.id));
                    item.addProperty("admin_id", String.valueOf(group.admin));
                    item.addProperty("group_name", group.name);
                    item.addProperty("nick_name", me.settings.containsKey(GROUP_NICKNAME + group.id)
                            ? me.settings.get(GROUP_NICKNAME + group.id) : "");
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("friend/createGroup", (request, user) -> {
            User me = signedIn(user);
            List<User> invited = f.friendsAmong(me, text(request, "to_user_ids"));
            if (invited.size() < 2) {
                throw new Failure(TOO_FEW_MEMBERS, "至少要邀请2个好友");
            }
            Group group = new Group();
            group.id = f.nextGroupId++;
            group.name = text(request, "name").isEmpty() ? "群聊" : text(request, "name");
            group.admin = me.user_id;
            group.members.add(me.user_id);
            for (User other : invited) {
                group.members.add(other.user_id);
            }
            f.groups.put(group.id, group);
            f.syncGroup(group);
            JsonObject answer = message("创建成功");
            answer.addProperty("group_id", group.id);
            return answer;
        });
        server.add("friend/joinGroup", (request, user) -> {
            User me = signedIn(user);
            Group group = f.groupOf(me, text(request, "id"));
            List<User> invited = f.friendsAmong(me, text(request, "to_user_ids"));
            if (invited.isEmpty()) {
                throw new Failure("1", "请选择好友");
            }
            for (User other : invited) {
                if (group.members.contains(other.user_id)) {
                    throw new Failure("1", other.nick_name + "已在群中");
                }
            }
            for (User other : invited) {
                group.members.add(other.user_id);
            }
            f.syncGroup(group);
            return message("添加成功");
        });
        server.add("friend/quitGroup", (request, user) -> {
            User me = signedIn(user);
            Group group = f.groupOf(me, text(request, "id"));
            String ids = text(request, "to_user_ids");
            if (!ids.isEmpty()) {
                // the admin removes members
                if (group.admin != me.user_id) {
                    throw new Failure("1", "只有群主可以删除成员");
                }
                List<Long> removed = new ArrayList<>();
                for (String id : ids.split(",")) {
                    long memberId = parseId(id);
                    if (!group.members.contains(memberId) || memberId == group.admin) {
                        throw new Failure("1", "不能删除该成员");
                    }
                    removed.add(memberId);
                }
                group.members.removeAll(removed);
                f.syncGroup(group);
                return message("删除成功");
            }
            group.members.remove(me.user_id);
            if (group.members.isEmpty()) {
                f.groups.remove(group.id);
                RongServer.get().dismissGroup(String.valueOf(group.id));
            } else {
                if (group.admin == me.user_id) {
                    // the longest-standing member takes the group over
                    group.admin = group.members.iterator().next();
                }
                f.syncGroup(group);
            }
            return message("已退出群聊");
        });
        server.add("friend/refreshGroup", (request, user) -> {
            User me = signedIn(user);
            Group group = f.groupOf(me, text(request, "id"));
            if (text(request, "name").trim().isEmpty()) {
                throw new Failure("1", "群名称不能为空");
            }
            group.name = text(request, "name").trim();
            f.syncGroup(group);
            return message("修改成功");
        });
        server.add("friend/queryGroupUsers", (request, user) -> {
            Group group = f.groupOf(signedIn(user), text(request, "id"));
            JsonArray items = new JsonArray();
            for (long memberId : group.members) {
                User member = server.users.get(memberId);
                JsonObject item = new JsonObject();
                item.addProperty("user_id", String.valueOf(member.user_id));
                item.addProperty("nick_name", member.nick_name);
                item.addProperty("user_avatar", member.user_avatar);
                item.addProperty("group_remark", member.settings.containsKey(GROUP_NICKNAME + group.id)
                        ? member.settings.get(GROUP_NICKNAME + group.id) : "");
                items.add(item);
            }
            return TradeAppServer.list(items);
        });
    }

    // ---- state ----

    /** Whether the other user is the user's friend. */
    boolean isFriend(User user, long otherId) {
        Relation relation = relationsOf(user).get(otherId);
        return relation != null && FRIEND.equals(relation.status);
    }

    /** Whether the user subscribed to the other's news (friend/setSetting friendsetting.subscribed). */
    boolean subscribed(User user, long otherId) {
        Relation relation = relationsOf(user).get(otherId);
        return relation != null && "1".equals(relation.settings.get(SUBSCRIBED));
    }

    /** Makes two users friends at once, with no request between them (as a MaJi pass code does). */
    void befriend(User user, User other) {
        Relation mine = relation(user, other.user_id);
        mine.status = FRIEND;
        mine.cleared = true;
        Relation theirs = relation(other, user.user_id);
        theirs.status = FRIEND;
        theirs.cleared = true;
    }

    private Map<Long, Relation> relationsOf(User owner) {
        Map<Long, Relation> map = relations.get(owner.user_id);
        if (map == null) {
            map = new LinkedHashMap<>();
            relations.put(owner.user_id, map);
        }
        return map;
    }

    private Relation relation(User owner, long otherId) {
        Map<Long, Relation> map = relationsOf(owner);
        Relation relation = map.get(otherId);
        if (relation == null) {
            relation = new Relation();
            map.put(otherId, relation);
        }
        return relation;
    }

    private User user(String id) {
        return server.users.get(parseId(id));
    }

    /** The signed-in user's relation to a friend; fails when the other is no friend. */
    private Relation friendOf(User me, String otherId) throws Failure {
        Relation relation = relationsOf(me).get(parseId(otherId));
        if (relation == null || !FRIEND.equals(relation.status)) {
            throw new Failure("1", "对方不是你的好友");
        }
        return relation;
    }

    /** The users a comma-separated id list names; each must be a friend of the signed-in user. */
    private List<User> friendsAmong(User me, String ids) throws Failure {
        List<User> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            friendOf(me, id);
            User other = user(id);
            if (!found.contains(other)) {
                found.add(other);
            }
        }
        return found;
    }

    private Group groupOrNull(String id) {
        return groups.get(parseId(id));
    }

    /** A group the signed-in user is a member of. */
    private Group groupOf(User me, String id) throws Failure {
        Group group = groupOrNull(id);
        if (group == null || !group.members.contains(me.user_id)) {
            throw new Failure("1", "你不在该群中");
        }
        return group;
    }

    private void syncGroup(Group group) {
        Set<String> members = new LinkedHashSet<>();
        for (long id : group.members) {
            members.add(String.valueOf(id));
        }
        RongServer.get().syncGroup(String.valueOf(group.id), group.name, members);
    }

    /** A user's card, as the search and match screens show it. */
    private JsonObject card(User other) {
        JsonObject card = new JsonObject();
        card.addProperty("user_id", other.user_id);
        card.addProperty("nick_name", other.nick_name);
        card.addProperty("user_avatar", other.user_avatar);
        card.addProperty("sex", other.sex);
        card.addProperty("profile", other.profile);
        card.addProperty("mobile", other.mobile);
        Position heaviest = server.discover.heaviest(other);
        List<Account> accounts = server.trade.accountsOf(other, true);
        card.addProperty("stock_name", heaviest == null ? "" : heaviest.stock.name);
        card.addProperty("income_ratio", accounts.isEmpty() ? ""
                : String.format(Locale.ROOT, "%.2f%%", 100 * TradeEndpoints.incomeRatio(accounts.get(0))));
        return card;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String setting(Relation relation, String key) {
        return relation.settings.containsKey(key) ? relation.settings.get(key) : "";
    }

    private static JsonObject settingItem(String key, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("setting_key", key);
        item.addProperty("setting_value", value);
        return item;
    }

    private static JsonObject message(String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_info", info);
        return answer;
    }
}
