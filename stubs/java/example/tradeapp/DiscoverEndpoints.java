/*
 * Part of the backend replacement (see TradeAppServer): the discover tab (discover/*). It keeps
 * banners, news kinds (channel groups) with their channels and articles, each user's subscribed
 * and pushed channels, article and ranking upvotes, the position each user last searched from,
 * and MaJi pass codes. Dynamics are the filled orders of the users' simulated accounts, rankings
 * their accounts' income ratios, and matches the users found near a position (optionally holding
 * one of some stocks), all worked out from the broker's state (TradeEndpoints).
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import example.tradeapp.TradeAppServer.Failure;
import example.tradeapp.TradeAppServer.User;
import example.tradeapp.TradeEndpoints.Account;
import example.tradeapp.TradeEndpoints.Order;
import example.tradeapp.TradeEndpoints.Position;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static example.tradeapp.TradeAppServer.signedIn;
import static example.tradeapp.TradeAppServer.text;

/**
 * One DiscoverEndpoints instance, made in register and stored as server.discover, holds the
 * discover state; each handler works on it through the closed-over d. Banners, groups, channels
 * and articles are added only through publishBanner, addGroup, addChannel and publishArticle.
 * These share the counter nextId, so no two of them ever get the same id. Read handlers build JSON
 * from this state together with the server's users, files and served counts, the friends store and
 * the broker's accounts through server.trade. Most write handlers just add a user id to a set or
 * remove it.
 */
class DiscoverEndpoints {

    /** Error numbers of a pass code friend request. */
    static final String ALREADY_FRIEND = "10040";
    /**
     * Sent when the pass code belongs to the caller.
     */
    static final String OWN_CODE = "10041";
    /**
     * Sent when no user holds the pass code.
     */
    static final String NO_CODE = "10042";
    /** The privacy setting that hides a user from location matches when "0". */
    static final String ACTIVE_LOCATION = "customsetting.active_location";
    /** The kind that lists the signed-in user's subscribed channels. */
    static final int SUBSCRIBED_GROUP = 0;
    /**
     * Mean Earth radius in metres, used by metres.
     */
    static final double EARTH_RADIUS = 6371000;

    /**
     * A news kind. Its id comes from nextId, which starts at 1, so it never clashes with
     * SUBSCRIBED_GROUP 0.
     */
    static class Group {
        int id;
        String name;
        String profile;
    }

    /**
     * A channel of one group.
     */
    static class Channel {
        int id;
        int groupId;
        String title;
        String profile;
        /**
         * User ids that subscribed.
         */
        final Set<Long> subscribers = new LinkedHashSet<>();
        /**
         * User ids that turned on pushes. func_channel_push needs a subscription and unsubscribing
         * removes the push, so this stays within subscribers.
         */
        final Set<Long> pushed = new LinkedHashSet<>();
    }

    /**
     * An article of one channel; publishArticle also stores its HTML page among the server's
     * files.
     */
    static class Article {
        int id;
        int channelId;
        String title;
        String text;
        long createTime;
        final Set<Long> upvoters = new LinkedHashSet<>();
    }

    private final TradeAppServer server;
    /**
     * Draws the five-digit pass codes.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Stored as finished JSON and deep-copied when listed, so a change to an answer never alters
     * the stored banner.
     */
    private final List<JsonObject> banners = new ArrayList<>();
    private final Map<Integer, Group> groups = new LinkedHashMap<>();
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    private final List<Article> articles = new ArrayList<>();
    /** Who upvoted whom in the rankings. */
    private final Map<Long, Set<Long>> upvotes = new HashMap<>();
    /** Where each user last searched from: lat, lng. */
    private final Map<Long, double[]> places = new HashMap<>();
    /**
     * User id to that user's current pass code. A user holds at most one, and
     * func_active_match_word keeps codes distinct across users.
     */
    private final Map<Long, String> codes = new HashMap<>();
    private int nextId = 1;

