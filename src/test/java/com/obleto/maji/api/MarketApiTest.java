/*
 * Checks ApiMarket's calls against the backend replacement started through TestBackend.start,
 * which also resets Picasso's singleton and may restart the server on the port that ApiTrade.URL
 * fixed earlier in the run. Users come from TradeTestSupport.register and trades from buyOrSell.
 * Friendships and news are set up directly on the server object, not through the app. Each test
 * signs up numbers of its own, so results do not depend on test order.
 */
package com.obleto.maji.api;

import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.json;
import static com.obleto.maji.api.TradeTestSupport.last;
import static com.obleto.maji.api.TradeTestSupport.register;
import static org.junit.Assert.assertEquals;

import com.obleto.maji.TestBackend;

import example.tradeapp.TradeAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ApiMarket's calls (own stocks, friends holding a stock and their trades of it, stock news)
 * against the backend replacement, with the bodies the market screens send.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketApiTest {

    /**
     * Kept so tests can make friends and publish news on it directly, and stop it after each test.
     */
    private TradeAppServer server;
    private ApiMarket api;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
        api = RetrofitUtils.getApiMarketApp();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared as in TestBackend.stop, so no later test picks up a stopped server's address.
        System.clearProperty("maji.server");
    }

    /**
     * Builds the body the friend-holder and friend-trade queries take: an access token, plus
     * stock_codes as a JSON array, here of one code.
     */
    private static String codes(String token, String code) throws Exception {
        JSONObject json = new JSONObject();
        json.put("access_token", token);
        json.put("stock_codes", new JSONArray().put(code));
        return json.toString();
    }

    /**
     * Places an order at last(code, "SS") in the user's simulated account, with bs 1 for a buy and
     * 2 for a sell as these tests use it. It fails the test unless error_no is "0". The amount
     * goes as a string while bs stays a number.
     */
    private static JSONObject buyOrSell(JSONObject user, String code, int amount, int bs) throws Exception {
        JSONObject order = call(RetrofitUtils.getApiTrade().func_entrust_save(json("prod_code", code,
                "aasexch_type", "1", "entrust_amount", "" + amount, "entrust_bs", bs, "entrust_prop", "0",
                "entrust_type", "0", "entrust_price", last(code, "SS"), "busin_account",
                user.getString("busin_account"), "password", "111111", "company_id", "1",
                "access_token", user.getString("access_token"))));
        assertEquals("0", order.getString("error_no"));
        return order;
    }

    @Test
    public void ownStocksAreAddedOnceRemovedAndReadByOthers() throws Exception {
        JSONObject me = register("13900000011");
        String token = me.getString("access_token");
        call(api.AddSelfStock(json("access_token", token, "stock_code", "600570", "stock_market", "XSHG")));
        call(api.AddSelfStock(json("access_token", token, "stock_code", "000001", "stock_market", "XSHE")));
        // Adding 600570 a second time must not make a second entry, so after 000001 is deleted
        // exactly one stock is left.
        call(api.AddSelfStock(json("access_token", token, "stock_code", "600570", "stock_market", "XSHG")));
        call(api.DelteSelfStock(json("access_token", token, "stock_code", "000001", "stock_market", "XSHE")));
        JSONArray mine = call(api.QuerySelfStock(json("access_token", token))).getJSONArray("data_list");
        assertEquals(1, mine.length());
        assertEquals("600570", mine.getJSONObject(0).getString("stock_code"));
        assertEquals("XSHG", mine.getJSONObject(0).getString("stock_market"));

        // A second user sees an empty list of their own, but gets the first user's list when
        // user_id names that user.
        String other = register("13900000012").getString("access_token");
        assertEquals(0, call(api.QuerySelfStock(json("access_token", other))).getJSONArray("data_list").length());
        assertEquals(1, call(api.QuerySelfStock(json("access_token", other, "user_id", me.getLong("user_id"))))
                .getJSONArray("data_list").length());
        // An unknown token is refused with "20" instead of adding a stock.
        assertEquals("20", call(api.AddSelfStock(json("access_token", "expired", "stock_code", "600570",
                "stock_market", "XSHG"))).getString("error_no"));
    }

    @Test
    public void friendsWhoHoldAStockAndTheirTradesOfIt() throws Exception {
        JSONObject me = register("13900000021");
        JSONObject friend = register("13900000022");
        JSONObject stranger = register("13900000023");
        // Friendship is made on the server directly, so only me and friend are linked; stranger
        // also buys 600570 and must not appear among the holders.
        server.makeFriends(me.getLong("user_id"), friend.getLong("user_id"));
        buyOrSell(friend, "600570", 200, 1);
        buyOrSell(stranger, "600570", 100, 1);
        String token = me.getString("access_token");

        JSONArray holders = call(api.QueryHaceThisStockFriend(codes(token, "600570"))).getJSONArray("data_list");
        assertEquals(1, holders.length());
        assertEquals(friend.getLong("user_id"), holders.getJSONObject(0).getLong("user_id"));
        assertEquals("股民0022", holders.getJSONObject(0).getString("nick_name"));
        // A stock no friend holds gives an empty list, not an error.
        assertEquals(0, call(api.QueryHaceThisStockFriend(codes(token, "000001"))).getJSONArray("data_list").length());

        buyOrSell(friend, "600570", 200, 2);
        // sold out: no longer holding, but both trades are listed, oldest first
        assertEquals(0, call(api.QueryHaceThisStockFriend(codes(token, "600570"))).getJSONArray("data_list").length());
        JSONObject trades = call(api.QueryFriendTransfer(codes(token, "600570")));
        // total_buy and total_sell count trades, one of each here, not shares.
        assertEquals(1, trades.getInt("total_buy"));
        assertEquals(1, trades.getInt("total_sell"));
        JSONArray list = trades.getJSONArray("data_list");
        assertEquals(2, list.length());
        assertEquals("1", list.getJSONObject(0).getString("entrust_bs"));
        assertEquals("2", list.getJSONObject(1).getString("entrust_bs"));
        // The buy filled at the order's price, so deal_price equals last("600570", "SS").
        assertEquals(last("600570", "SS"), list.getJSONObject(0).getDouble("deal_price"), 1e-9);
        // score is a time in milliseconds and must lie within 60 s of now.
        assertEquals(System.currentTimeMillis(), list.getJSONObject(1).getLong("score"), 60000);
    }

    @Test
    public void newsComeNewestFirstByPageAndAfterTheLastShown() throws Exception {
        // Seven items are published in order, so 消息7 is the newest.
        for (int i = 1; i <= 7; i++) {
            server.publishNews("消息" + i, "正文" + i, "示例财经");
        }
        // The items sit in data's first object under the key 20104005; the arguments are page,
        // page size and the id of the last item shown, with 0 for none.
        JSONArray first = call(api.getNews("1", "5", "0")).getJSONArray("data").getJSONObject(0)
                .getJSONArray("20104005");
        assertEquals(5, first.length());
        assertEquals("消息7", first.getJSONObject(0).getString("title"));
        assertEquals("消息3", first.getJSONObject(4).getString("title"));
        String lastShown = first.getJSONObject(4).getString("id");
        // Passing the fifth item's id asks for what follows it: 消息2 and 消息1, two items although
        // the page size is 5.
        JSONArray more = call(api.getNews("2", "5", lastShown)).getJSONArray("data").getJSONObject(0)
                .getJSONArray("20104005");
        assertEquals(2, more.length());
        assertEquals("消息1", more.getJSONObject(1).getString("title"));
        assertEquals("正文1", more.getJSONObject(1).getString("content"));
    }

    @Test
    public void aUsersPageShowsTheSimulatedAccountAndTheBackgroundSet() throws Exception {
        JSONObject me = register("13900000031");
        JSONObject other = register("13900000032");
        String token = me.getString("access_token");
        buyOrSell(other, "600570", 300, 1);
        // other sets a background value, which the page query must return under backgroud.
        call(api.UpdateUserSetting(json("access_token", other.getString("access_token"),
                "setting_key", "customsetting.background", "setting_value", "http://127.0.0.1/bg.png")));

        String page = json("access_token", token, "user_id", other.getLong("user_id"));
        JSONObject info = call(api.QueryUserInfos(page));
        assertEquals("http://127.0.0.1/bg.png", info.getString("backgroud"));
        // Worked number: value is 300 shares at the last price, and the expected stock_ratio is
        // value over 1,000,000. At a last price of 10.0 that is 3000 / 1000000 = 0.003. The income
        // ratio is 0 because the order price was the last price.
        double value = 300 * last("600570", "SS");
        // bought at the last price: the shares' share of the money, and no income yet
        assertEquals(value / 1000000, info.getDouble("stock_ratio"), 1e-6);
        assertEquals(0, info.getDouble("income_ratio"), 1e-9);
        JSONObject held = call(api.QueryUserStock(page)).getJSONArray("data_list").getJSONObject(0);
        assertEquals("600570", held.getString("stock_code"));
        assertEquals("300", held.getString("stock_count"));
        // simulated "1" lists the buy in the simulated account; with "0" the list is empty.
        JSONArray trades = call(api.QueryUserTransfer(json("access_token", token, "user_id",
                other.getLong("user_id"), "simulated", "1"))).getJSONArray("data_list");
        assertEquals(1, trades.length());
        assertEquals("1", trades.getJSONObject(0).getString("entrust_bs"));
        assertEquals(0, call(api.QueryUserTransfer(json("access_token", token, "user_id",
                other.getLong("user_id"), "simulated", "0"))).getJSONArray("data_list").length());

        // one's own broker account, its password checked
        assertEquals("300", call(api.QueryMyPositionStock(json("access_token", other.getString("access_token"),
                "busin_account", other.getString("busin_account"), "password", "111111", "company_id", "1",
                "fund_account", other.getString("busin_account")))).getJSONArray("data_list").getJSONObject(0)
                .getString("current_amount"));
        // The same query with password 000000 instead of 111111 must fail with "30002", while the
        // right password returns the 300 shares.
        assertEquals("30002", call(api.QueryMyPositionStock(json("access_token", other.getString("access_token"),
                "busin_account", other.getString("busin_account"), "password", "000000", "company_id", "1",
                "fund_account", other.getString("busin_account")))).getString("error_no"));
        // A query for user_id 1's holdings is refused with "40001".
        assertEquals("40001", call(api.QueryUserStock(json("access_token", token, "user_id", 1))).getString("error_no"));
    }
}
