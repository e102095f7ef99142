package com.obleto.maji;

import static org.junit.Assert.assertEquals;

import com.obleto.maji.api.ApiLogin;
import com.obleto.maji.api.ApiTrade;
import com.obleto.maji.api.RetrofitUtils;

import example.tradeapp.TradeAppServer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.Callable;

/** The backend replacement for screen tests: start, a signed-up user, waiting for replies. */
public final class TestBackend {

    private TestBackend() {
    }

    /**
     * Starts the backend replacement and points the app at it. ApiTrade.URL (and CommonMap's URLs
     * built on it) take maji.server once per test run, so when an earlier test fixed that address
     * the server is started there.
     */
    public static TradeAppServer start() throws Exception {
        TradeAppServer server = TradeAppServer.start();
        System.setProperty("maji.server", server.url());
        if (!ApiTrade.URL.equals(server.url())) {
            server.stop();
            server = TradeAppServer.start(URI.create(ApiTrade.URL).getPort());
            System.setProperty("maji.server", server.url());
        }
        return server;
    }

    public static void stop(TradeAppServer server) {
        server.stop();
        System.clearProperty("maji.server");
    }

    /** Signs a new user up through the Api calls, as the register screens do; returns the sign-in reply. */
    public static JSONObject register(String mobile, String password) throws Exception {
        ApiLogin api = RetrofitUtils.getApiLogin();
        String code = new JSONObject(api.getVerifyCode("{\"mobile\":\"" + mobile + "\"}").execute().body())
                .getString("verify_code");
        JSONObject json = new JSONObject();
        json.put("mobile_tel", mobile);
        json.put("nick_name", "小张");
        json.put("password", password);
        json.put("verify_code", code);
        JSONObject reply = new JSONObject(api.register(json.toString()).execute().body());
        assertEquals("0", reply.getString("error_no"));
        return reply;
    }

    /** Runs the main looper until the condition holds (at most 4 s); returns whether it did. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
