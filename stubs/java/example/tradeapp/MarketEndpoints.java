/*
 * Part of the backend replacement (see TradeAppServer): the market area (ApiMarket). It keeps each
 * user's own stock list (market/AddSelfStock, DelteSelfStock, QuerySelfStock), answers which of
 * a user's friends (FriendEndpoints) hold a stock and what they bought and sold of it,
 * from the broker's accounts and filled orders (TradeEndpoints), and serves the stock news that
 * publishNews has put in, newest first, a page at a time (market/getNews, a GET). A user's page
 * (QueryUserInfos, QueryUserStock, QueryUserTransfer) shows the positions, trades, stock share and
 * income of the simulated account, and the background that UpdateUserSetting set
 * (customsetting.background); QueryMyPositionStock lists the positions of a broker account.
 */
package example.tradeapp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import example.tradeapp.TradeAppServer.User;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static example.tradeapp.TradeAppServer.text;

class MarketEndpoints {

    static final String NO_USER = "40001";

    /** One news item; ids count up from 1 in the order they were published. */
    static class News {
        long id;
        String title, content, media, date;
    }

    private static final DateTimeFormatter NEWS_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ORDER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private final TradeAppServer server;
    /** Each user's own stocks, in the order they were added: {stock_code, stock_market}. */
    private final Map<Long, List<String[]>> selfStocks = new HashMap<>();
    final List<News> news = new ArrayList<>();

    private MarketEndpoints(TradeAppServer server) {
        this.server = server;
    }

    static void register(TradeAppServer server) {
        server.market = new MarketEndpoints(server);
        server.market.addAll();
    }

