/*
 * Drives MainActivity's first tab against a local test server. The test seeds two users, a holding
 * for the second, a banner, and a news channel with one article whose page is read twice. It then
 * signs in as the first user through the static session and shared preferences. Once the banner,
 * the article and the other user's dynamic are shown, it follows that user from a dynamic row,
 * pulls the page to refresh and opens two entry screens.
 */
package com.obleto.maji.ui;

import static com.obleto.maji.TestBackend.awaitTrue;
import static com.obleto.maji.TestBackend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;

import example.tradeapp.TradeAppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The Discover tab, the first of the main screen, shows what the backend replacement holds. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("maji.server");
    }

    /**
     * Joins the texts of every adapter row, one line per row, inflating each with a null
     * convertView so that rows not yet laid out are included; a list with no adapter gives an
     * empty string.
     */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            all.append(TestBackend.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    @Test
    public void theDiscoverTabShowsBannersNewsAndDynamics() throws Exception {
        JSONObject me = TestBackend.register("13700000001", "pw", "赵六");
        JSONObject li = TestBackend.register("13700000002", "pw", "李四");
        TestBackend.buy(li, "600519");
        // The banner image is served by the test server itself, under its files path.
        server.publishBanner(server.url() + "files/banner.png", "https://example.com/ad");
        // The channel is created inside a new channel group, and the article is published into
        // that channel.
        int channel = server.addChannel(server.addChannelGroup("宏观", "宏观经济"), "财经早餐", "要闻");
        server.publishArticle(channel, "央行降准", "正文");
        // the article's page is opened twice (its screen's web view loads it from real_url)
        String page = call(RetrofitUtils.getApiDiscover().func_article_query(new JSONObject().put("access_token",
                me.getString("access_token")).put("channel_id", channel).toString())).getJSONArray("data_list")
                .getJSONObject(0).getString("real_url");
        for (int i = 0; i < 2; i++) {
            // Each response is closed so its connection is released before the next request.
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(page).build()).execute().close();
        }
        // The token goes into the session statics and the preferences before MainActivity is
        // built, so the screen's first requests run as this user.
        ApplicationSession.access_token = me.getString("access_token");
        ApplicationSession.userInfo.setNickname("赵六");
        SharedPreferencesEditor.writeUserInfoPreferences(RuntimeEnvironment.getApplication(), "access_token",
                me.getString("access_token"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View banners = main.findViewById(R.id.discover_roll_view_pager);
        final ListView news = (ListView) main.findViewById(R.id.lv_discover_zixun);
        final ListView dynamics = (ListView) main.findViewById(R.id.lv_discover_dongtai);
        // Waits until all three parts have loaded: the banner pager visible, the article in the
        // news list and the other user in the dynamics list.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getVisibility() == View.VISIBLE && rows(news).contains("央行降准")
                        && rows(dynamics).contains("李四");
            }
        });
        System.out.println(rows(news));
        System.out.println(rows(dynamics));
        assertTrue(rows(news).contains("财经早餐") && rows(news).contains("2人已读"));
        assertTrue(rows(dynamics).contains("贵州茅台"));
        // following 李四 from the dynamic holds when the row is bound again
        dynamics.getAdapter().getView(0, null, dynamics).findViewById(R.id.iv_discover_dongtai_guanzhu).performClick();
        TestBackend.awaitToast("订阅好友调仓动态成功");
        // The row is inflated again from the adapter, so a flag of 1 shows that the follow is kept
        // in the adapter's data and not only on the clicked view.
        assertEquals("1", ((android.widget.TextView) dynamics.getAdapter().getView(0, null, dynamics)
                .findViewById(R.id.iv_discover_dongtai_guanzhuflag)).getText().toString());

        // pulling the page down past the header refreshes it: the arrow turns, then the spinner runs
        com.obleto.maji.widget.SuperSwipeRefreshLayout swipe = (com.obleto.maji.widget.SuperSwipeRefreshLayout) main.findViewById(R.id.swipe_refresh);
        final View spinner = main.findViewById(R.id.gifview_juhua_header);
        View arrow = main.findViewById(R.id.image_view_header);
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The finger
        // goes down at y 100 and drags to 140, then 600, 500 pixels in all, which is far enough to
        // turn the arrow 180 degrees.
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 100, 140, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals(180f, arrow.getRotation(), 0.1);
        // Lifting the finger starts the refresh, and the spinner replaces the arrow.
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 30, android.view.MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, arrow.getVisibility());
        // Running the main looper two seconds ahead lets the refresh finish and hide the spinner.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, spinner.getVisibility());

        // the entries lead to the ranking, news subscriptions and matching
        main.findViewById(R.id.discover_rishouyibang).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each check sees
        // the screen its own click opened.
        assertEquals(com.obleto.maji.ui.discover.DiscoverPaiHangbangActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.discover_match).performClick();
        assertEquals(com.obleto.maji.ui.discover.DiscoverMatchYiXiaActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
