/*
 * Drives the trade screens under Robolectric against a TradeAppServer that signUp starts and
 * stopServer stops around every test. Each test uses one newly registered user, whose token and
 * broker account it reuses. Tests set up server state either with direct Retrofit requests wrapped
 * by call() or through the app's own screens. The screens load their data on background requests,
 * so every check first polls with waitFor until a view, list or toast reaches the expected state,
 * then asserts.
 */
package com.obleto.maji.ui.trade;

import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.json;
import static com.obleto.maji.api.TradeTestSupport.last;
import static com.obleto.maji.api.TradeTestSupport.register;
import static com.obleto.maji.api.TradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.event.MyPositionEvent;
import com.obleto.maji.model.trade.TradeAccountModel;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.my.LoginActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.obleto.maji.ui.trade.model.CompanyModel;

import example.tradeapp.TradeAppServer;

import io.rong.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The trade screens that are in the build, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
    /**
     * Replaced before each test, so users, orders and changed passwords never carry over from one
     * test to the next.
     */
    private TradeAppServer server;
    /**
     * The signed-up user's broker account; the tests' order and balance requests pair it with the
     * password 111111, which the sign-in and order tests show the server accepts.
     */
    private String account;

    /**
     * Collects the position events posted on the default EventBus while it is registered, so a
     * test can compare the whole sequence as one list string.
     */
    public static class Events {
        final List<String> received = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEventMainThread name; each entry joins method and
         * message with a colon, in arrival order.
         */
        public void onEventMainThread(MyPositionEvent event) {
            received.add(event.getMethod() + ":" + event.getMsg());
        }
    }

    @Before
    public void signUp() throws Exception {
        server = TestBackend.start();
        JSONObject user = register("13700000001");
        // The server looks up the user of each request by its access_token, so this token is what
        // ties the tests' direct calls to the signed-up user.
        ApplicationSession.access_token = user.getString("access_token");
        ApplicationSession.user_id = user.getLong("user_id");
        account = user.getString("busin_account");
    }

    @After
    public void stopServer() {
        // @After runs even when a test fails, so the server is always stopped; the property and
        // token are cleared so the next test starts from nothing.
        server.stop();
        System.clearProperty("maji.server");
        ApplicationSession.access_token = "";
    }

    private static TextView state(TradeBrokerManageActivity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.broker_listview);
        // Builds a fresh row view from the adapter, with no recycled view, and reads its
        // broker_state label; row 0 is the first company in the list.
        return (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.broker_state);
    }

    /** Signs 13700000001 in through the sign-in screen; returns the intent of the MainActivity it starts. */
    private static Intent signIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13700000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        // A one-element array, because the lambda below cannot assign a local variable.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so it is stored on the
        // same poll that finds it; a second call would give null.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    private static TradeBrokerManageActivity brokers() throws Exception {
        final TradeBrokerManageActivity screen = Robolectric.buildActivity(TradeBrokerManageActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.broker_listview);
        // The broker list fills in after its request returns, so state() must not be called until
        // all three rows are there.
        waitFor(() -> list.getAdapter().getCount() == 3);
        return screen;
    }

    @Test
    public void signsInToTheTypedBrokerAccount() throws Exception {
        // The sign-in screen reads the broker's name from this extra.
        Intent intent = new Intent().putExtra("brokerName", "模拟证券");
        final TradeLoginActivity screen = Robolectric.buildActivity(TradeLoginActivity.class, intent).setup().get();
        View form = screen.findViewById(R.id.trade_login_layout);
        ((EditText) form.findViewById(R.id.edt_code_num)).setText(account);
        ((EditText) form.findViewById(R.id.edt_code_pwd)).setText("111111");
        form.findViewById(R.id.btn_login).performClick();
        // Ends on a toast as well as on finishing, so a refused sign-in fails the assertion at
        // once instead of waiting until waitFor gives up.
        waitFor(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bindsABrokerAccountAndSignsInToItThroughTheLoginScreen() throws Exception {
        // The login screen signs in to the typed account at company 1.
        JSONObject bound = call(RetrofitUtils.getApiTrade().func_fundaccount_bind(json("busin_account", "12345678",
                "password", "135790", "company_id", "1", "access_token", ApplicationSession.access_token)));
        // Binds 12345678 with trade password 135790 at company 1 before any screen opens, so the
        // list below already shows the account as bound.
        assertEquals("0", bound.getString("error_no"));
        TradeBrokerManageActivity list = brokers();
        // The bound company's row offers sign-in, and the next row still offers account opening.
        assertEquals("登录", state(list, 0).getText().toString());
        assertEquals("开户", state(list, 1).getText().toString());

        Events events = new Events();
        // Registered before the sign-in screen is built, so no event it posts is missed.
        EventBus.getDefault().register(events);
        try {
            Intent intent = new Intent().putExtra("brokerName", "模拟证券");
            ActivityController<TradeLoginActivity> controller =
                    Robolectric.buildActivity(TradeLoginActivity.class, intent).setup();
            final TradeLoginActivity screen = controller.get();
            View form = screen.findViewById(R.id.trade_login_layout);
            // The hint is built from the brokerName extra.
            assertEquals("输入模拟证券账号", ((EditText) form.findViewById(R.id.edt_code_num)).getHint().toString());
            ((EditText) form.findViewById(R.id.edt_code_num)).setText("12345678");
            ((EditText) form.findViewById(R.id.edt_code_pwd)).setText("000000");
            form.findViewById(R.id.btn_login).performClick();
            // showedToast checks every toast shown so far, not only the latest, so both failure
            // texts can be asserted after waiting for one of them.
            waitFor(() -> ShadowToast.showedToast("登录失败"));
            assertTrue(ShadowToast.showedToast("交易密码错误"));
            assertTrue(ShadowToast.showedToast("登录失败"));
            // A wrong password keeps the screen open so the user can retry.
            assertFalse(screen.isFinishing());

            ((EditText) form.findViewById(R.id.edt_code_pwd)).setText("135790");
            form.findViewById(R.id.btn_login).performClick();
            // The second attempt uses the password given at binding, so it succeeds and the screen
            // finishes.
            waitFor(screen::isFinishing);
            assertTrue(screen.isFinishing());
            // The event list is checked only after pause and stop have run on the finished screen.
            controller.pause().stop();
            // Two events in this order: one closing the broker list, then a sign-in result
            // carrying the account number as its message.
            assertEquals("[finish_tradeBrokerManager_activity:, login_back:12345678]", events.received.toString());
        } finally {
            // Unregistered in finally, so a failing assertion does not leave this receiver on the
            // default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
        // The broker now in use shows no label.
        assertEquals(View.GONE, state(brokers(), 0).getVisibility());
    }

    @Test
    public void thePositionsListShowsWhatWasBoughtHeaviestFirst() throws Exception {
        // Common order fields kept as a string; each order below parses its own copy, so fields
        // set on one order never reach the other.
        String base = json("busin_account", account, "password", "111111", "company_id", "1",
                "access_token", ApplicationSession.access_token, "entrust_bs", 1, "entrust_prop", "0");
        JSONObject small = new JSONObject(base).put("prod_code", "600570").put("aasexch_type", "A01")
                .put("entrust_amount", 300).put("entrust_price", last("600570", "SS"));
        JSONObject heavy = new JSONObject(base).put("prod_code", "600519").put("aasexch_type", "A01")
                .put("entrust_amount", 100).put("entrust_price", last("600519", "SS"));
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(small.toString())).getString("error_no"));
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(heavy.toString())).getString("error_no"));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final TradeMyPositionFragment positions = new TradeMyPositionFragment();
        // commitNow attaches the fragment and creates its views at once, so its list exists before
        // the query below fills it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, positions).commitNow();
        TradeAccountModel model = new TradeAccountModel();
        model.setBusin_account(account);
        model.setClient_id(account);
        model.setCompany_id("1");
        CompanyInfo.pwd = "111111"; // as sign-in sets it
        positions.queryMyPosition(model);
        // The positions arrive from a background request; the two buys above give two rows.
        waitFor(() -> positions.datas.size() == 2);

        ListView list = positions.my_position_listview;
        View first = list.getAdapter().getView(0, null, list);
        // The 100-share order is in row 0 and the 300-share order in row 1, so rows are not
        // ordered by share count.
        assertEquals("贵州茅台", ((TextView) first.findViewById(R.id.code_name)).getText().toString());
        // Only the first row has its extra info panel shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.code_info).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("600570", ((TextView) second.findViewById(R.id.stock_code)).getText().toString());
        assertEquals("XSHG.ESA", ((TextView) second.findViewById(R.id.stock_type)).getText().toString());
        // All 300 shares bought show as usable.
        assertEquals("300", ((TextView) second.findViewById(R.id.code_can_use)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.code_info).getVisibility());
    }

    @Test
    public void aPullWithMovesRefreshesTheTradeHomePageAfterATradeAndAnUpwardSwipe() throws Exception {
        // signed in through the sign-in screen, the Trade tab shows the account's start figures
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn()).setup().get();
        main.findViewById(R.id.tab_trade).performClick();
        // Runs the work the tab click posted to the main thread, so the Trade page's views and
        // first queries exist before they are read.
        ShadowLooper.idleMainLooper();
        final TextView usable = (TextView) main.findViewById(R.id.usable_value);
        final TextView marketValue = (TextView) main.findViewById(R.id.total_market_value);
        // The fresh account starts with 1000000 usable and no market value.
        waitFor(() -> "1000000.0".equals(usable.getText().toString()));
        assertEquals("0.0", marketValue.getText().toString());

        // two stocks bought meanwhile
        String base = json("busin_account", account, "password", "111111", "company_id", "1",
                "access_token", ApplicationSession.access_token, "entrust_bs", 1, "entrust_prop", "0");
        double cost = 0;
        for (String code : new String[]{"600570", "600519"}) {
            JSONObject buy = new JSONObject(base).put("prod_code", code).put("aasexch_type", "A01")
                    .put("entrust_amount", 100).put("entrust_price", last(code, "SS"));
            assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(buy.toString())).getString("error_no"));
            // Cost adds up quantity times the price each order was placed at; for example, quotes
            // of 30.00 and 1700.00 give 173000.0, so the page should then show usable 827000.0.
            cost += 100 * last(code, "SS");
        }
        final ListView positions = (ListView) main.findViewById(R.id.my_position_listview);
        // The orders were placed behind the page's back, so it shows no positions until it is
        // refreshed.
        assertEquals(0, positions.getAdapter().getCount());

        // a finger swipes the page up at its end, then pulls it down (down, moves, up) from its top
        View page = main.findViewById(R.id.refresh);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + page.getWidth() / 2f;
        for (int dy : new int[] {-40, 40}) {
            // The first gesture starts 50 px above the page's bottom and moves up 10 times by 40
            // px; the second starts 50 px below its top and moves 400 px down. Moves are 16 ms
            // apart and each gesture lifts at 200 ms.
            float y = at[1] + (dy < 0 ? page.getHeight() - 50 : 50);
            long time = SystemClock.uptimeMillis();
            main.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                main.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y + i * dy, 0));
            }
            main.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + 10 * dy, 0));
        }
        // Waits until both the positions list and the market value change, since each comes from
        // its own query.
        waitFor(() -> positions.getAdapter().getCount() == 2 && !"0.0".equals(marketValue.getText().toString()));
        // The page shows two-decimal values as String.valueOf of a double, so the expected text is
        // built the same way.
        assertEquals(String.valueOf(Arith.roundByScale(cost, 2)), marketValue.getText().toString());
        assertEquals(String.valueOf(Arith.roundByScale(1000000 - cost, 2)), usable.getText().toString());
        assertEquals(2, positions.getAdapter().getCount());
    }

    @Test
    public void changesTheTradePasswordThroughItsScreenAndTheTradeTabGoesOnWithTheNewOne() throws Exception {
        // Signs in first; the intent is kept and used later to open MainActivity as that sign-in
        // would.
        Intent signedIn = signIn();

        CompanyModel companies = new Gson().fromJson(call(RetrofitUtils.getApiTrade().func_company_query(
                json("access_token", ApplicationSession.access_token))).toString(), CompanyModel.class);
        // Row 0 of the company query is the company where the user's account is held, as the next
        // assertion checks.
        CompanyModel.DataListBean simulated = companies.getData_list().get(0);
        assertEquals(account, simulated.getFund_account_no());

        Intent intent = new Intent().putExtra("companyModel", simulated);
        TradeUpdatePwdActivity screen = Robolectric.buildActivity(TradeUpdatePwdActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_old_pwd)).setText("111111");
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("222222");
        ((EditText) screen.findViewById(R.id.et_compare_new_pwd)).setText("222223");
        screen.findViewById(R.id.bt_compare_pwd).performClick();
        // The mismatch is caught on the screen itself, so the toast is there at once with no wait.
        assertEquals("新密码跟确认密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_compare_new_pwd)).setText("222222");
        screen.findViewById(R.id.bt_compare_pwd).performClick();
        final String changed = json("busin_account", account, "password", "222222", "company_id", "1",
                "access_token", ApplicationSession.access_token);
        // The password change runs in the background; polling a balance query with the new
        // password tells when it has taken effect.
        waitFor(() -> "0".equals(call(RetrofitUtils.getApiTrade().func_balanceall_qry(changed)).getString("error_no")));
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_balanceall_qry(changed)).getString("error_no"));
        // After the change, the old password is refused with this error number.
        assertEquals("30002", call(RetrofitUtils.getApiTrade().func_balanceall_qry(json("busin_account", account,
                "password", "111111", "company_id", "1", "access_token", ApplicationSession.access_token)))
                .getString("error_no"));

        // the Trade tab's fund and position queries send the new password
        JSONObject buy = new JSONObject(changed).put("entrust_bs", 1).put("entrust_prop", "0").put("prod_code", "600570")
                .put("aasexch_type", "A01").put("entrust_amount", 100).put("entrust_price", last("600570", "SS"));
        // The order carries the new password, so its success also proves the change took effect.
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(buy.toString())).getString("error_no"));
        // The Trade tab's own fund and position queries must now send the new password for the
        // page to fill in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signedIn).setup().get();
        main.findViewById(R.id.tab_trade).performClick();
        ShadowLooper.idleMainLooper();
        final TextView usable = (TextView) main.findViewById(R.id.usable_value);
        final ListView positions = (ListView) main.findViewById(R.id.my_position_listview);
        waitFor(() -> positions.getAdapter().getCount() == 1 && !"0.0".equals(usable.getText().toString()));
        assertEquals(1, positions.getAdapter().getCount());
        // Usable funds drop by exactly the one order's cost, 100 times the last quote.
        assertEquals(String.valueOf(Arith.roundByScale(1000000 - 100 * last("600570", "SS"), 2)), usable.getText().toString());
    }
}
