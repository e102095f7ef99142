package com.obleto.maji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.View;
import android.view.ViewGroup;

import com.obleto.maji.api.ApiFriend;
import com.obleto.maji.api.ApiLogin;
import com.obleto.maji.api.ApiTrade;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.friends.FriendsInit;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.my.LoginActivity;
import com.obleto.maji.ui.my.RegisterActivity;
import com.obleto.maji.ui.my.RegisterCompleteActivity;
import com.wellebex.quoteserver.QuoteServer;

import example.tradeapp.TradeAppServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The backend replacement for screen tests: start, calls, signed-up users, waiting for replies. */
public final class TestBackend {

    /** The server that start() started last, whose SMS the tests read as a phone's owner would. */
    private static TradeAppServer server;

    private TestBackend() {
    }

    /** Types the verify code that the server sent to the number into the screen's code field. */
    public static void typeVerifyCode(Activity screen, String mobile) throws Exception {
        final TextView get = (TextView) screen.findViewById(R.id.tv_get_verify_code);
        awaitTrue(() -> get.getText().toString().matches("\\d+s"));
        ((EditText) screen.findViewById(R.id.et_verify_code)).setText(server.verifyCodeSentTo(mobile));
    }

    /**
     * Starts the backend replacement and points the app at it. ApiTrade.URL (and CommonMap's URLs
     * built on it) take maji.server once per test run, so when an earlier test fixed that address
     * the server is started there.
     */
    public static TradeAppServer start() throws Exception {
        // The server, and so its pictures, stand at the same addresses in every test. Picasso's singleton
        // outlives a test with the loads that its end cut off, and a later load of the same address waits
        // on them for ever: each test gets a new one.
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        TradeAppServer server = TradeAppServer.start();
        System.setProperty("maji.server", server.url());
        if (!ApiTrade.URL.equals(server.url())) {
            server.stop();
            server = TradeAppServer.start(URI.create(ApiTrade.URL).getPort());
            System.setProperty("maji.server", server.url());
        }
        TestBackend.server = server;
        return server;
    }

    /**
     * Starts the quote server replacement, points the app's quote session at it (the given host and
     * port stand in H5DataCenter; the settings override them) and connects; returns its port.
     */
    public static int startQuotes() throws Exception {
        int port = QuoteServer.start(0);
        System.setProperty("maji.quote.host", "127.0.0.1");
        System.setProperty("maji.quote.port", String.valueOf(port));
        H5DataCenter center = H5DataCenter.getInstance();
        center.setSERVER_HOST("hq.hscloud.cn");
        center.setSERVER_PORT("9999");
        center.initSession(RuntimeEnvironment.getApplication(), 1);
        return port;
    }

    public static void stop(TradeAppServer server) {
        server.stop();
        System.clearProperty("maji.server");
    }

    /** A call's reply as JSON. */
    public static JSONObject call(retrofit2.Call<String> call) throws Exception {
        return new JSONObject(call.execute().body());
    }

    /** A request body of keys and values. */
    public static String json(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.toString();
    }

