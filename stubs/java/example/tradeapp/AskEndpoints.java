/*
 * Part of the backend replacement (see TradeAppServer): asking friends about a stock (ask/*).
 * An ask costs its asker mod_avg MaJi beans (mod_count) for each friend asked, paid out to each
 * friend who answers; a user may start DAILY_ASKS asks a day. An asked friend answers once with a
 * view (1 up, 2 down, 3 no feeling) and a voice clip uploaded through common/func_file_upload
 * (msg_key is its address, served under files/). Others see an ask's answers after paying to
 * eavesdrop on it; answers can be listened to and liked.
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import example.tradeapp.TradeAppServer.Failure;
import example.tradeapp.TradeAppServer.User;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static example.tradeapp.TradeAppServer.signedIn;
import static example.tradeapp.TradeAppServer.text;

/**
 * One AskEndpoints instance, built in register, holds every ask as a Track keyed by an id counted
 * up from 1, and each handler reaches it through the closed-over a. Beans move directly on
 * User.mod_count. func_track_start takes mod_avg times the number of distinct friends up front,
 * func_track_reply pays the replier mod_avg, and func_track_eavesdrop moves the price the client
 * sends from the viewer to the asker. Status is never stored: it is worked out from the clock on
 * each read. Track.canSee decides who may read answers.
 */
class AskEndpoints {

    /**
     * Counted per calendar day in the system's default time zone by asksToday.
     */
    static final int DAILY_ASKS = 5;
    /** track_status: waiting for answers, over with no answer, answered (all asked or time over). */
    static final String OPEN = "1";
    /**
     * Reached only when the deadline has passed with no reply at all.
     */
    static final String CLOSED_UNANSWERED = "2";
    /**
     * Reached either when every asked friend has replied or when the deadline passes with at least
     * one reply.
     */
    static final String ANSWERED = "3";

    /**
     * One ask. Its ids, asker and beans are fixed at func_track_start; only the reply and
     * eavesdropper sets grow afterwards.
     */
    static class Track {
        int id;
        User asker;
        String stockCode, stockName, stockType, content;
        /**
         * Beans per asked friend, always above zero.
         */
        int modAvg;
        /** minutes */
        long effectiveTime;
        /** milliseconds */
        long createTime;
        /**
         * User ids of the friends asked. The set holds no duplicates, so the asker is charged once
         * per distinct friend.
         */
        final Set<Long> asked = new LinkedHashSet<>();
        /**
         * Replies in the order they arrive; func_track_reply adds at most one per asked friend.
         */
        final List<Reply> replies = new ArrayList<>();
        /**
         * Users who paid through func_track_eavesdrop; the asker and the asked friends never need
         * to be added.
         */
        final Set<Long> eavesdroppers = new LinkedHashSet<>();

        /**
         * Deadline in milliseconds: effectiveTime 30 minutes on an ask created at T gives T +
         * 1,800,000.
         */
        long validTime() {
            return createTime + effectiveTime * 60 * 1000;
        }

        /**
         * Trace with 3 friends asked. Three replies before the deadline give ANSWERED. One reply
         * before the deadline gives OPEN. One reply after the deadline gives ANSWERED. No reply
         * after the deadline gives CLOSED_UNANSWERED.
         */
        String status() {
            boolean over = System.currentTimeMillis() >= validTime();
            if (!replies.isEmpty() && (over || replies.size() == asked.size())) {
                return ANSWERED;
            }
            return over ? CLOSED_UNANSWERED : OPEN;
        }

        /**
         * Counts replies by view: "1" up, "2" down, "3" no feeling.
         */
        int count(String flag) {
            int n = 0;
            for (Reply reply : replies) {
                if (reply.flag.equals(flag)) {
                    n++;
                }
            }
            return n;
        }

        /**
         * Searches only this ask's replies, so a reply id from another ask also gives the "answer
         * does not exist" Failure.
         */
        Reply reply(int id) throws Failure {
            for (Reply reply : replies) {
                if (reply.id == id) {
                    return reply;
                }
            }
            throw new Failure("1", "回答不存在");
        }

        /**
         * True for the asker, any asked friend (whether or not they replied) and anyone who paid
         * to eavesdrop.
         */
        boolean canSee(User user) {
            return user.user_id == asker.user_id || asked.contains(user.user_id)
                    || eavesdroppers.contains(user.user_id);
        }
    }

