/*
 * Exercises the app's trade request layer against a local test server. Each test registers a fresh
 * user in setup, then places orders, queries them and moves money on that user's simulated
 * account, checking the amounts the server reports. Direct Retrofit calls go through call(), which
 * returns the reply as a JSONObject. Calls made through TradeNetWorkUtil instead deliver their
 * reply as a Message to the main-looper handler, and reply() collects it by its what code. req()
 * adds the account, password, company and token set in startServer() to every body, so every
 * request depends on that setup having run.
 */
package com.obleto.maji.api;

import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.json;
import static com.obleto.maji.api.TradeTestSupport.last;
import static com.obleto.maji.api.TradeTestSupport.register;
import static com.obleto.maji.api.TradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obleto.maji.TestBackend;
import com.obleto.maji.tools.network.TradeNetWorkUtil;

import example.tradeapp.TradeAppServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The broker of the backend replacement through the app's trade calls (ApiTrade, TradeNetWorkUtil),
 * on the simulated account every user has: busin_account from sign-up, company 1, password 111111.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeApiTest {
    private TradeAppServer server;
    private String token;
    private String account;
    /**
     * Copies of the messages the handler has received, in arrival order; reply() removes each one
     * it checks, so the list is empty again before the next call through TradeNetWorkUtil.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message because the looper recycles the original once
            // handleMessage returns, which would clear what and obj before the test reads them.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
        // The token and account number read here go into every req() body; account is the
        // simulated account number returned at sign-up.
        JSONObject user = register("13900000001");
        token = user.getString("access_token");
        account = user.getString("busin_account");
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property as well as stopping the server keeps a later test from starting
        // with this test's setting.
        System.clearProperty("maji.server");
    }

    /** A request on the user's simulated account, with more fields after. */
    private String req(Object... more) throws Exception {
        // The extra name-value arguments become the base object; the four account fields are put
        // afterwards, so they replace any same-named field passed in more.
        JSONObject json = new JSONObject(json(more));
        json.put("busin_account", account);
        json.put("password", "111111");
        json.put("company_id", "1");
        json.put("access_token", token);
        return json.toString();
    }

    /**
     * Places an order: in these tests bs 1 buys and 2 sells, entrust_prop and entrust_type are
     * fixed at 0, and the amount is sent as a string. The reply carries error_no ("0" when
     * accepted), plus entrust_no and init_date, which are needed later to cancel.
     */
    private JSONObject entrust(String code, String exchange, int amount, int bs, double price) throws Exception {
        return call(RetrofitUtils.getApiTrade().func_entrust_save(req("prod_code", code, "aasexch_type", exchange,
                "entrust_amount", "" + amount, "entrust_bs", bs, "entrust_prop", "0", "entrust_type", "0",
                "entrust_price", price)));
    }

    /**
     * Queries the money summary for money_type 0 and keeps only the first row of data_list, which
     * holds enable_balance, market_value and asset_balance.
     */
    private JSONObject balance() throws Exception {
        return call(RetrofitUtils.getApiTrade().func_balanceall_qry(req("money_type", 0)))
                .getJSONArray("data_list").getJSONObject(0);
    }

    /**
     * Returns the whole position list, which is empty while no order has filled.
     */
    private JSONArray positions() throws Exception {
        return call(RetrofitUtils.getApiTrade().func_stock_qry(req())).getJSONArray("data_list");
    }

    /** The JSON that the shared request path hands to the handler under what. */
    private JSONObject reply(final int what) throws Exception {
        // Waits until the handler has stored a message, then requires exactly one, under the
        // expected what code; removing it leaves the list empty for the next call.
        waitFor(() -> !messages.isEmpty());
        assertEquals(1, messages.size());
        assertEquals(what, messages.get(0).what);
        JSONObject reply = (JSONObject) messages.remove(0).obj;
        return reply;
    }

    @Test
    public void buysThenSeesTheOrderTheTradeThePositionAndTheMoney() throws Exception {
        // A buy priced above the last price fills at once at its own price, so every later amount
        // is computed from last + 1.
        double last = last("600570", "SS");
        JSONObject bought = entrust("600570", "A01", 200, 1, last + 1);
        assertEquals("0", bought.getString("error_no"));

        // The entrust query goes through the shared request path and arrives under what 100001;
        // status 8 is what the filled order must show.
        TradeNetWorkUtil.func_entrust_qry(RuntimeEnvironment.getApplication(), req(), handler, null, null);
        JSONObject order = reply(100001).getJSONArray("data_list").getJSONObject(0);
        assertEquals(bought.getString("entrust_no"), order.getString("entrust_no"));
        assertEquals("示例软件", order.getString("stock_name"));
        assertEquals(8, order.getInt("entrust_status"));
        // a buy above the last price fills at its own price
        assertEquals(last + 1, order.getDouble("business_price"), 0.001);

        TradeNetWorkUtil.func_secu_realtime_qry(RuntimeEnvironment.getApplication(), req(), handler, null, null);
        JSONObject trade = reply(100002).getJSONArray("data_list").getJSONObject(0);
        assertEquals(200, trade.getInt("business_amount"));
        // The trade's money is the amount times the fill price, rounded to cents: with a last
        // price of 10.00, 200 × 11.00 gives 2200.00.
        assertEquals(Math.round(200 * (last + 1) * 100) / 100.0, trade.getDouble("business_balance"), 0.001);

        JSONObject position = positions().getJSONObject(0);
        assertEquals("600570", position.getString("stock_code"));
        assertEquals("XSHG.ESA", position.getString("stock_type"));
        assertEquals(200, position.getInt("current_amount"));
        assertEquals(200, position.getInt("enable_amount"));
        assertEquals(last + 1, position.getDouble("cost_price"), 0.001);

        JSONObject money = balance();
        // Worked with a last price of 10.00: cash falls by 200 × 11 = 2200 to 997800, and the
        // position is valued at the last price, 200 × 10 = 2000. Assets are cash plus value,
        // 999800, which equals 1000000 − 200 whatever the last price, since the 1 per share paid
        // above last is the only loss.
        assertEquals(1000000 - 200 * (last + 1), money.getDouble("enable_balance"), 0.001);
        assertEquals(200 * last, money.getDouble("market_value"), 0.001);
        assertEquals(1000000 - 200, money.getDouble("asset_balance"), 0.001);
    }

    @Test
    public void aWaitingOrderHoldsItsMoneyBackUntilItIsCancelled() throws Exception {
        double last = last("600570", "SS");
        // Priced 1 below the last price, this buy waits unfilled: its full cost leaves
        // enable_balance at once, while no position appears.
        JSONObject waiting = entrust("600570", "1", 100, 1, last - 1);
        assertEquals("0", waiting.getString("error_no"));
        assertEquals(1000000 - 100 * (last - 1), balance().getDouble("enable_balance"), 0.001);
        assertEquals(0, positions().length());

        // The cancellable-order query lists the waiting order with status 2.
        JSONArray cancellable = call(RetrofitUtils.getApiTrade().func_comentrust_detail_qry(req()))
                .getJSONArray("data_list");
        assertEquals(1, cancellable.length());
        assertEquals(2, cancellable.getJSONObject(0).getInt("entrust_status"));

        // The cancel call is built here and handed to TradeNetWorkUtil, which runs it and passes
        // the reply to the handler under what 100005.
        retrofit2.Call<String> cancel = RetrofitUtils.getApiTrade().func_entrust_cancel(req(
                "init_date", waiting.getString("init_date"), "entrust_no", waiting.getString("entrust_no")));
        TradeNetWorkUtil.func_entrust_cancel(RuntimeEnvironment.getApplication(), cancel, handler, null);
        assertEquals(waiting.getString("entrust_no"), reply(100005).getString("entrust_no"));

        // After the cancel, nothing is left to cancel, the held cost is back so cash returns to
        // 1000000, and the order shows status 6.
        assertEquals(0, call(RetrofitUtils.getApiTrade().func_comentrust_detail_qry(req()))
                .getJSONArray("data_list").length());
        assertEquals(1000000, balance().getDouble("enable_balance"), 0.001);
        assertEquals(6, call(RetrofitUtils.getApiTrade().func_entrust_qry(req())).getJSONArray("data_list")
                .getJSONObject(0).getInt("entrust_status"));
        // Cancelling the same order a second time is refused with 30006.
        JSONObject again = call(RetrofitUtils.getApiTrade().func_entrust_cancel(req(
                "init_date", waiting.getString("init_date"), "entrust_no", waiting.getString("entrust_no"))));
        assertEquals("30006", again.getString("error_no"));
    }

    @Test
    public void sellingMoreThanHeldIsRefusedAndASellBelowTheLastPriceFillsAtItsOwnPrice() throws Exception {
        // Selling 100 of a stock the account does not hold is refused with 30005 and the error
        // text the server gives for too few shares.
        JSONObject refused = entrust("000001", "A02", 100, 2, 1);
        assertEquals("30005", refused.getString("error_no"));
        assertEquals("可卖数量不足", refused.getString("error_info"));

        double last = last("000001", "SZ");
        // Buys 300 at the last price, which sets the position's cost to last; this reply is not
        // checked.
        entrust("000001", "A02", 300, 1, last);
        // A sell above the last price waits and holds its shares back.
        assertEquals("0", entrust("000001", "A02", 100, 2, last + 5).getString("error_no"));
        // Of the 300 held, 100 are held back by the waiting sell, leaving 200 to sell, so a 300
        // sell at the last price is refused with 30005.
        assertEquals(200, positions().getJSONObject(0).getInt("enable_amount"));
        assertEquals("30005", entrust("000001", "A02", 300, 2, last).getString("error_no"));

        // A 200 sell below the last price fills at its own price: with a last price of 10.00, cash
        // rises by 200 × 9 = 1800. The 100 still held back stay in current_amount, enable_amount
        // drops to 0, and selling leaves the cost price unchanged.
        double cashBefore = balance().getDouble("enable_balance");
        assertEquals("0", entrust("000001", "A02", 200, 2, last - 1).getString("error_no"));
        assertEquals(cashBefore + 200 * (last - 1), balance().getDouble("enable_balance"), 0.001);
        JSONObject position = positions().getJSONObject(0);
        assertEquals(100, position.getInt("current_amount"));
        assertEquals(0, position.getInt("enable_amount"));
        assertEquals(last, position.getDouble("cost_price"), 0.001);
    }

    @Test
    public void buyingRules() throws Exception {
        double price = last("600519", "SS");
        JSONObject almost = call(RetrofitUtils.getApiTrade().func_almostbuy_qry(req("stock_code", "600519",
                "exchange_type", "1", "entrust_price", "" + price, "entrust_prop", "0", "fund_account", account)));
        // The most that can be bought is cash over price, cut down to whole lots of 100: at a
        // price of 1500, 1000000 / 1500 ≈ 666.7 shares, 6.67 lots, so 600.
        long enable = almost.getLong("enable_buy_amount");
        assertEquals((long) (1000000 / price / 100) * 100, enable);

        // Three refusals: 150 is not a multiple of 100 (30008), one lot more than
        // enable_buy_amount gives 30004, and 999999 is not a known stock (30007).
        assertEquals("30008", entrust("600519", "A01", 150, 1, price).getString("error_no"));
        assertEquals("30004", entrust("600519", "A01", (int) enable + 100, 1, price).getString("error_no"));
        assertEquals("30007", entrust("999999", "A01", 100, 1, price).getString("error_no"));

        // A market order (entrust_prop other than 0) fills at the last price whatever price it names.
        JSONObject market = call(RetrofitUtils.getApiTrade().func_entrust_save(req("prod_code", "600519",
                "aasexch_type", "A01", "entrust_amount", 100, "entrust_bs", 1, "entrust_prop", "U",
                "entrust_type", "0", "entrust_price", 1.0)));
        // The market order named a price of 1.0, yet its cost price equals the last price.
        assertEquals("0", market.getString("error_no"));
        assertEquals(price, positions().getJSONObject(0).getDouble("cost_price"), 0.001);
    }

    @Test
    public void movesMoneyInFromTheBankAndSeesItInTheTransferQuery() throws Exception {
        // The first bank account of the simulated account; its number selects the bank in every
        // transfer below, and its balance starts at 100000.
        JSONObject bank = call(RetrofitUtils.getApiTrade().func_bankaccout_qry(req()))
                .getJSONArray("data_list").getJSONObject(0);
        String bankNo = bank.getString("bank_no");
        assertEquals(100000, call(RetrofitUtils.getApiTrade().func_bankbalance_qry(req("bank_no", bankNo)))
                .getDouble("enable_balance"), 0.001);

        // Direction 1 moves 5000 from the bank into the account: account cash becomes 1000000 +
        // 5000 = 1005000, and the bank keeps 100000 − 5000 = 95000.
        JSONObject moved = call(RetrofitUtils.getApiTrade().func_banktransfer(req("bank_no", bankNo,
                "transfer_direction", "1", "occur_balance", "5000")));
        assertEquals("0", moved.getString("error_no"));
        assertEquals(1005000, balance().getDouble("enable_balance"), 0.001);
        assertEquals(95000, call(RetrofitUtils.getApiTrade().func_bankbalance_qry(req("bank_no", bankNo)))
                .getDouble("enable_balance"), 0.001);
        // Money moved in is no gain.
        assertEquals(0, call(RetrofitUtils.getApiTrade().func_income_balance_qry(req()))
                .getDouble("sum_income_float"), 0.001);

        // The transfer query lists just that one transfer, matched by the serial number the
        // transfer returned.
        JSONArray transfers = call(RetrofitUtils.getApiTrade().func_bktransfer_qry(req())).getJSONArray("data_list");
        assertEquals(1, transfers.length());
        assertEquals(moved.getString("serial_no"), transfers.getJSONObject(0).getString("serial_no"));
        assertEquals("1", transfers.getJSONObject(0).getString("transfer_direction"));
        assertEquals(5000, transfers.getJSONObject(0).getDouble("occur_balance"), 0.001);

        // The limits are tested a cent on each side. Moving in 95000.01 exceeds the bank's 95000
        // (30009), and moving out 1005000.01 exceeds the account's 1005000 (30004). Moving out
        // exactly 1005000 succeeds and leaves account cash at 0.
        assertEquals("30009", call(RetrofitUtils.getApiTrade().func_banktransfer(req("bank_no", bankNo,
                "transfer_direction", "1", "occur_balance", "95000.01"))).getString("error_no"));
        assertEquals("30004", call(RetrofitUtils.getApiTrade().func_banktransfer(req("bank_no", bankNo,
                "transfer_direction", "2", "occur_balance", "1005000.01"))).getString("error_no"));
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_banktransfer(req("bank_no", bankNo,
                "transfer_direction", "2", "occur_balance", "1005000"))).getString("error_no"));
        assertEquals(0, balance().getDouble("enable_balance"), 0.001);
    }

    @Test
    public void accountsAnswerOnlyTheirOwnerWithTheRightPassword() throws Exception {
        // These bodies are built with json() rather than req(), so each call can vary the
        // password, token or account: a wrong password gives 30002, and an unknown token gives 20.
        JSONObject wrong = call(RetrofitUtils.getApiTrade().func_balanceall_qry(json("busin_account", account,
                "password", "000000", "company_id", "1", "access_token", token)));
        assertEquals("30002", wrong.getString("error_no"));
        assertEquals("20", call(RetrofitUtils.getApiTrade().func_stock_qry(json("busin_account", account,
                "password", "111111", "company_id", "1", "access_token", "expired"))).getString("error_no"));

        // A second user's token on the first user's account is refused with 30003, both for a
        // query and for binding.
        String other = register("13900000002").getString("access_token");
        assertEquals("30003", call(RetrofitUtils.getApiTrade().func_stock_qry(json("busin_account", account,
                "password", "111111", "company_id", "1", "access_token", other))).getString("error_no"));
        assertEquals("30003", call(RetrofitUtils.getApiTrade().func_fundaccount_bind(json("busin_account",
                account, "password", "111111", "company_id", "1", "access_token", other))).getString("error_no"));

        // The second user binds account 88880001 of company 2 with password 246810, after which a
        // login with a wrong password gives 30002. After an unbind, which needs no password, even
        // the right password gives 30003, since the account is no longer bound to that user.
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_fundaccount_bind(json("busin_account",
                "88880001", "password", "246810", "company_id", "2", "access_token", other))).getString("error_no"));
        assertEquals("30002", call(RetrofitUtils.getApiTrade().func_acct_login(json("busin_account",
                "88880001", "password", "111111", "company_id", "2", "access_token", other))).getString("error_no"));
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_fundaccount_unbind(json("busin_account",
                "88880001", "company_id", "2", "access_token", other))).getString("error_no"));
        assertEquals("30003", call(RetrofitUtils.getApiTrade().func_acct_login(json("busin_account",
                "88880001", "password", "246810", "company_id", "2", "access_token", other))).getString("error_no"));

        // Opening an account gives a new number, bound to its opener and listed with the broker.
        JSONObject opened = call(RetrofitUtils.getApiTrade().func_account_trade_register(json("company_id", "3",
                "password", "975310", "access_token", other)));
        assertEquals("0", opened.getString("error_no"));
        // The company list's third entry must show the newly opened number as its bound account,
        // with bind_status login.
        JSONObject broker = call(RetrofitUtils.getApiTrade().func_company_query(json("access_token", other)))
                .getJSONArray("data_list").getJSONObject(2);
        assertEquals("login", broker.getString("bind_status"));
        assertEquals(opened.getString("busin_account"), broker.getString("fund_account_no"));
    }

    @Test
    public void historyQueriesKeepToTheirDates() throws Exception {
        entrust("600570", "A01", 100, 1, last("600570", "SS"));
        // Today is formatted in the Asia/Shanghai zone, so the day used does not depend on the
        // zone of the machine running the test.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String today = format.format(new Date());
        // Order history for today, delivered under what 100004, holds the one order placed above;
        // trade history for January 2000, under 100003, is empty.
        TradeNetWorkUtil.func_his_entrust_qry(RuntimeEnvironment.getApplication(),
                req("start_date", today, "end_date", today), handler, null, null);
        assertEquals(1, reply(100004).getJSONArray("data_list").length());
        TradeNetWorkUtil.func_his_business_qry(RuntimeEnvironment.getApplication(),
                req("start_date", "20000101", "end_date", "20000131"), handler, null, null);
        assertEquals(0, reply(100003).getJSONArray("data_list").length());
    }
}
