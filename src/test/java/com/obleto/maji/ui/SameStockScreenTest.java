package com.obleto.maji.ui;

import static com.obleto.maji.TestBackend.awaitTrue;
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

/** The same-stock match screen: pick a stock held, find who near holds it too. */
@RunWith(RobolectricTestRunner.class)
public class SameStockScreenTest {
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TradeAppServer.start();
        System.setProperty("maji.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("maji.server");
    }

    private static void buy(JSONObject user) throws Exception {
        JSONObject order = new JSONObject().put("busin_account", user.getString("busin_account")).put("password", "111111")
                .put("company_id", "1").put("access_token", user.getString("access_token")).put("prod_code", "600519")
                .put("aasexch_type", "A01").put("entrust_amount", "100").put("entrust_bs", 1).put("entrust_prop", "U")
                .put("entrust_type", "0").put("entrust_price", 1.0);
        assertEquals("0", call(RetrofitUtils.getApiTrade().func_entrust_save(order.toString())).getString("error_no"));
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void choosingAStockHeldFindsWhoNearHoldsItToo() throws Exception {
        JSONObject me = TestBackend.register("13700000011", "pw", "赵六");
        JSONObject li = TestBackend.register("13700000012", "pw", "李四");
        buy(me);
        buy(li);
        call(RetrofitUtils.getApiDiscover().func_query_nearby_user(new JSONObject().put("access_token", li.getString("access_token"))
                .put("user_lat", 22.5431).put("user_lng", 114.0579).put("distance", 100).toString()));
        ApplicationSession.access_token = me.getString("access_token");
        SharedPreferencesEditor.writeUserInfoPreferences(RuntimeEnvironment.getApplication(), "access_token", me.getString("access_token"));
        CompanyInfo.busin_account = me.getString("busin_account");
        CompanyInfo.pwd = "111111";
        CompanyInfo.company_id = "1";
        CompanyInfo.client_id = me.getString("busin_account");

        final DiscoverMatchXiangtongGupiaoActivity screen = Robolectric.buildActivity(DiscoverMatchXiangtongGupiaoActivity.class).setup().get();
        final android.support.v4.view.ViewPager cards = (android.support.v4.view.ViewPager) screen.findViewById(R.id.discover_match_xiangtonggupiao_viewpager);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards.getAdapter() != null && cards.getAdapter().getCount() == 1 && cards.getChildCount() > 0;
            }
        });
        System.out.println(texts(cards));
        assertTrue(texts(cards).contains("贵州茅台"));
        cards.getChildAt(0).findViewById(R.id.discover_matchxiangtonggupiao_notselect).performClick();
        final TextView find = (TextView) screen.findViewById(R.id.tv_discover_matchxiangtonggupiao_xunzhao);
        find.performClick();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.getText().toString().contains("1人");
            }
        });
        GridView found = (GridView) screen.findViewById(R.id.gv_discover_matchxiangtonggupiao_sousuojieguo);
        assertTrue(texts(found.getAdapter().getView(0, null, found)).contains("李四"));
    }
}
