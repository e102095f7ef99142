package com.obleto.maji.api;

import static org.junit.Assert.assertEquals;

import com.wellebex.quoteserver.StockData;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** What the trade tests share: a signed-up user of the backend replacement, requests and waiting. */
public class TradeTestSupport {

    /** Signs a new user up as the register screens do; the answer carries access_token and busin_account. */
    public static JSONObject register(String mobile) throws Exception {
        ApiLogin api = RetrofitUtils.getApiLogin();
        String code = call(api.getVerifyCode(json("mobile", mobile))).getString("verify_code");
        JSONObject answer = call(api.register(json("mobile_tel", mobile, "nick_name", "股民" + mobile.substring(7),
                "password", "pw", "verify_code", code, "sex", "1")));
        assertEquals("0", answer.getString("error_no"));
        return answer;
    }

    public static JSONObject call(retrofit2.Call<String> call) throws Exception {
        return new JSONObject(call.execute().body());
    }

    public static String json(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    /** A stock's last price of the trade date in the quote data, which orders match against. */
    public static double last(String code, String market) throws Exception {
        StockData.Stock stock = StockData.load().find(code, market);
        return stock.minutePrices.get(stock.minutePrices.size() - 1);
    }

    /** Runs the main looper until done says so (answers of enqueued calls arrive there). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