    /** A market buy of 100 shares in the simulated account of a signed-up user (a register reply). */
    public static void buy(JSONObject user, String code) throws Exception {
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(json("busin_account", user.getString("busin_account"),
                "password", "111111", "company_id", "1", "access_token", user.getString("access_token"), "prod_code", code,
                "aasexch_type", "A01", "entrust_amount", "100", "entrust_bs", 1, "entrust_prop", "U", "entrust_type", "0",
                "entrust_price", 1.0))).getString("error_no"));
    }

    /** The texts of the text views in a view, in the order they stand. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Signs a new user up through the Api calls, as the register screens do; returns the sign-in reply. */
    public static JSONObject register(String mobile, String password) throws Exception {
        return register(mobile, password, "小张");
    }

    /** The same, with a nick name and more keys and values of the sign-up request. */
    public static JSONObject register(String mobile, String password, String nickName, Object... more)
            throws Exception {
        ApiLogin api = RetrofitUtils.getApiLogin();
        assertEquals("0", call(api.getVerifyCode(json("mobile", mobile))).getString("error_no"));
        String code = server.verifyCodeSentTo(mobile);
        JSONObject json = new JSONObject(json(more));
        json.put("mobile_tel", mobile);
        json.put("nick_name", nickName);
        json.put("password", password);
        json.put("verify_code", code);
        JSONObject reply = call(api.register(json.toString()));
        assertEquals("0", reply.getString("error_no"));
        return reply;
    }

    /**
     * Signs a new user up from the launcher as a user does: LoginActivity's 注册新用户, the nick
     * name, number and verify code, then the password; returns the MainActivity it opens.
     */
    public static MainActivity signUp(String mobile, String nickName, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                next(login, RegisterActivity.class)).setup().get();
        ((EditText) reg.findViewById(R.id.et_nickname)).setText(nickName);
        ((EditText) reg.findViewById(R.id.et_mobile)).setText(mobile);
        reg.findViewById(R.id.tv_get_verify_code).performClick();
        typeVerifyCode(reg, mobile);
        reg.findViewById(R.id.btn_next).performClick();
        RegisterCompleteActivity complete = Robolectric.buildActivity(RegisterCompleteActivity.class,
                next(reg, RegisterCompleteActivity.class)).setup().get();
        ((EditText) complete.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) complete.findViewById(R.id.et_pwd_confirm)).setText(password);
        complete.findViewById(R.id.btn_register).performClick();
        Intent main = next(complete, MainActivity.class);
        awaitTrue(reg::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Waits for the activity to start the next screen, which must be of the given class. */
    public static Intent next(final Activity from, Class<? extends Activity> expected) throws Exception {
        final Intent[] next = new Intent[1];
        awaitTrue(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** A signed-up user of the IM tests. */
    public static class User {
        public String id, token, rongToken, name, mobile, account;
    }

    /** Signs a user up with password "pw" and sex 1. */
    public static User user(String mobile, String name) throws Exception {
        JSONObject answer = register(mobile, "pw", name, "sex", "1");
        User user = new User();
        user.id = answer.getString("user_id");
        user.token = answer.getString("access_token");
        user.rongToken = answer.getString("rongcloud_token");
        user.account = answer.getString("busin_account");
        user.name = name;
        user.mobile = mobile;
        return user;
    }

    /** a asks b to be friends and b accepts. */
    public static void befriend(User a, User b) throws Exception {
        ApiFriend api = RetrofitUtils.getApiFri();
        assertEquals("0", call(api.addFriend(json("access_token", a.token, "to_user_id", b.id,
                "source_channel", "7"))).getString("error_no"));
        assertEquals("0", call(api.frindsAction(json("access_token", b.token, "to_user_id", a.id,
                "friend_status", "1"))).getString("error_no"));
    }

    /**
     * Signs out whoever was signed in and signs the user in, as the sign-in screen does; waits for
     * the IM connection and the user's friends.
     */
    public static void signIn(final User user, final int friends) throws Exception {
        DataUtil.cleanDatas();
        RongIM.getInstance().logout();
        ApplicationSession.access_token = user.token;
        ApplicationSession.user_id = Long.parseLong(user.id);
        ApplicationSession.rongcloud_token = user.rongToken;
        ApplicationSession.userInfo.setNickname(user.name);
        ApplicationSession.userInfo.setUser_head_pic("");
        FriendsInit.friendsQuery();
        FriendsInit.connectRong(user.rongToken);
        awaitTrue(() -> user.id.equals(RongIMClient.getInstance().getCurrentUserId())
                && FriendsModel.getInstance().loadAllFriends().size() == friends);
    }

    /** Runs the main looper until the condition holds (at most 5 s); returns whether it did. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** As await, and fails the test when the condition never held. */
    public static void awaitTrue(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", await(condition));
    }

    /** Waits for a picture in the view; Picasso hands pictures over in timed batches. */
    public static void awaitPicture(final ImageView view) throws Exception {
        awaitAsTimePasses(() -> view.getDrawable() != null);
    }

    /** Waits for the condition, moving the main looper's clock on, for what the app delays or batches. */
    public static void awaitAsTimePasses(final Callable<Boolean> condition) throws Exception {
        awaitTrue(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Waits for the latest toast to be this text. */
    public static void awaitToast(final String text) throws Exception {
        awaitTrue(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view of the type in the group, depth first, or null. */
    public static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
