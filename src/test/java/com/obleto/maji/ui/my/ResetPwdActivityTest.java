/*
 * Robolectric tests of password reset against a backend replacement that is started before each
 * test and stopped after it. The login helper sends a JSON login through the app's Retrofit API
 * and returns the reply's error_no, so each test can check which password the backend now accepts.
 * One test runs the whole reset; the other checks the screen's messages for an empty mobile,
 * unequal passwords and a wrong code.
 */
package com.obleto.maji.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;

import example.tradeapp.TradeAppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with a verify code, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        TestBackend.stop(server);
    }

    private static void type(ResetPwdActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String login(String mobile, String password) throws Exception {
        JSONObject json = new JSONObject();
        json.put("mobile_no", mobile);
        json.put("pass_word", password);
        // execute runs the call on the test thread and returns its body, whose error_no is read as
        // a string; a reply without that key throws JSONException.
        return new JSONObject(RetrofitUtils.getApiLogin().login(json.toString()).execute().body()).getString("error_no");
    }

    @Test
    public void resetsThePasswordWithTheCodeSent() throws Exception {
        TestBackend.register("13700000021", "oldpass1");
        final ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(activity, R.id.et_mobile, "13700000021");
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        // The button's text turns into a countdown of digits followed by s, for example 59s.
        assertTrue(TestBackend.await(() -> ((TextView) activity.findViewById(R.id.tv_get_verify_code)).getText().toString().matches("\\d+s")));
        assertFalse(activity.findViewById(R.id.tv_get_verify_code).isEnabled());
        // the code comes by SMS only: the reply fills in nothing
        assertEquals("", ((EditText) activity.findViewById(R.id.et_verify_code)).getText().toString());
        TestBackend.typeVerifyCode(activity, "13700000021");

        type(activity, R.id.et_pwd, "newpass2");
        type(activity, R.id.et_pwd_confirm, "newpass2");
        activity.findViewById(R.id.btn_reset).performClick();
        assertTrue(TestBackend.await(activity::isFinishing));
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // After the reset, the old password gets 10016 and the new one gets 0.
        assertEquals("10016", login("13700000021", "oldpass1"));
        assertEquals("0", login("13700000021", "newpass2"));
    }

    @Test
    public void checksTheFieldsAndTheCode() throws Exception {
        TestBackend.register("13700000022", "oldpass1");
        ResetPwdActivity activity = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        activity.findViewById(R.id.tv_get_verify_code).performClick();
        // Nothing is typed yet, so the empty mobile is refused, and the toast is checked without
        // waiting.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_mobile, "13700000022");
        type(activity, R.id.et_pwd, "newpass2");
        type(activity, R.id.et_pwd_confirm, "newpass3");
        activity.findViewById(R.id.btn_reset).performClick();
        // Unequal passwords, newpass2 and newpass3, are refused at once, again without waiting for
        // the server.
        assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_pwd_confirm, "newpass2");
        type(activity, R.id.et_verify_code, "000000");
        activity.findViewById(R.id.btn_reset).performClick();
        // 000000 was never sent, so the refusal comes back from the backend and has to be awaited.
        assertTrue(TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        // The screen stays open, and the old password still logs in with 0.
        assertEquals("0", login("13700000022", "oldpass1"));
    }
}