    private DiscoverEndpoints(TradeAppServer server) {
        this.server = server;
    }

    static void register(final TradeAppServer server) {
        final DiscoverEndpoints d = new DiscoverEndpoints(server);
        server.discover = d;

        server.add("discover/func_banner_query", (request, user) -> {
            signedIn(user);
            JsonArray items = new JsonArray();
            for (JsonObject banner : d.banners) {
                // A copy, so what goes into the answer is separate from the stored banner.
                items.add(banner.deepCopy());
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_latest_dynamic_query", (request, user) -> {
            User me = signedIn(user);
            // At most 50 dynamics unless request_num says otherwise; a value of 0 or less returns
            // none.
            int max = request.has("request_num") ? request.get("request_num").getAsInt() : 50;
            List<JsonObject> dynamics = new ArrayList<>();
            for (User other : server.users.values()) {
                // Covers every user, the caller included, but only their simulated accounts and
                // only filled orders.
                for (Account account : server.trade.accountsOf(other, true)) {
                    for (Order order : account.orders) {
                        if (order.status == TradeEndpoints.FILLED) {
                            dynamics.add(d.transfer(me, other, order));
                        }
                    }
                }
            }
            // newest first
            Collections.sort(dynamics, (a, b) -> Long.compare(b.get("create_time").getAsLong(),
                    a.get("create_time").getAsLong()));
            // Keeps the newest max: with 120 filled orders and no request_num, only the newest 50
            // are sent.
            JsonArray transfers = new JsonArray();
            for (int i = 0; i < dynamics.size() && i < max; i++) {
                transfers.add(dynamics.get(i));
            }
            JsonObject transferInfo = new JsonObject();
            transferInfo.add("transfer_vos", transfers);
            JsonObject trackInfo = new JsonObject();
            // Always an empty list of asks.
            trackInfo.add("track_vos", new JsonArray());
            JsonObject answer = new JsonObject();
            answer.add("track_info", trackInfo);
            answer.add("transfer_info", transferInfo);
            return answer;
        });
        server.add("discover/func_latest_information_query", (request, user) -> {
            signedIn(user);
            JsonArray items = new JsonArray();
            // Articles are kept in publishing order, so walking from the end lists the newest
            // first.
            for (int i = d.articles.size() - 1; i >= 0; i--) {
                Article article = d.articles.get(i);
                Channel channel = d.channels.get(article.channelId);
                JsonObject item = new JsonObject();
                item.addProperty("article_id", article.id);
                item.addProperty("article_title", article.title);
                // Times the article's page was served, keyed by the same path page builds; 0 if it
                // was never served.
                item.addProperty("article_readcount", server.served.getOrDefault(d.page(article), 0));
                item.addProperty("create_time", article.createTime);
                item.addProperty("channel_id", channel.id);
                item.addProperty("channel_title", channel.title);
                item.addProperty("channel_avastar", d.avatar("channel", channel.id));
                items.add(item);
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_channel_class_query", (request, user) -> {
            signedIn(user);
            JsonArray items = new JsonArray();
            // The "my subscriptions" kind always comes first, then the groups in the order they
            // were added.
            items.add(d.group(SUBSCRIBED_GROUP, "我的订阅", "已订阅的频道"));
            for (Group group : d.groups.values()) {
                items.add(d.group(group.id, group.name, group.profile));
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_channels_query", (request, user) -> {
            User me = signedIn(user);
            // channel_group_id 0 selects the caller's subscribed channels from any group; any
            // other id selects the channels of that group.
            int groupId = number(request, "channel_group_id");
            JsonArray items = new JsonArray();
            for (Channel channel : d.channels.values()) {
                if (groupId == SUBSCRIBED_GROUP ? channel.subscribers.contains(me.user_id) : channel.groupId == groupId) {
                    JsonObject item = d.channel(channel, me);
                    Article last = d.lastArticle(channel);
                    // Title of the channel's newest article, or "" for a channel with none.
                    item.addProperty("channel_last_article", last == null ? "" : last.title);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_channel_info", (request, user) -> {
            User me = signedIn(user);
            JsonObject answer = d.channel(d.channel(request), me);
            // Adds the channel's profile to the usual channel fields.
            answer.addProperty("channel_profile", d.channel(request).profile);
            return answer;
        });
        server.add("discover/func_channel_subscribe", (request, user) -> {
            // A set, so subscribing twice changes nothing.
            d.channel(request).subscribers.add(signedIn(user).user_id);
            return new JsonObject();
        });
        server.add("discover/func_channel_unsubscribe", (request, user) -> {
            Channel channel = d.channel(request);
            channel.subscribers.remove(signedIn(user).user_id);
            // The push is dropped along with the subscription, so a channel never pushes to a user
            // who is not subscribed.
            channel.pushed.remove(user.user_id);
            return new JsonObject();
        });
        server.add("discover/func_channel_push", (request, user) -> {
            User me = signedIn(user);
            Channel channel = d.channel(request);
            // Pushes are refused until the caller has subscribed.
            if (!channel.subscribers.contains(me.user_id)) {
                throw new Failure("1", "请先订阅该频道");
            }
            channel.pushed.add(me.user_id);
            return new JsonObject();
        });
        server.add("discover/func_channel_unpush", (request, user) -> {
            d.channel(request).pushed.remove(signedIn(user).user_id);
            return new JsonObject();
        });
        server.add("discover/func_article_query", (request, user) -> {
            User me = signedIn(user);
            Channel channel = d.channel(request);
            JsonArray items = new JsonArray();
            // Only this channel's articles, newest first.
            for (int i = d.articles.size() - 1; i >= 0; i--) {
                Article article = d.articles.get(i);
                if (article.channelId == channel.id) {
                    JsonObject picture = new JsonObject();
                    // Each article gets one picture, its own placeholder picture.
                    picture.addProperty("pic_url", d.avatar("article", article.id));
                    JsonArray pictures = new JsonArray();
                    pictures.add(picture);
                    JsonObject abstractText = new JsonObject();
                    abstractText.add("pictures", pictures);
                    JsonObject item = new JsonObject();
                    item.addProperty("article_id", article.id);
                    item.addProperty("article_title", article.title);
                    item.add("abstract_text", abstractText);
                    item.addProperty("create_time", article.createTime);
                    // Full address of the page publishArticle stored for this article.
                    item.addProperty("real_url", server.url() + d.page(article));
                    // A boolean here, unlike the "1"/"0" strings in other answers.
                    item.addProperty("upvoted", article.upvoters.contains(me.user_id));
                    item.addProperty("upvote_count", article.upvoters.size());
                    item.addProperty("channel_id", article.channelId);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_article_upvote", (request, user) -> {
            // Set.add returns false on a repeat, so a second upvote fails, while cancelling one
            // never given below succeeds quietly.
            if (!d.article(request).upvoters.add(signedIn(user).user_id)) {
                throw new Failure("1", "您已经点过赞了");
            }
            return new JsonObject();
        });
        server.add("discover/func_article_upvote_cancel", (request, user) -> {
            d.article(request).upvoters.remove(signedIn(user).user_id);
            return new JsonObject();
        });
        server.add("discover/func_income_ratio_ranking", (request, user) -> {
            User me = signedIn(user);
            // Any value but "0", including an empty one, ranks the simulated accounts.
            boolean simulated = !"0".equals(text(request, "simulated"));
            List<Object[]> ranked = new ArrayList<>();
            for (User other : server.users.values()) {
                List<Account> accounts = server.trade.accountsOf(other, simulated);
                if (!accounts.isEmpty()) {
                    // Only users with at least one account of that kind are ranked, each by the
                    // income ratio of their first such account.
                    ranked.add(new Object[] {other, TradeEndpoints.incomeRatio(accounts.get(0))});
                }
            }
            // Highest ratio first, and the sort is stable, so ties keep the order of server.users.
            // Ratios 0.2, 0.5 and -0.1 get ranks 2, 1 and 3.
            Collections.sort(ranked, (a, b) -> Double.compare((Double) b[1], (Double) a[1]));
            JsonArray items = new JsonArray();
            // Stays 0 when the caller has no account of that kind and so is not ranked.
            int myRank = 0;
            for (int i = 0; i < ranked.size(); i++) {
                User other = (User) ranked.get(i)[0];
                Set<Long> voters = d.voters(other.user_id);
                JsonObject item = new JsonObject();
                item.addProperty("user_id", other.user_id);
                item.addProperty("user_rank", i + 1);
                item.addProperty("nick_name", other.nick_name);
                item.addProperty("user_avastar", other.user_avatar);
                item.addProperty("income_ratio", (Double) ranked.get(i)[1]);
                item.addProperty("upvote_count", voters.size());
                item.addProperty("upvote_status", voters.contains(me.user_id) ? "1" : "0");
                items.add(item);
                if (other == me) {
                    myRank = i + 1;
                }
            }
            JsonObject answer = TradeAppServer.list(items);
            answer.addProperty("my_rank", myRank);
            answer.addProperty("my_upvote_count", d.voters(me.user_id).size());
            // The placeholder-or-uploaded picture named "winner-0.png".
            answer.addProperty("winner_background", d.avatar("winner", 0));
            return answer;
        });
        server.add("discover/func_income_ranking_like", (request, user) -> {
            User me = signedIn(user);
            User other = server.users.get((long) number(request, "to_user_id"));
            if (other == null) {
                throw new Failure("1", "该用户不存在");
            }
            Set<Long> voters = d.voters(other.user_id);
            // upvote_flag "1" adds the caller's upvote; any other value removes it.
            if ("1".equals(text(request, "upvote_flag"))) {
                voters.add(me.user_id);
            } else {
                voters.remove(me.user_id);
            }
            return new JsonObject();
        });
        server.add("discover/func_query_nearby_user", (request, user) -> {
            User me = signedIn(user);
            // Stores the caller's position before searching, so the caller can be found by others
            // from now on even when nothing matches.
            double[] here = d.place(me, request);
            JsonArray items = new JsonArray();
            for (User other : d.near(me, here, number(request, "distance"))) {
                Position heaviest = d.heaviest(other);
                // Each nearby user with the stock code of their largest simulated position, or ""
                // when they hold none.
                items.add(d.card(other, heaviest == null ? "" : heaviest.stock.code));
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_match_stock_position", (request, user) -> {
            User me = signedIn(user);
            double[] here = d.place(me, request);
            Set<String> wanted = new LinkedHashSet<>();
            JsonElement codes = request.get("user_stockcodes");
            if (codes != null && codes.isJsonArray()) {
                for (JsonElement code : codes.getAsJsonArray()) {
                    // Codes are trimmed; each nearby user is listed at most once, with the first
                    // held stock that was asked for, and users holding none of them are left out.
                    wanted.add(code.getAsString().trim());
                }
            }
            JsonArray items = new JsonArray();
            for (User other : d.near(me, here, number(request, "distance"))) {
                for (Position position : d.positions(other)) {
                    if (wanted.contains(position.stock.code)) {
                        items.add(d.card(other, position.stock.code));
                        break;
                    }
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("discover/func_active_match_word", (request, user) -> {
            User me = signedIn(user);
            String code;
            do {
                // A number from 0 to 99999 padded to five digits, so 42 becomes "00042". It is
                // redrawn while any user, the caller included, holds it, and then replaces the
                // caller's previous code.
                code = String.format("%05d", d.random.nextInt(100000));
            } while (d.codes.containsValue(code));
            d.codes.put(me.user_id, code);
            JsonObject answer = new JsonObject();
            answer.addProperty("match_word", code);
            return answer;
        });
        server.add("discover/func_close_match_word", (request, user) -> {
            // Removing the code means owner no longer finds the caller by it.
            d.codes.remove(signedIn(user).user_id);
            return new JsonObject();
        });
        server.add("discover/func_user_query", (request, user) -> {
            signedIn(user);
            User owner = d.owner(text(request, "match_word"));
            JsonObject answer = new JsonObject();
            // user_id 0: no one holds the code
            answer.addProperty("user_id", owner == null ? 0 : owner.user_id);
            if (owner != null) {
                answer.addProperty("nick_name", owner.nick_name);
                answer.addProperty("user_avatar", owner.user_avatar);
                answer.addProperty("sex", owner.sex);
                answer.addProperty("user_profile", owner.profile);
            }
            return answer;
        });
        server.add("discover/func_match_word_friend", (request, user) -> {
            User me = signedIn(user);
            User owner = d.owner(text(request, "user_matchcode"));
            // Checked in this order: the code exists (NO_CODE), it is not the caller's own
            // (OWN_CODE), and the owner is not already a friend (ALREADY_FRIEND).
            if (owner == null) {
                throw new Failure(NO_CODE, "麻吉口令不存在");
            }
            if (owner == me) {
                throw new Failure(OWN_CODE, "不能添加自己为好友");
            }
            if (server.friends.isFriend(me, owner.user_id)) {
                throw new Failure(ALREADY_FRIEND, "对方已经是你的好友");
            }
            server.friends.befriend(me, owner);
            return new JsonObject();
        });
    }

    // ---- content put in by the server's owner ----

    void publishBanner(String pictureUrl, String pageUrl) {
        // The id comes from the shared nextId. banner_content is the picture's address and
        // banner_url the page it opens.
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_id", nextId++);
        banner.addProperty("banner_content", pictureUrl);
        banner.addProperty("banner_url", pageUrl);
        banners.add(banner);
    }

    int addGroup(String name, String profile) {
        Group group = new Group();
        // Returns the new id, which addChannel needs.
        group.id = nextId++;
        group.name = name;
        group.profile = profile;
        groups.put(group.id, group);
        return group.id;
    }

    int addChannel(int groupId, String title, String profile) {
        // Owner-side mistakes throw IllegalArgumentException, not Failure, because no client
        // request reaches these methods.
        if (!groups.containsKey(groupId)) {
            throw new IllegalArgumentException("no news kind " + groupId);
        }
        Channel channel = new Channel();
        channel.id = nextId++;
        channel.groupId = groupId;
        channel.title = title;
        channel.profile = profile;
        channels.put(channel.id, channel);
        return channel.id;
    }

    int publishArticle(int channelId, String title, String text) {
        if (!channels.containsKey(channelId)) {
            throw new IllegalArgumentException("no channel " + channelId);
        }
        Article article = new Article();
        article.id = nextId++;
        article.channelId = channelId;
        article.title = title;
        article.text = text;
        // Milliseconds; this is the create_time sent in the article lists.
        article.createTime = System.currentTimeMillis();
        articles.add(article);
        // Title and text are placed into the page exactly as given.
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        // Stored under the same path that real_url points to and that article_readcount looks up
        // in server.served.
        server.files.put(page(article), html.getBytes(StandardCharsets.UTF_8));
        return article.id;
    }

    // ---- state ----

    private String page(Article article) {
        // Article 7 gives "files/article-7.html".
        return "files/article-" + article.id + ".html";
    }

    /** A picture's address: a file of the server's, the placeholder picture until another is put in. */
    private String avatar(String kind, int id) {
        // For example, kind "channel" and id 3 ask server.picture for "channel-3.png".
        return server.picture(kind + "-" + id + ".png");
    }

    private JsonObject group(int id, String name, String profile) {
        JsonObject item = new JsonObject();
        item.addProperty("channel_group_id", id);
        item.addProperty("group_name", name);
        item.addProperty("group_profile", profile);
        item.addProperty("group_avastar", avatar("group", id));
        // The id as a string; the subscriptions kind gets "0".
        item.addProperty("position_str", String.valueOf(id));
        return item;
    }

    private JsonObject channel(Channel channel, User me) {
        JsonObject item = new JsonObject();
        item.addProperty("channel_id", channel.id);
        item.addProperty("channel_group_id", channel.groupId);
        item.addProperty("channel_title", channel.title);
        item.addProperty("channel_avastar", avatar("channel", channel.id));
        // Always "0".
        item.addProperty("channel_source", "0");
        item.addProperty("channel_subscribe_count", channel.subscribers.size());
        // 1 or 0 for whether the given user subscribed to, or gets pushes from, this channel.
        item.addProperty("channel_subscribed", channel.subscribers.contains(me.user_id) ? 1 : 0);
        item.addProperty("channel_pushed", channel.pushed.contains(me.user_id) ? 1 : 0);
        item.addProperty("position_str", String.valueOf(channel.id));
        return item;
    }

    private Channel channel(JsonObject request) throws Failure {
        // channel_id is parsed by number, so "3.0" also finds channel 3; an unknown id gives the
        // "channel does not exist" Failure.
        Channel channel = channels.get(number(request, "channel_id"));
        if (channel == null) {
            throw new Failure("1", "频道不存在");
        }
        return channel;
    }

    private Article article(JsonObject request) throws Failure {
        int id = number(request, "article_id");
        // Linear search by id over all articles.
        for (Article article : articles) {
            if (article.id == id) {
                return article;
            }
        }
        throw new Failure("1", "文章不存在");
    }

    private Article lastArticle(Channel channel) {
        // Scans from the end, so the first match is the channel's newest article, or null if the
        // channel has none.
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (articles.get(i).channelId == channel.id) {
                return articles.get(i);
            }
        }
        return null;
    }

    /** Who upvoted the user (one upvote each). */
    private Set<Long> voters(long userId) {
        // Creates an empty set on first use, so reading a user's voters also leaves an empty entry
        // for them in upvotes.
        return upvotes.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private User owner(String code) {
        for (Map.Entry<Long, String> entry : codes.entrySet()) {
            // The requested code is trimmed before comparing. Stored codes are distinct, so at
            // most one entry matches.
            if (entry.getValue().equals(code.trim())) {
                return server.users.get(entry.getKey());
            }
        }
        return null;
    }

    /** Keeps the request's position as the user's, and returns it. */
    private double[] place(User me, JsonObject request) throws Failure {
        double[] here;
        try {
            // Both values must parse as doubles, or a Failure is thrown and nothing is stored.
            here = new double[] {Double.parseDouble(text(request, "user_lat")), Double.parseDouble(text(request, "user_lng"))};
        } catch (NumberFormatException e) {
            throw new Failure("1", "位置信息有误");
        }
        places.put(me.user_id, here);
        return here;
    }

    /** The other users last seen within distance metres of here, nearest first, but those hiding their location. */
    private List<User> near(User me, final double[] here, int distance) {
        List<User> found = new ArrayList<>();
        // Only users who have searched at least once have a place. A user whose ACTIVE_LOCATION is
        // "0" is skipped, and an unset value counts as visible. The limit is inclusive, so a user
        // exactly at distance is found.
        for (Map.Entry<Long, double[]> entry : places.entrySet()) {
            User other = server.users.get(entry.getKey());
            if (other != me && !"0".equals(other.settings.get(ACTIVE_LOCATION))
                    && metres(here, entry.getValue()) <= distance) {
                found.add(other);
            }
        }
        Collections.sort(found, (a, b) -> Double.compare(metres(here, places.get(a.user_id)),
                metres(here, places.get(b.user_id))));
        return found;
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        // Haversine formula: two points one degree of latitude apart on the same meridian give
        // 6371000 × π / 180 ≈ 111,195 metres.
        double lat1 = Math.toRadians(a[0]), lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min keeps rounding from pushing the value above 1, where asin would give NaN for nearly
        // opposite points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private List<Position> positions(User user) {
        List<Position> held = new ArrayList<>();
        // Simulated accounts only, and only positions with an amount above zero.
        for (Account account : server.trade.accountsOf(user, true)) {
            for (Position position : account.positions.values()) {
                if (position.amount > 0) {
                    held.add(position);
                }
            }
        }
        return held;
    }

    /** The user's largest position by value, or null. */
    Position heaviest(User user) {
        Position heaviest = null;
        for (Position position : positions(user)) {
            // Strictly greater, so among equal values the first position found is kept.
            if (heaviest == null || TradeEndpoints.value(position) > TradeEndpoints.value(heaviest)) {
                heaviest = position;
            }
        }
        return heaviest;
    }

    /** A match card: who the user is, a stock code and the simulated account's income ratio ("" with none). */
    private JsonObject card(User other, String stockCode) {
        // The income ratio is sent as a string from the first simulated account, or "" when the
        // user has none.
        List<Account> accounts = server.trade.accountsOf(other, true);
        JsonObject card = new JsonObject();
        card.addProperty("user_id", other.user_id);
        card.addProperty("nick_name", other.nick_name);
        card.addProperty("user_avatar", other.user_avatar);
        card.addProperty("sex", other.sex);
        card.addProperty("profile", other.profile);
        card.addProperty("mobile", other.mobile);
        card.addProperty("stock_code", stockCode);
        card.addProperty("income_ratio", accounts.isEmpty() ? "" : String.valueOf(TradeEndpoints.incomeRatio(accounts.get(0))));
        return card;
    }

    /**
     * Reads init_date and entrust_time joined together, so they must be 8 and 6 digits for the
     * pattern to match.
     */
    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** A dynamic: a user's filled order, and whether the one asking subscribed to that user's news. */
    private JsonObject transfer(User me, User other, Order order) {
        // Read as a wall-clock time in Asia/Shanghai whatever the server's zone. The milliseconds
        // serve as both create_time, which orders the dynamics, and the stock's score.
        long time = LocalDateTime.parse(order.init_date + order.entrust_time, WHEN)
                .atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
        JsonObject stock = new JsonObject();
        stock.addProperty("stock_code", order.stock.code);
        stock.addProperty("stock_name", order.stock.name);
        stock.addProperty("stock_type", order.stock.codeType);
        stock.addProperty("entrust_bs", String.valueOf(order.bs));
        stock.addProperty("deal_price", order.businessPrice);
        stock.addProperty("score", time);
        stock.addProperty("expire_time", 0);
        JsonArray stocks = new JsonArray();
        stocks.add(stock);
        JsonObject item = new JsonObject();
        item.addProperty("user_id", other.user_id);
        item.addProperty("nick_name", other.nick_name);
        item.addProperty("user_avatar", other.user_avatar);
        item.addProperty("create_time", time);
        // "1" when the friends store says the caller subscribed to this user's trades.
        item.addProperty("transfer_subscribed", server.friends.subscribed(me, other.user_id) ? "1" : "0");
        item.add("user_transfer_vos", stocks);
        return item;
    }

    private static int number(JsonObject request, String key) throws Failure {
        try {
            // Parsed as a double and truncated toward zero, so "3.9" gives 3 and "-2.7" gives -2;
            // text that is not a number gives a Failure naming the key.
            return (int) Double.parseDouble(text(request, key).trim());
        } catch (NumberFormatException e) {
            throw new Failure("1", "参数有误: " + key);
        }
    }
}
