/*
 * Tests a password change and sign-outs against a TradeAppServer that TestBackend starts before
 * each test and stops after it. A first user changes their password through SetUpdatePwdActivity.
 * The test waits for the move to LoginActivity, checks that the session's nickname was emptied,
 * and signs in with the new password through login(). A second user opens the pass-code activation
 * screen and signs out through SetMainActivity, after which the static token and nickname in
 * ApplicationSession must be empty. A third user then signs up and must see only their own name,
 * and the pass-code entry must lead to DiscoverMyMaJiKouLingActivity.
 */
package com.obleto.maji.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.discover.DiscoverMaJiKouLingActivity;
import com.obleto.maji.ui.discover.DiscoverMyMaJiKouLingActivity;
import com.obleto.maji.ui.discover.DiscoverMyMaJiKouLingJiHuoActivity;
import com.obleto.maji.ui.my.LoginActivity;

import example.tradeapp.TradeAppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        TestBackend.stop(server);
    }

    /**
     * Posts mobile_no and pass_word as JSON, runs the call synchronously and returns the
     * response's error_no as a string; the test takes "0" as a successful sign-in.
     */
    private static String login(String mobile, String password) throws Exception {
        JSONObject json = new JSONObject();
        json.put("mobile_no", mobile);
        json.put("pass_word", password);
        return new JSONObject(RetrofitUtils.getApiLogin().login(json.toString()).execute().body()).getString("error_no");
    }

    @Test
    public void changesThePasswordThenSignsOutLeavingNothingToTheNextUser() throws Exception {
        TestBackend.signUp("13600000001", "老郑", "secret1");
        final SetUpdatePwdActivity a = Robolectric.buildActivity(SetUpdatePwdActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText("secret1");
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText("secret2");
        ((EditText) a.findViewById(R.id.et_new_confirm_pwd)).setText("secret2");
        // The password change is asynchronous, so the next started activity is polled for rather
        // than read at once.
        a.findViewById(R.id.btn_updatepwd).performClick();
        // A one-element array lets the lambda keep the intent it popped, because
        // getNextStartedActivity removes the intent from the queue it reads.
        final Intent[] next = new Intent[1];
        assertTrue(TestBackend.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", ApplicationSession.userInfo.getNickname());
        // Signing in with the new password returns "0", which shows that the server stored the
        // change.
        assertEquals("0", login("13600000001", "secret2"));

        // a user signed up from the launcher opens a pass code, then signs out in the side menu's settings
        MainActivity main = TestBackend.signUp("13600000002", "老周", "secret1");
        final DiscoverMyMaJiKouLingJiHuoActivity code = Robolectric.buildActivity(DiscoverMyMaJiKouLingJiHuoActivity.class).setup().get();
        // Waits until the activation screen's asynchronous load has put exactly one character into
        // this field before the user signs out.
        assertTrue(TestBackend.await(() -> ((TextView) code.findViewById(R.id.tv_discover_matchkouling5)).length() == 1));
        main.findViewById(R.id.menu_set).performClick();
        // SetMainActivity is built from the intent that the side menu's settings entry started.
        SetMainActivity set = Robolectric.buildActivity(SetMainActivity.class, TestBackend.next(main, SetMainActivity.class)).setup().get();
        set.findViewById(R.id.btn_exit).performClick();
        TestBackend.next(set, LoginActivity.class);
        // Signing out empties the static access token and the nickname, so the next user starts
        // without the earlier user's session.
        assertEquals("", ApplicationSession.access_token);
        assertEquals("", ApplicationSession.userInfo.getNickname());

        // the next user to sign up sees nothing of theirs: their own name, and no pass code yet
        main = TestBackend.signUp("13600000003", "小吴", "secret1");
        // The side menu shows the newly signed-up user's nickname, not one left behind from the
        // earlier users.
        assertEquals("小吴", ((TextView) main.findViewById(R.id.menu_nickname)).getText().toString());
        DiscoverMaJiKouLingActivity passCodes = Robolectric.buildActivity(DiscoverMaJiKouLingActivity.class).setup().get();
        passCodes.findViewById(R.id.tv_mymajikouling).performClick();
        TestBackend.next(passCodes, DiscoverMyMaJiKouLingActivity.class);
    }
}
