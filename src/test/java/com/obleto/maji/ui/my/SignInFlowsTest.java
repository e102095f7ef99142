/*
 * Robolectric tests of signing up, signing in, social sign-in binding and choosing an area, all
 * against a backend replacement that is started before each test and stopped after it. The social
 * open_id property is cleared after each test. Robolectric starts no activity by itself, so each
 * flow builds the next screen from the intent the previous one started. Requests are asynchronous,
 * so their results are polled through TestBackend's await helpers. clickRow lays a list out and
 * clicks a row by its area name. clickRowText only reads the first row's text and records in the
 * static located flag whether it is the expected header, which the area test polls.
 */
package com.obleto.maji.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.discover.DiscoverPaiHangbangActivity;
import com.obleto.maji.ui.friends.FriendsAddActivity;
import com.obleto.maji.ui.friends.FriendsAddSearchActivity;

import example.tradeapp.TradeAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInFlowsTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        TestBackend.stop(server);
        System.clearProperty("maji.social.open_id");
    }

    @Test
    public void signsUpFromTheLauncherAddsAFriendAtOnceThenSignsIn() throws Exception {
        // A second account, found later by its mobile number; only that number is used here.
        TestBackend.User li = TestBackend.user("13500000003", "李四");
        MainActivity main = TestBackend.signUp("13500000001", "老李", "secret1");
        assertEquals("老李", SharedPreferencesEditor.getString("nick_name"));
        main.toggleMenu();
        // The menu nickname is read after toggleMenu and must match the name stored at sign-up.
        assertEquals("老李", ((TextView) main.findViewById(R.id.menu_nickname)).getText().toString());

        // the Friends tab's + → 添加好友 → search by number → the card's 加为好友
        main.findViewById(R.id.tab_friend).performClick();
        // Runs the tab switch's posted work before the add icon is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.iv_friend_add).performClick();
        // The + opens a popup window rather than an activity, so its item is found through the
        // latest popup.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_friends_add).performClick();
        // Robolectric records started activities without creating them, so this screen is built
        // from the Intent that TestBackend.next returns.
        FriendsAddActivity add = Robolectric.buildActivity(FriendsAddActivity.class,
                TestBackend.next(main, FriendsAddActivity.class)).setup().get();
        add.findViewById(R.id.iv_friend_add_search).performClick();
        FriendsAddSearchActivity search = Robolectric.buildActivity(FriendsAddSearchActivity.class,
                TestBackend.next(add, FriendsAddSearchActivity.class)).setup().get();
        EditText number = (EditText) search.findViewById(R.id.friends_add_search_edit);
        number.setText(li.mobile);
        // Triggers the search the way the keyboard's search key would, using the number just
        // typed.
        number.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestBackend.awaitPicture((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_card_portrait));
        // The card's add button is clicked only after the card's portrait has loaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_card_match).performClick();
        TestBackend.awaitToast("好友申请已发送");
        // both head pictures show on the ranking's podium
        DiscoverPaiHangbangActivity ranking = Robolectric.buildActivity(DiscoverPaiHangbangActivity.class).setup().get();
        TestBackend.awaitPicture((ImageView) ranking.findViewById(R.id.iv_discover_monibangfirst));
        TestBackend.awaitPicture((ImageView) ranking.findViewById(R.id.iv_discover_monibangsecond));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen comes prefilled with the mobile used at sign-up.
        assertEquals("13500000001", ((EditText) login.findViewById(R.id.et_mobile)).getText().toString());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("");
        login.findViewById(R.id.btn_login).performClick();
        // The empty mobile is refused with a toast that is checked at once, without waiting.
        assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13500000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.next(login, MainActivity.class);
    }

    @Test
    public void socialSignInAsksToBindAnUnknownAccount() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        // The open_id property is not set yet, so the QQ sign-in fails with Authorize fail.
        assertTrue(TestBackend.await(() -> "Authorize fail".equals(ShadowToast.getTextOfLatestToast())));
        // With an open_id the backend does not know, the login_weixin button leads to
        // SocialLoginActivity, carrying channel 1 and the same open_id.
        System.setProperty("maji.social.open_id", "qq-42");
        login.findViewById(R.id.login_weixin).performClick();
        // A one-element array lets the lambdas store the intent they found, since captured locals
        // must stay effectively final.
        final Intent[] next = new Intent[1];
        assertTrue(TestBackend.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(SocialLoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("channel", -1));
        assertEquals("qq-42", next[0].getStringExtra("open_id"));
        // binding a new phone number signs in and lands in MainActivity
        final SocialLoginActivity bind = Robolectric.buildActivity(SocialLoginActivity.class, next[0]).setup().get();
        ((EditText) bind.findViewById(R.id.et_nickname)).setText("小赵");
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13500000009");
        bind.findViewById(R.id.tv_get_verify_code).performClick();
        TestBackend.typeVerifyCode(bind, "13500000009");
        ((EditText) bind.findViewById(R.id.et_pwd)).setText("secret9");
        ((EditText) bind.findViewById(R.id.et_pwd_confirm)).setText("secret9");
        bind.findViewById(R.id.btn_next).performClick();
        // The wait passes only once the started activity is MainActivity, not just any activity.
        assertTrue(TestBackend.await(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName())));
    }

    /**
     * Measures the list 480 wide and 4000 tall so enough rows are created, then clicks the first
     * row whose tv_area_name equals name. The click goes to item_area_body when the row has one,
     * else to the row itself. Rows without that text view are skipped, and no match fails the test
     * with the name.
     */
    private static void clickRow(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView tv = (TextView) row.findViewById(R.id.tv_area_name);
            if (tv != null && name.equals(tv.getText().toString())) {
                View body = row.findViewById(R.id.item_area_body);
                (body != null ? body : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void setsTheAreaFromTheLists() throws Exception {
        // register returns the backend's JSON reply, and its access_token goes into
        // ApplicationSession before the area screen is built.
        ApplicationSession.access_token = TestBackend.register("13500000002", "secret1").getString("access_token");
        // The saved province starts empty and must read 广东 at the end.
        SharedPreferencesEditor.putString("province_name", "");
        final ModifyAreaActivity area = Robolectric.buildActivity(ModifyAreaActivity.class).setup().get();
        // The list is the first child of the first child of fl_base_content, the same path on
        // every area screen.
        final RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) area.findViewById(R.id.fl_base_content)).getChildAt(0)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Polls until the first row reads 广东 深圳; clickRowText lays the list out again on each try,
        // and located is what the poll returns.
        assertTrue(TestBackend.await(() -> { clickRowText(list); return located; }));
        // 中国 opens the province list, 广东 opens the city list, and 深圳 ends the chain.
        clickRow(list, "中国");
        Intent next = shadowOf(area).getNextStartedActivity();
        assertEquals(ModifyAreaDetailActivity.class.getName(), next.getComponent().getClassName());
        ModifyAreaDetailActivity provinces = Robolectric.buildActivity(ModifyAreaDetailActivity.class, next).setup().get();
        RecyclerView plist = (RecyclerView) ((ViewGroup) ((ViewGroup) provinces.findViewById(R.id.fl_base_content)).getChildAt(0)).getChildAt(0);
        clickRow(plist, "广东");
        next = shadowOf(provinces).getNextStartedActivity();
        ModifyAreaDetailActivity cities = Robolectric.buildActivity(ModifyAreaDetailActivity.class, next).setup().get();
        RecyclerView clist = (RecyclerView) ((ViewGroup) ((ViewGroup) cities.findViewById(R.id.fl_base_content)).getChildAt(0)).getChildAt(0);
        clickRow(clist, "深圳");
        assertTrue(cities.isFinishing());
        // The city screen finishes with RESULT_SUCCESS. The saved city is awaited, and the
        // province is checked only after that.
        assertEquals(ModifyAreaActivity.RESULT_SUCCESS, shadowOf(cities).getResultCode());
        assertTrue(TestBackend.await(() -> "深圳".equals(SharedPreferencesEditor.getString("city_name"))));
        assertEquals("广东", SharedPreferencesEditor.getString("province_name"));
    }

    /**
     * Set by clickRowText and read in the test's lambda; it keeps its last value between calls.
     */
    static boolean located;
    static void clickRowText(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        TextView tv = (TextView) list.getChildAt(0).findViewById(R.id.tv_area_name);
        System.err.println("HEADER " + tv.getText());
        // True only for exactly 广东 and 深圳 with one space between them.
        located = "广东 深圳".equals(tv.getText().toString());
    }

    @Test
    public void aSignInAnsweredWithAnHttpErrorKeepsTheScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13500000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        // every address under this base answers 404, so the reply has no body
        System.setProperty("maji.server", server.url() + "none/");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the latest dialog is no longer showing, then checks that the screen was not
        // finished.
        assertTrue(TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(login.isFinishing());
    }
}