    private void addAll() {
        server.add("market/AddSelfStock", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            String code = text(request, "stock_code");
            String market = text(request, "stock_market");
            List<String[]> mine = selfStocksOf(me);
            if (indexOf(mine, code, market) < 0) {
                mine.add(new String[] {code, market});
            }
            return new JsonObject();
        });
        server.add("market/DelteSelfStock", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            List<String[]> mine = selfStocksOf(me);
            int index = indexOf(mine, text(request, "stock_code"), text(request, "stock_market"));
            if (index >= 0) {
                mine.remove(index);
            }
            return new JsonObject();
        });
        server.add("market/QuerySelfStock", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            String userId = text(request, "user_id");
            long whose = userId.isEmpty() ? me.user_id : Long.parseLong(userId);
            JsonArray items = new JsonArray();
            List<String[]> stocks = selfStocks.get(whose);
            if (stocks != null) {
                for (String[] stock : stocks) {
                    JsonObject item = new JsonObject();
                    item.addProperty("stock_code", stock[0]);
                    item.addProperty("stock_market", stock[1]);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("market/QueryHaceThisStockFriend", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            Set<String> codes = codes(request);
            JsonArray items = new JsonArray();
            for (User friend : friends(me)) {
                if (holds(friend, codes)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("user_id", friend.user_id);
                    item.addProperty("nick_name", friend.nick_name);
                    item.addProperty("user_avastar", friend.user_avatar);
                    items.add(item);
                }
            }
            return TradeAppServer.list(items);
        });
        server.add("market/QueryFriendTransfer", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            Set<String> codes = codes(request);
            List<JsonObject> trades = new ArrayList<>();
            int buys = 0;
            int sells = 0;
            for (User friend : friends(me)) {
                for (TradeEndpoints.Account account : server.trade.accountsOf(friend)) {
                    for (TradeEndpoints.Order order : account.orders) {
                        if (order.businessAmount <= 0 || !codes.contains(order.stock.code)) {
                            continue;
                        }
                        if (order.bs == 1) {
                            buys++;
                        } else {
                            sells++;
                        }
                        JsonObject item = new JsonObject();
                        item.addProperty("user_id", friend.user_id);
                        item.addProperty("nick_name", friend.nick_name);
                        item.addProperty("user_avatar", friend.user_avatar);
                        item.addProperty("deal_price", String.valueOf(order.businessPrice));
                        item.addProperty("entrust_bs", String.valueOf(order.bs));
                        item.addProperty("score", millis(order.init_date + order.businessTime));
                        trades.add(item);
                    }
                }
            }
            trades.sort((a, b) -> Long.compare(a.get("score").getAsLong(), b.get("score").getAsLong()));
            JsonArray items = new JsonArray();
            for (JsonObject trade : trades) {
                items.add(trade);
            }
            JsonObject answer = TradeAppServer.list(items);
            answer.addProperty("total_buy", buys);
            answer.addProperty("total_sell", sells);
            return answer;
        });
        server.add("market/UpdateUserSetting", (request, user) -> {
            User me = TradeAppServer.signedIn(user);
            me.settings.put(text(request, "setting_key"), text(request, "setting_value"));
            return new JsonObject();
        });
        server.add("market/QueryUserInfos", (request, user) -> {
            TradeAppServer.signedIn(user);
            User whose = user(request);
            TradeEndpoints.Account account = simulated(whose);
            double value = account.marketValue();
            JsonObject answer = new JsonObject();
            answer.addProperty("user_id", whose.user_id);
            answer.addProperty("nick_name", whose.nick_name);
            answer.addProperty("user_avatar", whose.user_avatar);
            answer.addProperty("profile", whose.profile);
            String background = whose.settings.get("customsetting.background");
            answer.addProperty("backgroud", background == null ? "" : background);
            double total = value + account.cash;
            answer.addProperty("stock_ratio", String.valueOf(total > 0 ? value / total : 0));
            answer.addProperty("income_ratio", String.valueOf(account.invested > 0
                    ? (total - account.invested) / account.invested : 0));
            return answer;
        });
        server.add("market/QueryUserStock", (request, user) -> {
            TradeAppServer.signedIn(user);
            return TradeAppServer.list(positions(simulated(user(request)), "stock_count"));
        });
        server.add("market/QueryMyPositionStock", (request, user) ->
                TradeAppServer.list(positions(server.trade.account(request, user), "current_amount")));
        server.add("market/QueryUserTransfer", (request, user) -> {
            TradeAppServer.signedIn(user);
            User whose = user(request);
            boolean simulated = "1".equals(text(request, "simulated"));
            List<JsonObject> trades = new ArrayList<>();
            for (TradeEndpoints.Account account : server.trade.accountsOf(whose)) {
                if (simulated != TradeEndpoints.SIMULATED_COMPANY.equals(account.company.id)) {
                    continue;
                }
                for (TradeEndpoints.Order order : account.orders) {
                    if (order.businessAmount > 0) {
                        JsonObject item = new JsonObject();
                        item.addProperty("stock_name", order.stock.name);
                        item.addProperty("stock_code", order.stock.code);
                        item.addProperty("deal_price", String.valueOf(order.businessPrice));
                        item.addProperty("entrust_bs", String.valueOf(order.bs));
                        item.addProperty("score", millis(order.init_date + order.businessTime));
                        trades.add(item);
                    }
                }
            }
            // newest first
            trades.sort((a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));
            JsonArray items = new JsonArray();
            for (JsonObject trade : trades) {
                items.add(trade);
            }
            return TradeAppServer.list(items);
        });
        server.add("market/getNews", (request, user) -> {
            int pageNo = Math.max(1, parseInt(text(request, "page_no"), 1));
            int pageSize = Math.max(1, parseInt(text(request, "page_size"), 10));
            long startId = parseInt(text(request, "start_id"), 0);
            // newest first; after start_id only the older ones, else the page_no-th page
            List<News> older = new ArrayList<>();
            for (int i = news.size() - 1; i >= 0; i--) {
                if (startId <= 0 || news.get(i).id < startId) {
                    older.add(news.get(i));
                }
            }
            int from = startId > 0 ? 0 : (pageNo - 1) * pageSize;
            JsonArray items = new JsonArray();
            for (int i = from; i < older.size() && i < from + pageSize; i++) {
                News n = older.get(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(n.id));
                item.addProperty("title", n.title);
                item.addProperty("content", n.content);
                item.addProperty("media", n.media);
                item.addProperty("date", n.date);
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.add("20104005", items);
            JsonArray data = new JsonArray();
            data.add(page);
            JsonObject answer = new JsonObject();
            answer.add("data", data);
            return answer;
        });
    }

    /** Puts in a news item dated now; the app lists the newest first. */
    synchronized void publish(String title, String content, String media) {
        News n = new News();
        n.id = news.size() + 1;
        n.title = title;
        n.content = content;
        n.media = media;
        n.date = LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(NEWS_DATE);
        news.add(n);
    }

    private List<String[]> selfStocksOf(User user) {
        List<String[]> mine = selfStocks.get(user.user_id);
        if (mine == null) {
            mine = new ArrayList<>();
            selfStocks.put(user.user_id, mine);
        }
        return mine;
    }

    private static int indexOf(List<String[]> stocks, String code, String market) {
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i)[0].equals(code) && stocks.get(i)[1].equals(market)) {
                return i;
            }
        }
        return -1;
    }

    /** The user that the request's user_id names. */
    private User user(JsonObject request) throws TradeAppServer.Failure {
        User whose = null;
        try {
            whose = server.users.get(Long.parseLong(text(request, "user_id").trim()));
        } catch (NumberFormatException e) {
            // no such user
        }
        if (whose == null) {
            throw new TradeAppServer.Failure(NO_USER, "用户不存在");
        }
        return whose;
    }

    /** A user's simulated account (opened on first use). */
    private TradeEndpoints.Account simulated(User user) throws TradeAppServer.Failure {
        return server.trade.find(TradeEndpoints.SIMULATED_COMPANY, user.busin_account);
    }

    /** An account's positions with shares in them: stock_name, stock_code, stock_type and the amount under amountKey. */
    private static JsonArray positions(TradeEndpoints.Account account, String amountKey) {
        JsonArray items = new JsonArray();
        for (TradeEndpoints.Position position : account.positions.values()) {
            if (position.amount > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("stock_name", position.stock.name);
                item.addProperty("stock_code", position.stock.code);
                item.addProperty("stock_type", position.stock.codeType);
                item.addProperty(amountKey, String.valueOf(position.amount));
                items.add(item);
            }
        }
        return items;
    }

    private List<User> friends(User me) {
        List<User> friends = new ArrayList<>();
        for (User other : server.users.values()) {
            if (server.friends.isFriend(me, other.user_id)) {
                friends.add(other);
            }
        }
        return friends;
    }

    private boolean holds(User user, Set<String> codes) {
        for (TradeEndpoints.Account account : server.trade.accountsOf(user)) {
            for (TradeEndpoints.Position position : account.positions.values()) {
                if (position.amount > 0 && codes.contains(position.stock.code)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Set<String> codes(JsonObject request) {
        Set<String> codes = new HashSet<>();
        JsonElement value = request.get("stock_codes");
        if (value != null && value.isJsonArray()) {
            for (JsonElement code : value.getAsJsonArray()) {
                codes.add(code.getAsString());
            }
        } else if (value != null && !value.isJsonNull()) {
            codes.add(value.getAsString());
        }
        return codes;
    }

    private static long millis(String dateTime) {
        return LocalDateTime.parse(dateTime, ORDER_TIME).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
