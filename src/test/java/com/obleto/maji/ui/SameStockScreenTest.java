/*
 * Drives the same-stock match screen against a local test server and a quote server. The first
 * user holds two stocks, while the second holds one of them and sends a position through the
 * nearby-user query. The app's static state is set for the first user before the screen is built.
 * page() and sectors() find a stock's card in the ViewPager and read its visible sector labels, so
 * the test can wait until both cards are loaded before choosing stocks and searching.
 */
package com.obleto.maji.ui;

import static com.obleto.maji.TestBackend.awaitTrue;
import static com.obleto.maji.TestBackend.buy;
import static com.obleto.maji.TestBackend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.discover.DiscoverMatchXiangtongGupiaoActivity;
import com.obleto.maji.ui.trade.model.CompanyInfo;
import com.wellebex.quoteserver.QuoteServer;

import example.tradeapp.TradeAppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The same-stock match screen: the stocks held with their sectors; pick one, find who near holds it too. */
@RunWith(RobolectricTestRunner.class)
public class SameStockScreenTest {
    private TradeAppServer server;
    /**
     * The quote server's port, kept so teardown can stop the same server startQuotes() began.
     */
    private int quotePort;

    @Before
    public void startServers() throws Exception {
        server = TestBackend.start();
        quotePort = TestBackend.startQuotes();
    }

    @After
    public void stopServers() {
        server.stop();
        QuoteServer.stop(quotePort);
        System.clearProperty("maji.server");
        // The quote host and port properties are cleared along with the server's, so later tests
        // start without them.
        System.clearProperty("maji.quote.host");
        System.clearProperty("maji.quote.port");
    }

    /** The page of the stock of this name, or null. */
    private static View page(ViewGroup cards, String name) {
        // Only the cards the ViewPager has created so far are its children, so a card not yet made
        // also gives null.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView stock = (TextView) cards.getChildAt(i).findViewById(R.id.tv_discover_matchxiangtonggupiao_name);
            if (name.equals(stock.getText().toString())) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    /** The sector labels a page shows, or null before the page and its answer are there. */
    private static String sectors(View page) {
        // An empty first label means the sectors have not arrived yet, which is reported as null,
        // the same as a missing page.
        if (page == null || ((TextView) page.findViewById(R.id.tv_bk_name1)).length() == 0) {
            return null;
        }
        StringBuilder shown = new StringBuilder();
        // Visible labels are joined with a trailing bar, so a card with two sectors reads A|B| and
        // a hidden third label adds nothing.
        for (int id : new int[]{R.id.tv_bk_name1, R.id.tv_bk_name2, R.id.tv_bk_name3}) {
            TextView label = (TextView) page.findViewById(id);
            if (label.getVisibility() == View.VISIBLE) {
                shown.append(label.getText()).append("|");
            }
        }
        return shown.toString();
    }

    @Test
    public void eachStockHeldShowsItsOwnSectorsAndChoosingOneFindsWhoNearHoldsItToo() throws Exception {
        JSONObject me = TestBackend.register("13700000011", "pw", "赵六");
        JSONObject li = TestBackend.register("13700000012", "pw", "李四");
        buy(me, "600519");
        buy(me, "600570");
        buy(li, "600519");
        // The second user's nearby query carries a position, by which the later search is expected
        // to find that user near the first.
        call(RetrofitUtils.getApiDiscover().func_query_nearby_user(new JSONObject().put("access_token", li.getString("access_token"))
                .put("user_lat", 22.5431).put("user_lng", 114.0579).put("distance", 100).toString()));
        ApplicationSession.access_token = me.getString("access_token");
        SharedPreferencesEditor.writeUserInfoPreferences(RuntimeEnvironment.getApplication(), "access_token", me.getString("access_token"));
        // CompanyInfo is set to the simulated account used in the trade tests: the user's own
        // account number, password 111111, company 1, and the account number again as client_id.
        CompanyInfo.busin_account = me.getString("busin_account");
        CompanyInfo.pwd = "111111";
        CompanyInfo.company_id = "1";
        CompanyInfo.client_id = me.getString("busin_account");

        final DiscoverMatchXiangtongGupiaoActivity screen = Robolectric.buildActivity(DiscoverMatchXiangtongGupiaoActivity.class).setup().get();
        final android.support.v4.view.ViewPager cards = (android.support.v4.view.ViewPager) screen.findViewById(R.id.discover_match_xiangtonggupiao_viewpager);
        // Waits for an adapter and for both held stocks' cards to show their sectors.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter() != null && sectors(page(cards, "贵州茅台")) != null
                        && sectors(page(cards, "示例软件")) != null;
            }
        });
        // each stock's page shows its own sectors
        assertEquals("酿酒行业|沪股通|大盘蓝筹|", sectors(page(cards, "贵州茅台")));
        assertEquals("软件服务|沪股通|", sectors(page(cards, "示例软件")));
        // Tapping a card's not-selected area selects that stock; the find button then runs the
        // search, and its text reports the count found.
        page(cards, "贵州茅台").findViewById(R.id.discover_matchxiangtonggupiao_notselect).performClick();
        final TextView find = (TextView) screen.findViewById(R.id.tv_discover_matchxiangtonggupiao_xunzhao);
        find.performClick();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.getText().toString().contains("1人");
            }
        });
        GridView found = (GridView) screen.findViewById(R.id.gv_discover_matchxiangtonggupiao_sousuojieguo);
        // The first result cell, inflated from the adapter, must show the second user.
        assertTrue(TestBackend.texts(found.getAdapter().getView(0, null, found)).toString().contains("李四"));

        // 李四 stops being found by location; a search with 示例软件 added finds no one
        call(RetrofitUtils.getApiSettings().updateUserSettings(new JSONObject().put("access_token", li.getString("access_token"))
                .put("setting_key", "customsetting.active_location").put("setting_value", "0").toString()));
        // With the second stock added to the selection, searching again ends with an empty result
        // list.
        page(cards, "示例软件").findViewById(R.id.discover_matchxiangtonggupiao_notselect).performClick();
        find.performClick();
        awaitTrue(() -> "共找到找到0人".equals(find.getText().toString()));
        assertEquals(0, found.getAdapter().getCount());
    }

}
