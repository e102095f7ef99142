package com.obleto.maji.api;

import com.obleto.maji.TestBackend;
import com.wellebex.quoteserver.StockData;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** What the trade tests share: a signed-up user of the backend replacement, requests and waiting. */
public class TradeTestSupport {

    /** Signs a new user up as the register screens do; the answer carries access_token and busin_account. */
    public static JSONObject register(String mobile) throws Exception {
        // The nickname takes the digits after the seventh, so "13700000001" gives "股民0001". A
        // mobile shorter than seven characters throws here.
        return TestBackend.register(mobile, "pw", "股民" + mobile.substring(7), "sex", "1");
    }

    /** A stock's last price of the trade date in the quote data, which orders match against. */
    public static double last(String code, String market) throws Exception {
        StockData.Stock stock = StockData.load().find(code, market);
        // This is the last entry of the minute prices. A stock without minute prices would throw
        // here.
        return stock.minutePrices.get(stock.minutePrices.size() - 1);
    }

    /** Runs the main looper until done says so (answers of enqueued calls arrive there). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        TestBackend.await(done);
    }
}
