/*
 * Exercises sign-up, sign-in, password change and BaseNetWorkUtil's request path through the app's
 * Retrofit interfaces against an in-process TradeAppServer. Each test gets a fresh server, whose
 * URL is published through the maji.server property before any call. The private register helper
 * makes the same three calls as the register screens, reading the code from the server's SMS
 * record. Each test uses mobile numbers of its own.
 */
package com.obleto.maji.api;

import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.obleto.maji.event.LoginOutEvent;
import com.obleto.maji.tools.network.BaseNetWorkUtil;

import example.tradeapp.TradeAppServer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

/** Sign-up, sign-in and the shared request path, through the app's Api calls against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TradeAppServer.start();
        // Set before any Api call in the test; stopServer clears it so no later test reaches a
        // stopped server's address.
        System.setProperty("maji.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("maji.server");
    }

    /** Asks for a code and registers with it, as the register screens do. */
    private JSONObject register(String mobile, String password) throws Exception {
        ApiLogin api = RetrofitUtils.getApiLogin();
        // the code goes to the phone by SMS, never back to the requester
        assertFalse(call(api.getVerifyCode("{\"mobile\":\"" + mobile + "\"}")).has("verify_code"));
        String code = server.verifyCodeSentTo(mobile);
        // The code is checked first, as RegisterActivity does, and register then accepts the same
        // code, so the check must not use it up.
        assertEquals("0", call(api.checkVerifyCode(json("mobile", mobile, "verify_code", code))).getString("error_no"));
        return call(api.register(json("mobile_tel", mobile, "nick_name", "小李", "password", password,
                "verify_code", code, "sex", "1", "device_type", "1")));
    }

    @Test
    public void signsUpThenSignsInAndAWrongPasswordIsRefused() throws Exception {
        JSONObject registered = register("13800000001", "secret1");
        assertEquals("0", registered.getString("error_no"));

        ApiLogin api = RetrofitUtils.getApiLogin();
        JSONObject login = call(api.login(json("mobile_no", "13800000001", "pass_word", "secret1")));
        assertEquals("0", login.getString("error_no"));
        // Sign-in must find the same account that sign-up created.
        assertEquals(registered.getLong("user_id"), login.getLong("user_id"));
        JSONObject info = call(api.getUserInfo(json("access_token", login.getString("access_token"),
                "user_id", login.getString("user_id"))));
        assertEquals("小李", info.getString("nick_name"));
        assertEquals("13800000001", info.getString("mobile_no"));

        // A wrong password gives error_no "10016" with this message.
        JSONObject refused = call(api.login(json("mobile_no", "13800000001", "pass_word", "wrong")));
        assertEquals("10016", refused.getString("error_no"));
        assertEquals("用户名或密码错误", refused.getString("error_info"));
    }

    @Test
    public void registrationRulesAndPasswordChange() throws Exception {
        ApiLogin api = RetrofitUtils.getApiLogin();
        // A register request with no nickname and a code that was never sent must be refused with
        // "1001".
        assertEquals("1001", call(api.register(json("mobile_tel", "13800000002", "password", "a",
                "verify_code", "000000x"))).getString("error_no"));
        // "12345" does not have the form of a mobile number, so asking for a code must fail.
        assertNotEquals("0", call(api.getVerifyCode("{\"mobile\":\"12345\"}")).getString("error_no"));

        String token = register("13800000002", "old").getString("access_token");
        // A second sign-up with the same number returns "10003"; the helper still requests and
        // checks a fresh code first.
        assertEquals("10003", register("13800000002", "other").getString("error_no"));

        // A wrong previous password gives the same "10016" as a wrong sign-in password and leaves
        // the old password working until the next, correct call.
        assertEquals("10016", call(api.updatePwd(json("previous_pass_word", "bad", "password", "new",
                "access_token", token))).getString("error_no"));
        assertEquals("0", call(api.updatePwd(json("previous_pass_word", "old", "password", "new",
                "access_token", token))).getString("error_no"));
        // Changing the password signs the user out.
        assertEquals("20", call(api.getUserInfo(json("access_token", token))).getString("error_no"));
        assertEquals("10016", call(api.login(json("mobile_no", "13800000002", "pass_word", "old"))).getString("error_no"));
        assertEquals("0", call(api.login(json("mobile_no", "13800000002", "pass_word", "new"))).getString("error_no"));
    }

    /**
     * Subscriber on the default EventBus, which hands LoginOutEvent to this method on the main
     * thread; received is read only after the looper has been idled.
     */
    public static class Events {
        final List<LoginOutEvent> received = new ArrayList<>();

        public void onEventMainThread(LoginOutEvent event) {
            received.add(event);
        }
    }

    @Test
    public void sharedRequestPathHandsOnResultsAndSignsOutOnAnExpiredLogin() throws Exception {
        String token = register("13800000003", "pw").getString("access_token");
        final List<Message> messages = new ArrayList<>();
        // Bound to the main looper, which the test drains by hand with ShadowLooper below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the Message once handleMessage returns, which
                // would clear what and obj before the assertions.
                messages.add(Message.obtain(msg));
            }
        };
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // what is 7 for the valid token and 8 for the expired one, so the assertions can tell
            // which request produced a message.
            BaseNetWorkUtil.baseNetwork(RuntimeEnvironment.getApplication(),
                    RetrofitUtils.getApiSettings().queryUserSettings(json("access_token", token)),
                    handler, 7, false, null, null);
            BaseNetWorkUtil.baseNetwork(RuntimeEnvironment.getApplication(),
                    RetrofitUtils.getApiSettings().queryUserSettings(json("access_token", "expired")),
                    handler, 8, false, null, null);
            // Polls at most 200 times, 20 ms apart (about 4 s), until both a message and an event
            // have arrived; the HTTP replies come on other threads and are handed over while the
            // looper is idled.
            for (int i = 0; i < 200 && (messages.isEmpty() || events.received.isEmpty()); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // Unregistered in finally so the subscriber is not left on the shared default bus for
            // later tests.
            EventBus.getDefault().unregister(events);
        }
        // Only the valid request may reach the handler; the expired token must instead raise
        // exactly one LoginOutEvent with method "login_out".
        assertEquals(1, messages.size());
        assertEquals(7, messages.get(0).what);
        // The handed-over obj is the parsed reply, and a new user's settings list must hold 3
        // entries.
        assertEquals(3, ((JSONObject) messages.get(0).obj).getJSONArray("data_list").length());
        assertEquals(1, events.received.size());
        assertEquals("login_out", events.received.get(0).getMethod());
    }
}