    /**
     * One friend's answer to an ask.
     */
    static class Reply {
        int id;
        User user;
        String flag;
        String msgContent;
        String msgKey;
        long replyTime;
        /**
         * Users who listened through func_track_reply_eavesdrop; as a set, repeated listens count
         * once.
         */
        final Set<Long> listeners = new LinkedHashSet<>();
        /**
         * Users who upvoted; as a set, a repeat counts once, and cancelling removes the user
         * again.
         */
        final Set<Long> upvoters = new LinkedHashSet<>();
    }

    /**
     * Shared by every handler registered below, through the single instance made in register.
     */
    private final TradeAppServer server;
    private final Map<Integer, Track> tracks = new LinkedHashMap<>();
    private int nextTrackId = 1;
    /**
     * Counted across all asks, so a reply id is unique in the whole server, not just within its
     * ask.
     */
    private int nextReplyId = 1;

    private AskEndpoints(TradeAppServer server) {
        this.server = server;
    }

    static void register(final TradeAppServer server) {
        final AskEndpoints a = new AskEndpoints(server);

        server.add("ask/func_track_daily_count_query", (request, user) -> {
            JsonObject answer = new JsonObject();
            // Asks left today: with 2 asks started today, num is 5 - 2 = 3.
            answer.addProperty("num", DAILY_ASKS - a.asksToday(signedIn(user)));
            return answer;
        });
        server.add("ask/func_track_start", (request, user) -> {
            User me = signedIn(user);
            // The daily limit is checked before anything else, so no beans are taken once it is
            // reached.
            if (a.asksToday(me) >= DAILY_ASKS) {
                throw new Failure("1", "当日打听次数已用完");
            }
            String content = text(request, "track_content").trim();
            if (content.isEmpty()) {
                throw new Failure("1", "问题详情不能为空");
            }
            Set<Long> asked = new LinkedHashSet<>();
            // Each entry may be a number or a string holding one. An unknown id or the caller's
            // own id throws before any bean is taken, and a repeated id collapses into one.
            JsonElement list = request.get("user_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement id : list.getAsJsonArray()) {
                    User friend = server.users.get(Long.parseLong(id.getAsString()));
                    if (friend == null || friend.user_id == me.user_id) {
                        throw new Failure("1", "好友不存在");
                    }
                    asked.add(friend.user_id);
                }
            }
            if (asked.isEmpty()) {
                throw new Failure("1", "请选择好友");
            }
            // Read before the total is worked out, so a zero or negative amount can never reduce
            // what is charged.
            int modAvg = request.get("mod_avg").getAsInt();
            if (modAvg <= 0) {
                throw new Failure("1", "打听金额不正确");
            }
            // 10 beans to 3 friends costs 30; a caller holding 29 is refused and keeps all 29.
            int total = modAvg * asked.size();
            if (total > me.mod_count) {
                throw new Failure("1", "麻吉豆不够");
            }
            // Charged in full at the start; each friend's share is paid to them later by
            // func_track_reply.
            me.mod_count -= total;
            Track track = new Track();
            track.id = a.nextTrackId++;
            track.asker = me;
            track.stockCode = text(request, "track_stockcode");
            track.stockName = text(request, "track_stockname");
            track.stockType = text(request, "track_stocktype");
            track.content = content;
            track.modAvg = modAvg;
            // In minutes; validTime turns it into a deadline.
            track.effectiveTime = request.get("effective_time").getAsLong();
            track.createTime = System.currentTimeMillis();
            track.asked.addAll(asked);
            a.tracks.put(track.id, track);
            JsonObject answer = new JsonObject();
            answer.addProperty("track_id", track.id);
            return answer;
        });
        server.add("ask/func_track_query", (request, user) -> {
            User me = signedIn(user);
            // Lists the asks of the user named in the request, not necessarily the caller's. Each
            // row shows what the caller may see.
            long owner = Long.parseLong(text(request, "user_id"));
            JsonArray items = new JsonArray();
            List<Track> newestFirst = new ArrayList<>(a.tracks.values());
            // tracks keeps insertion order, which is also ascending id order, so reversing it
            // gives the newest ask first.
            java.util.Collections.reverse(newestFirst);
            for (Track track : newestFirst) {
                if (track.asker.user_id == owner) {
                    items.add(a.row(track, me));
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("ask/func_track_reply_action_query", (request, user) -> {
            User me = signedIn(user);
            JsonArray items = new JsonArray();
            // Asks put to the caller, oldest first, each with the asker's name and avatar and
            // reply_status 1 once the caller has answered.
            for (Track track : a.tracks.values()) {
                if (track.asked.contains(me.user_id)) {
                    JsonObject item = a.row(track, me);
                    item.addProperty("track_stocktype", track.stockType);
                    item.addProperty("nick_name", track.asker.nick_name);
                    item.addProperty("user_avastar", track.asker.user_avatar);
                    item.addProperty("effective_time", track.effectiveTime);
                    item.addProperty("reply_status", a.replyOf(track, me) == null ? 0 : 1);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("ask/func_track_detail_query", (request, user) -> {
            User me = signedIn(user);
            Track track = a.track(request);
            // Only the asker, the asked friends and paid eavesdroppers get the details; everyone
            // else must call func_track_eavesdrop first.
            if (!track.canSee(me)) {
                throw new Failure("1", "偷听后才能查看回答");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("nick_name", track.asker.nick_name);
            answer.addProperty("user_avastar", track.asker.user_avatar);
            answer.addProperty("track_content", track.content);
            answer.addProperty("track_stockcode", track.stockCode);
            answer.addProperty("track_stockname", track.stockName);
            answer.addProperty("track_stocktype", track.stockType);
            answer.addProperty("track_status", track.status());
            // Sent as a string here, while row sends valid_time as a number.
            answer.addProperty("valid_time", String.valueOf(track.validTime()));
            answer.addProperty("total_count", track.replies.size());
            answer.addProperty("up_count", track.count("1"));
            answer.addProperty("down_count", track.count("2"));
            answer.addProperty("normal_count", track.count("3"));
            answer.addProperty("eavesdrop_count", track.eavesdroppers.size());
            // What the asker paid in total, for example 10 × 3 = 30, whatever number of friends
            // actually replied.
            answer.addProperty("mod_total", track.modAvg * track.asked.size());
            answer.addProperty("reply_status", a.replyOf(track, me) == null ? 0 : 1);
            JsonArray items = new JsonArray();
            for (Reply reply : track.replies) {
                JsonObject item = new JsonObject();
                item.addProperty("track_id", track.id);
                item.addProperty("track_reply_id", reply.id);
                item.addProperty("user_id", reply.user.user_id);
                item.addProperty("nick_name", reply.user.nick_name);
                item.addProperty("user_avastar", reply.user.user_avatar);
                item.addProperty("track_reply_flag", reply.flag);
                item.addProperty("msg_content", reply.msgContent);
                item.addProperty("msg_key", reply.msgKey);
                item.addProperty("reply_time", reply.replyTime);
                item.addProperty("eavesdrop_count", reply.listeners.size());
                // Listened is "1" or "2", while upvoted on the line after is "1" or "0".
                item.addProperty("reply_eavesdropd", reply.listeners.contains(me.user_id) ? "1" : "2");
                item.addProperty("upvote_count", reply.upvoters.size());
                item.addProperty("reply_upvoted", reply.upvoters.contains(me.user_id) ? "1" : "0");
                items.add(item);
            }
            answer.add("data_list", items);
            return answer;
        });
        server.add("ask/func_track_eavesdrop", (request, user) -> {
            User me = signedIn(user);
            Track track = a.track(request);
            // Someone who can already see gets an empty answer and pays nothing, so paying twice
            // is not possible.
            if (track.canSee(me)) {
                return new JsonObject();
            }
            // The price is the mod_count the client sends; it moves in full from the viewer to the
            // asker.
            int price = request.get("mod_count").getAsInt();
            if (price > me.mod_count) {
                throw new Failure("1", "麻吉豆不够");
            }
            me.mod_count -= price;
            track.asker.mod_count += price;
            track.eavesdroppers.add(me.user_id);
            return new JsonObject();
        });
        server.add("ask/func_track_reply", (request, user) -> {
            User me = signedIn(user);
            Track track = a.track(request);
            // The checks run in this order: the caller was asked, has not replied yet, and the
            // deadline has not passed; then the view must be 1 to 3 and a recording key must be
            // present.
            if (!track.asked.contains(me.user_id)) {
                throw new Failure("1", "没有向你打听这只股票");
            }
            if (a.replyOf(track, me) != null) {
                throw new Failure("1", "已经回答过了");
            }
            if (System.currentTimeMillis() >= track.validTime()) {
                throw new Failure("1", "打听已过期");
            }
            String flag = text(request, "track_reply_flag");
            if (!flag.equals("1") && !flag.equals("2") && !flag.equals("3")) {
                throw new Failure("1", "请选择看法");
            }
            if (text(request, "msg_key").isEmpty()) {
                throw new Failure("1", "请先录音");
            }
            Reply reply = new Reply();
            reply.id = a.nextReplyId++;
            reply.user = me;
            reply.flag = flag;
            reply.msgContent = text(request, "msg_content");
            reply.msgKey = text(request, "msg_key");
            reply.replyTime = System.currentTimeMillis();
            track.replies.add(reply);
            // Paid from the beans already taken from the asker at func_track_start, one mod_avg
            // per reply.
            me.mod_count += track.modAvg;
            JsonObject answer = new JsonObject();
            answer.addProperty("track_reply_id", reply.id);
            return answer;
        });
        server.add("ask/func_track_reply_eavesdrop", (request, user) -> {
            User me = signedIn(user);
            Track track = a.track(request);
            // Listening needs the same access as reading the details; a repeat listen leaves the
            // count unchanged.
            if (!track.canSee(me)) {
                throw new Failure("1", "偷听后才能收听回答");
            }
            Reply reply = track.reply(request.get("track_reply_id").getAsInt());
            reply.listeners.add(me.user_id);
            return counts(reply);
        });
        server.add("ask/func_track_upvote", (request, user) -> {
            User me = signedIn(user);
            // Upvoting is not gated by canSee; any signed-in user can upvote a reply they can
            // name.
            Reply reply = a.track(request).reply(request.get("track_reply_id").getAsInt());
            reply.upvoters.add(me.user_id);
            return counts(reply);
        });
        server.add("ask/func_track_upvote_cancel", (request, user) -> {
            User me = signedIn(user);
            Reply reply = a.track(request).reply(request.get("track_reply_id").getAsInt());
            // Cancelling an upvote that was never given changes nothing and still answers with the
            // counts.
            reply.upvoters.remove(me.user_id);
            return counts(reply);
        });
    }

    /**
     * Current upvote and listen counts of one reply, returned after every change to it.
     */
    private static JsonObject counts(Reply reply) {
        JsonObject answer = new JsonObject();
        answer.addProperty("upvote_count", reply.upvoters.size());
        answer.addProperty("eavesdrop_count", reply.listeners.size());
        return answer;
    }

    private Track track(JsonObject request) throws Failure {
        // track_id is parsed as an int; an unknown id gives the "ask does not exist" Failure.
        Track track = tracks.get(Integer.parseInt(text(request, "track_id")));
        if (track == null) {
            throw new Failure("1", "打听不存在");
        }
        return track;
    }

    /**
     * Returns the caller's reply or null. There is at most one, because func_track_reply refuses a
     * second.
     */
    private Reply replyOf(Track track, User user) {
        for (Reply reply : track.replies) {
            if (reply.user.user_id == user.user_id) {
                return reply;
            }
        }
        return null;
    }

    /**
     * Matches the create date in the system's default zone against today in the same zone. For
     * example, five asks made yesterday leave today's count at 0.
     */
    private int asksToday(User user) {
        LocalDate today = LocalDate.now();
        int n = 0;
        for (Track track : tracks.values()) {
            if (track.asker.user_id == user.user_id && java.time.Instant.ofEpochMilli(track.createTime)
                    .atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                n++;
            }
        }
        return n;
    }

    /** An ask as a row of a list of asks, as the viewer sees it. */
    private JsonObject row(Track track, User viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("track_id", track.id);
        item.addProperty("user_id", track.asker.user_id);
        // Seconds here, so createTime 90,500 ms is sent as 90, while valid_time stays in
        // milliseconds.
        item.addProperty("create_time", track.createTime / 1000);
        item.addProperty("valid_time", track.validTime());
        item.addProperty("track_content", track.content);
        item.addProperty("track_stockcode", track.stockCode);
        item.addProperty("track_stockname", track.stockName);
        item.addProperty("track_status", track.status());
        // "1" for anyone canSee admits, which includes the asker and the asked friends, not only
        // payers.
        item.addProperty("track_eavesdropd", track.canSee(viewer) ? "1" : "0");
        item.addProperty("total_count", track.replies.size());
        item.addProperty("up_count", track.count("1"));
        item.addProperty("down_count", track.count("2"));
        item.addProperty("normal_count", track.count("3"));
        // Always empty.
        item.addProperty("position_str", "");
        JsonArray avatars = new JsonArray();
        for (Reply reply : track.replies) {
            // One avatar per reply, in reply order; a user with no avatar gives "".
            avatars.add(reply.user.user_avatar == null ? "" : reply.user.user_avatar);
        }
        item.add("user_avastars", avatars);
        return item;
    }
}
