/*
 * Robolectric tests that drive the discover screens against a backend server started fresh for
 * each test: banners, news and friends' trade dynamics, channel subscriptions, the income ranking,
 * nearby and same-stock matching, face-to-face matching and pass codes. Each test creates users on
 * the server and seeds data through server helpers or direct API calls such as buy. It then signs
 * one user in with signIn and builds an activity, waiting on awaitTrue and awaitToast for its
 * asynchronous loads. startServer and stopServer bracket every test, and the location system
 * properties they manage are the position the screens report. The rows and list helpers flatten
 * list adapters into strings that can be compared.
 */
package com.obleto.maji.ui.discover;

import static com.obleto.maji.TestBackend.awaitToast;
import static com.obleto.maji.TestBackend.awaitTrue;
import static com.obleto.maji.TestBackend.call;
import static com.obleto.maji.TestBackend.json;
import static com.obleto.maji.TestBackend.texts;
import static com.obleto.maji.TestBackend.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend.User;
import com.obleto.maji.TestBackend;
import com.obleto.maji.api.ApiDiscover;
import com.obleto.maji.api.RetrofitUtils;
import com.obleto.maji.rong.FriendsModel;
import com.obleto.maji.tools.DataUtil;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.friends.FriendsInit;
import com.obleto.maji.ui.friends.MatchNewGotActivity;

import example.tradeapp.TradeAppServer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The discover screens against the backend replacement, as users who signed up there; positions
 * come from the Baidu location stand-in's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Started anew by startServer before each test and stopped by stopServer after it, so no test
     * sees another test's users, channels or orders.
     */
    private TradeAppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
        // Shenzhen coordinates that the location code reports as the device position; the nearby
        // test moves the latitude mid-test and then restores it.
        System.setProperty("maji.location.lat", "22.5431");
        System.setProperty("maji.location.lng", "114.0579");
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties last for the whole JVM, so each one is cleared here; otherwise a value
        // left by one test would carry into the next test in the same run.
        System.clearProperty("maji.server");
        System.clearProperty("maji.location.lat");
        System.clearProperty("maji.location.lng");
    }

    // ---- users ----

    /** Signs the user in as the sign-in screen leaves it: session, stored token, friends, IM. */
    private static void signIn(final User user) throws Exception {
        // The previous user's local data and IM session are dropped first, because several tests
        // sign in two users one after the other in the same process.
        DataUtil.cleanDatas();
        RongIM.getInstance().logout();
        ApplicationSession.access_token = user.token;
        ApplicationSession.user_id = Long.parseLong(user.id);
        ApplicationSession.userInfo.setNickname(user.name);
        ApplicationSession.userInfo.setUser_head_pic("");
        // The token is also stored in preferences because screens read it from there; the
        // subscription test overwrites this entry with "gone" to produce an expired sign-in.
        SharedPreferencesEditor.writeUserInfoPreferences(RuntimeEnvironment.getApplication(), "access_token", user.token);
        // Loads the friend list for this user, which later isFriend checks on FriendsModel depend
        // on.
        FriendsInit.friendsQuery();
        FriendsInit.connectRong(user.rongToken);
        // connectRong completes asynchronously, so this polls until the IM client reports this
        // user's id; a screen built before that point could act for the previous user.
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user.id.equals(RongIMClient.getInstance().getCurrentUserId());
            }
        });
    }

    /** The texts of a list's rows, one string per row. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Returns an empty list while no adapter is set, so awaitTrue polls can call this before
        // the screen's data has arrived.
        if (list.getAdapter() == null) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is bound fresh with a null convertView, and its visible texts are joined
            // with "|"; an empty text leaves two bars side by side, as in "财经早餐||0|人订阅|未订阅".
            rows.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    private void buy(User user, String code, int amount) throws Exception {
        // "U" is not "0", so the other overload sends a market order; the price 1.0 is still sent
        // with it.
        buy(user, code, amount, "U", 1.0);
    }

    /** A buy: entrust_prop "0" a limit order at the price, another a market order. */
    private void buy(User user, String code, int amount, String prop, double price) throws Exception {
        // The order is sent through the trade API under the user's account and token; entrust_prop
        // and entrust_price come straight from the caller.
        JSONObject answer = call(RetrofitUtils.getApiTrade().func_entrust_save(json("busin_account", user.account,
                "password", "111111", "company_id", "1", "access_token", user.token, "prod_code", code,
                "aasexch_type", "A01", "entrust_amount", "" + amount, "entrust_bs", 1, "entrust_prop", prop,
                "entrust_type", "0", "entrust_price", price)));
        // error_no "0" is the success code, so a rejected order fails the test here rather than
        // later, when the ranking or dynamics turn out empty.
        assertEquals("0", answer.getString("error_no"));
    }

    /** Whether the address answers with a PNG picture. */
    private static boolean servesPicture(String url) throws Exception {
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        byte[] png = response.body().bytes();
        // A PNG file starts with one non-ASCII byte followed by "PNG", so bytes 1 to 3 are
        // compared; requiring more than 8 bytes rules out a body that holds only the 8-byte
        // signature or less.
        return response.code() == 200 && png.length > 8 && new String(png, 1, 3, "US-ASCII").equals("PNG");
    }

    // ---- jobs ----

    @Test
    public void bannersNewsAndDynamicsComeFromTheBackend() throws Exception {
        User zhao = user("13900000001", "赵六");
        User li = user("13900000002", "李四");
        // The banner's picture is hosted on the test server, and its click target is the link that
        // the query must return.
        server.publishBanner(server.url() + "files/banner.png", "https://example.com/ad");
        int group = server.addChannelGroup("宏观", "宏观经济");
        int channel = server.addChannel(group, "财经早餐", "每天早上的财经要闻");
        server.publishArticle(channel, "央行降准", "央行宣布下调存款准备金率。");
        // 李四's trade is what makes a transfer dynamic appear for 赵六 below.
        buy(li, "600519", 100);

        ApiDiscover api = RetrofitUtils.getApiDiscover();
        JSONArray banners = call(api.func_banner_query(json("access_token", zhao.token))).getJSONArray("data_list");
        assertEquals("https://example.com/ad", banners.getJSONObject(0).getString("banner_url"));
        JSONArray news = call(api.func_latest_information_query(json("access_token", zhao.token))).getJSONArray("data_list");
        assertEquals("央行降准", news.getJSONObject(0).getString("article_title"));
        assertEquals("财经早餐", news.getJSONObject(0).getString("channel_title"));
        JSONObject dynamics = call(api.func_latest_dynamic_query(json("access_token", zhao.token, "request_num", 50)));
        // The first trade dynamic is 李四's buy; its stock name is looked up from the code 600519.
        JSONObject trade = dynamics.getJSONObject("transfer_info").getJSONArray("transfer_vos").getJSONObject(0);
        assertEquals("李四", trade.getString("nick_name"));
        assertEquals("贵州茅台", trade.getJSONArray("user_transfer_vos").getJSONObject(0).getString("stock_name"));
        // "0" means 赵六 has not subscribed to 李四's trade news yet.
        assertEquals("0", trade.getString("transfer_subscribed"));
        // subscribing to 李四's news (as the dynamic's follow button does) marks the dynamic
        call(RetrofitUtils.getApiFri().setSetting(json("access_token", zhao.token, "setting_key", "friendsetting.subscribed",
                "setting_value", "1", "to_user_id", li.id)));
        // The setting written just before turns the same field to "1" on the next query.
        assertEquals("1", call(api.func_latest_dynamic_query(json("access_token", zhao.token, "request_num", 50)))
                .getJSONObject("transfer_info").getJSONArray("transfer_vos").getJSONObject(0).getString("transfer_subscribed"));
        // unfollowed from its row on the more-dynamics screen, the row bound again shows it so
        signIn(zhao);
        DiscoverGetMoreDynamicActivity more = Robolectric.buildActivity(DiscoverGetMoreDynamicActivity.class).setup().get();
        final ListView moreList = (ListView) more.findViewById(R.id.lv_getmore_dynamic);
        awaitTrue(() -> rows(moreList).size() == 1);
        // Because 赵六 is now subscribed, clicking the follow icon on a freshly bound row
        // unsubscribes, which the toast confirms.
        moreList.getAdapter().getView(0, null, moreList).findViewById(R.id.iv_discover_dongtai_guanzhu).performClick();
        awaitToast("取消订阅好友调仓动态成功");
        // A second getView reads the adapter's data again, so "0" here shows that the row's model
        // changed, not only the clicked view.
        assertEquals("0", ((TextView) moreList.getAdapter().getView(0, null, moreList)
                .findViewById(R.id.iv_discover_dongtai_guanzhuflag)).getText().toString());
        // the article's page is served at its real_url
        JSONObject article = call(api.func_article_query(json("access_token", zhao.token, "channel_id", channel)))
                .getJSONArray("data_list").getJSONObject(0);
        // The page at real_url is fetched over HTTP and decoded as UTF-8, and the article body
        // text must appear in it.
        assertTrue(new String(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(article.getString("real_url")).build()).execute().body().bytes(), "UTF-8").contains("下调存款准备金率"));
        // the pictures of news kinds, channels, articles and brokers are served
        assertTrue(servesPicture(call(api.func_channel_class_query(json("access_token", zhao.token)))
                .getJSONArray("data_list").getJSONObject(1).getString("group_avastar")));
        assertTrue(servesPicture(news.getJSONObject(0).getString("channel_avastar")));
        assertTrue(servesPicture(article.getJSONObject("abstract_text").getJSONArray("pictures").getJSONObject(0)
                .getString("pic_url")));
        // The first broker company's avatar is checked the same way.
        assertTrue(servesPicture(call(RetrofitUtils.getApiTrade().func_company_query(json("access_token", zhao.token)))
                .getJSONArray("data_list").getJSONObject(0).getString("company_avastar")));
        // an expired sign-in gets the code that sends the app back to sign-in
        assertEquals("20", call(api.func_banner_query(json("access_token", "gone"))).getString("error_no"));
    }

    @Test
    public void aSubscribedChannelIsListedAmongTheSubscribed() throws Exception {
        User zhao = user("13900000011", "赵六");
        // Two channels share one group, and only the second one has an article, so the first row's
        // latest-article field is empty.
        int group = server.addChannelGroup("宏观", "宏观经济");
        server.addChannel(group, "财经早餐", "每天早上的财经要闻");
        int channel = server.addChannel(group, "政策解读", "政策的来龙去脉");
        server.publishArticle(channel, "新规出台", "正文");
        signIn(zhao);

        org.robolectric.android.controller.ActivityController<DiscoverZiXunDingYueActivity> kindsScreen =
                Robolectric.buildActivity(DiscoverZiXunDingYueActivity.class).setup();
        DiscoverZiXunDingYueActivity kinds = kindsScreen.get();
        final android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) kinds.findViewById(R.id.discover_zixundingyue_list_viewpager);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The pager must have exactly two pages, the user's subscriptions and the one
                // group, and the group's list must hold both channels.
                return pages.getAdapter() != null && pages.getAdapter().getCount() == 2
                        && rows(list(pages, 1)).size() == 2;
            }
        });
        assertEquals("我的订阅", pages.getAdapter().getPageTitle(0).toString());
        assertEquals("宏观", pages.getAdapter().getPageTitle(1).toString());
        assertTrue(rows(list(pages, 0)).isEmpty());
        List<String> channels = rows(list(pages, 1));
        // Row fields in order: channel name, latest article title, subscriber count, the "人订阅"
        // label, and the subscription state.
        assertEquals("财经早餐||0|人订阅|未订阅", channels.get(0));
        assertEquals("政策解读|新规出台|0|人订阅|未订阅", channels.get(1));

        // subscribe to 政策解读 from its row
        ListView macro = list(pages, 1);
        // The bound row is kept so both the clicked view and a fresh rebind can be checked after
        // subscribing.
        View row = macro.getAdapter().getView(1, null, macro);
        row.findViewById(R.id.iv_discover_zixundingyue_quanbu_guanzhu).performClick();
        awaitToast("订阅成功");
        assertEquals("已订阅", ((TextView) row.findViewById(R.id.tv_discover_zixundingyue_quanbu_guanzhu)).getText().toString());
        // Rebinding shows the adapter's data was updated along with the clicked view.
        assertEquals("已订阅", ((TextView) macro.getAdapter().getView(1, null, macro)
                .findViewById(R.id.tv_discover_zixundingyue_quanbu_guanzhu)).getText().toString());
        // resumed with an expired sign-in, the emptied card pager lays out again
        SharedPreferencesEditor.writeUserInfoPreferences(RuntimeEnvironment.getApplication(), "access_token", "gone");
        kindsScreen.pause().resume();
        awaitToast("登录已失效，请重新登录");
        // A layout pass is forced on the card pager after the failed reload, and the looper is run
        // so it completes; the test only needs this to finish without an exception.
        kinds.findViewById(R.id.discover_match_zixundingyue_viewpager).requestLayout();
        ShadowLooper.idleMainLooper();
        // The real token is restored so the screens built next load normally.
        SharedPreferencesEditor.writeUserInfoPreferences(RuntimeEnvironment.getApplication(), "access_token", zhao.token);

        // opened again, the subscribed kind lists it
        DiscoverZiXunDingYueActivity again = Robolectric.buildActivity(DiscoverZiXunDingYueActivity.class).setup().get();
        final android.support.v4.view.ViewPager pages2 = (android.support.v4.view.ViewPager) again.findViewById(R.id.discover_zixundingyue_list_viewpager);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages2.getAdapter() != null && pages2.getAdapter().getCount() == 2
                        && rows(list(pages2, 0)).size() == 1;
            }
        });
        // The subscriber count is now 1 and the channel sits under 我的订阅.
        assertEquals("政策解读|新规出台|1|人订阅|已订阅", rows(list(pages2, 0)).get(0));

        // the channel's own page shows it subscribed, so its push switch can be turned on
        android.content.Intent open = new android.content.Intent(RuntimeEnvironment.getApplication(), DiscoverInfoActivity.class);
        open.putExtra("channel_id", channel);
        final DiscoverInfoActivity info = Robolectric.buildActivity(DiscoverInfoActivity.class, open).setup().get();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The follower count reads "1人关注" once the channel's details have loaded.
                return "1人关注".equals(((TextView) info.findViewById(R.id.tv_mGuanZhuNum)).getText().toString());
            }
        });
        // The push switch row is visible because 赵六 is subscribed to this channel.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_info_shifoutuisong).getVisibility());
        // its article opens on its page
        final ListView articles = (ListView) info.findViewById(R.id.lv_discover_info);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return articles.getAdapter() != null && articles.getAdapter().getCount() == 1;
            }
        });
        // an upvote from its row holds when the row is bound again
        articles.getAdapter().getView(0, null, articles).findViewById(R.id.iv_discover_info_dianzan).performClick();
        awaitToast("点赞成功");
        assertEquals("1", ((TextView) articles.getAdapter().getView(0, null, articles)
                .findViewById(R.id.tv_discover_info_dianzanrenshu)).getText().toString());
        articles.getAdapter().getView(0, null, articles).findViewById(R.id.layout_info_detail).performClick();
        // The click starts the detail activity; Robolectric records its intent instead of
        // launching it.
        android.content.Intent page = org.robolectric.Shadows.shadowOf(info).getNextStartedActivity();
        assertEquals(DiscoverInfoDetailActivity.class.getName(), page.getComponent().getClassName());
        // Article pages are served from the test server's files path under names that begin with
        // "article-".
        assertTrue(page.getStringExtra("article_Url").startsWith(server.url() + "files/article-"));
        DiscoverInfoDetailActivity detail = Robolectric.buildActivity(DiscoverInfoDetailActivity.class, page).setup().get();
        // The detail screen loads the URL it was given into its WebView unchanged.
        assertEquals(page.getStringExtra("article_Url"),
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_discover_info_detail)).getLastLoadedUrl());
        // openInfoPush is called directly; it succeeds while 赵六 is subscribed.
        info.openInfoPush();
        awaitToast("打开推送成功");
        // unsubscribed, pushing is refused
        call(RetrofitUtils.getApiDiscover().func_channel_unsubscribe(json("access_token", zhao.token, "channel_id", channel)));
        info.openInfoPush();
        awaitToast("打开推送失败");
    }

    private static ListView list(android.support.v4.view.ViewPager pages, int page) {
        // Each page of this pager is a fragment that holds a list with id listview.
        android.support.v4.app.FragmentPagerAdapter adapter = (android.support.v4.app.FragmentPagerAdapter) pages.getAdapter();
        View view = adapter.getItem(page).getView();
        // Before a page's fragment has created its view, an empty ListView without an adapter is
        // returned, so rows() gives an empty list and polls keep waiting.
        return view == null ? new ListView(RuntimeEnvironment.getApplication()) : (ListView) view.findViewById(R.id.listview);
    }

    @Test
    public void theRankingListsTheSimulatedAccountsByIncome() throws Exception {
        User zhao = user("13900000021", "赵六");
        User li = user("13900000022", "李四");
        // 李四 bids 10 above the last price and pays that; 赵六 buys at the last price
        buy(li, "600519", 100, "0", com.obleto.maji.api.TradeTestSupport.last("600519", "SS") + 10);
        // A market buy at the last price leaves 赵六's income at 0.0%, which ranks above 李四's -0.1%.
        buy(zhao, "600519", 100);
        signIn(zhao);

        final DiscoverPaiHangbangActivity ranking = Robolectric.buildActivity(DiscoverPaiHangbangActivity.class).setup().get();
        final ListView list = (ListView) ranking.findViewById(R.id.discover_monibang_listview);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // 赵六 ranks first because 0.0% is higher than -0.1%.
        assertEquals("我的排名：1", ((TextView) ranking.findViewById(R.id.tv_discover_monibangfragment_wodepaiming)).getText().toString());
        // the podium names the first two
        assertEquals("赵六", ((TextView) ranking.findViewById(R.id.tv_discover_firstname)).getText().toString());
        assertEquals("李四", ((TextView) ranking.findViewById(R.id.tv_discover_secondname)).getText().toString());
        // 李四 lost 1000 of 1000000
        List<String> rows = rows(list);
        assertTrue(rows.get(0), rows.get(0).contains("赵六") && rows.get(0).contains("0.0%"));
        assertTrue(rows.get(1), rows.get(1).contains("李四") && rows.get(1).contains("-0.1%"));
        // a like from 李四's row holds when the row is bound again
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_discover_rank_dianzan).performClick();
        awaitToast("点赞成功");
        assertEquals("1", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_discover_item_paihangbang_zuanshinum)).getText().toString());

        // one upvote per user, and it can be taken back
        ApiDiscover api = RetrofitUtils.getApiDiscover();
        // Liking twice must still leave a single upvote from 赵六.
        for (int i = 0; i < 2; i++) {
            call(api.func_income_ranking_like(json("access_token", zhao.token, "to_user_id", li.id, "upvote_flag", "1")));
        }
        JSONObject liRow = rankRow(call(api.func_income_ratio_ranking(json("access_token", zhao.token, "simulated", "1"))), li.id);
        assertEquals(1, liRow.getInt("upvote_count"));
        assertEquals("1", liRow.getString("upvote_status"));
        // In 李四's own ranking query, my_upvote_count gives the upvotes he has received.
        assertEquals(1, call(api.func_income_ratio_ranking(json("access_token", li.token, "simulated", "1")))
                .getInt("my_upvote_count"));
        // upvote_flag "0" takes the upvote back, bringing the count and status back to 0.
        call(api.func_income_ranking_like(json("access_token", zhao.token, "to_user_id", li.id, "upvote_flag", "0")));
        liRow = rankRow(call(api.func_income_ratio_ranking(json("access_token", zhao.token, "simulated", "1"))), li.id);
        assertEquals(0, liRow.getInt("upvote_count"));
        assertEquals("0", liRow.getString("upvote_status"));

        // the real-account ranking: no one has a broker account
        ranking.findViewById(R.id.tv_discover_shipanbang).performClick();
        ShadowLooper.idleMainLooper();
        final TextView realRank = (TextView) ranking.findViewById(R.id.tv_discover_shipanbang_wodepaiming);
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no broker accounts, nobody is on this list, so 赵六 sees "未上榜".
                return "我的排名：未上榜".equals(realRank.getText().toString());
            }
        });
    }

    private static JSONObject rankRow(JSONObject ranking, String userId) throws Exception {
        // Rows are searched by user_id, so the check does not depend on rank order; a missing user
        // fails with that id in the message.
        JSONArray rows = ranking.getJSONArray("data_list");
        for (int i = 0; i < rows.length(); i++) {
            if (userId.equals(rows.getJSONObject(i).getString("user_id"))) {
                return rows.getJSONObject(i);
            }
        }
        throw new AssertionError(userId + " not ranked");
    }

    @Test
    public void twoUsersNearTheSetPositionFindEachOtherNearbyAndByTheSameStock() throws Exception {
        User zhao = user("13900000031", "赵六");
        User li = user("13900000032", "李四");
        User wang = user("13900000033", "王五");
        buy(li, "600519", 100);
        buy(wang, "600519", 100);
        // 王五 searches from Beijing, out of range
        call(RetrofitUtils.getApiDiscover().func_query_nearby_user(json("access_token", wang.token,
                "user_lat", 39.9042, "user_lng", 116.4074, "distance", 10000)));

        // 赵六 looks first: no one near yet
        signIn(zhao);
        final DiscoverMatchFujinderenActivity first = Robolectric.buildActivity(DiscoverMatchFujinderenActivity.class).setup().get();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At this point 李四 has reported no position and 王五 is in Beijing, so 赵六 gets the
                // no-one-found tip.
                return first.findViewById(R.id.tv_findnoperson_tips).getVisibility() == View.VISIBLE;
            }
        });

        // 李四, a few hundred metres away, finds 赵六
        System.setProperty("maji.location.lat", "22.5450");
        // 李四's screen searches from the moved latitude and records his position there.
        signIn(li);
        final DiscoverMatchFujinderenActivity second = Robolectric.buildActivity(DiscoverMatchFujinderenActivity.class).setup().get();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return second.findViewById(R.id.layout_wushiormatch).getVisibility() == View.VISIBLE;
            }
        });
        android.support.v4.view.ViewPager cards = (android.support.v4.view.ViewPager) second.findViewById(R.id.discover_match_haoyou_viewpager);
        // Only 赵六 is within range of 李四, so the pager holds exactly one card.
        assertEquals(1, cards.getAdapter().getCount());
        assertTrue(texts(cards).contains("赵六"));
        // 赵六 holds no stock, so his card shows none as his main holding.
        assertTrue(texts(cards).contains("重仓股票：无"));

        // 赵六 looks again and finds 李四 with the stock 李四 holds
        System.setProperty("maji.location.lat", "22.5431");
        JSONArray near = call(RetrofitUtils.getApiDiscover().func_query_nearby_user(json("access_token", zhao.token,
                "user_lat", 22.5431, "user_lng", 114.0579, "distance", 10000))).getJSONArray("data_list");
        assertEquals(1, near.length());
        assertEquals("李四", near.getJSONObject(0).getString("nick_name"));
        // The result carries the stock 李四 holds, 600519.
        assertEquals("600519", near.getJSONObject(0).getString("stock_code"));
        // face to face (100 m) 李四 is too far
        assertEquals(0, call(RetrofitUtils.getApiDiscover().func_query_nearby_user(json("access_token", zhao.token,
                "user_lat", 22.5431, "user_lng", 114.0579, "distance", 100))).getJSONArray("data_list").length());

        // the same stock: 李四 holds 贵州茅台 (王五 too, but far away); no one near holds 示例软件
        ApiDiscover api = RetrofitUtils.getApiDiscover();
        // The stock match takes a list of codes and returns nearby users holding any of them; 王五
        // holds 600519 too but is excluded by distance.
        JSONArray same = call(api.func_match_stock_position(json("access_token", zhao.token, "user_lat", 22.5431,
                "user_lng", 114.0579, "distance", 10000, "user_stockcodes", new JSONArray().put("600519"))))
                .getJSONArray("data_list");
        assertEquals(1, same.length());
        assertEquals(li.id, same.getJSONObject(0).getString("user_id"));
        assertEquals(0, call(api.func_match_stock_position(json("access_token", zhao.token, "user_lat", 22.5431,
                "user_lng", 114.0579, "distance", 10000, "user_stockcodes", new JSONArray().put("600570"))))
                .getJSONArray("data_list").length());

        // 李四 turns off being found by location
        call(RetrofitUtils.getApiSettings().updateUserSettings(json("access_token", li.token,
                "setting_key", "customsetting.active_location", "setting_value", "0")));
        assertEquals(0, call(api.func_query_nearby_user(json("access_token", zhao.token, "user_lat", 22.5431,
                "user_lng", 114.0579, "distance", 10000))).getJSONArray("data_list").length());
    }

    @Test
    public void holdingThePhoneButtonFindsWhoIsStandingNextToYouAndAddsThemAsFriend() throws Exception {
        User zhao = user("13900000051", "赵六");
        User li = user("13900000052", "李四");
        // 李四 is a few metres away
        call(RetrofitUtils.getApiDiscover().func_query_nearby_user(json("access_token", li.token,
                "user_lat", 22.54312, "user_lng", 114.05791, "distance", 100)));
        signIn(zhao);

        final DiscoverMatchMianDuiMianActivity face = Robolectric.buildActivity(DiscoverMatchMianDuiMianActivity.class).setup().get();
        View button = face.findViewById(R.id.iv_discover_match_shouji_anniudian);
        // A press on the button starts the search, which the running ripple confirms.
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(((com.obleto.maji.tools.RippleBackground) face.findViewById(R.id.layout_discover_mianduimian_ripplebg))
                .isRippleAnimationRunning());
        // The clock is advanced three seconds so the delayed work of the held press runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // first use: the location permissions are asked for, and granted
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(face).getLastRequestedPermission();
        // All four permissions are requested together, in this order, on first use.
        assertEquals(java.util.Arrays.asList(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE),
                java.util.Arrays.asList(asked.requestedPermissions));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // 0 is PERMISSION_GRANTED, one result for each of the four requested permissions.
        face.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0, 0});
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return face.findViewById(R.id.discover_match_mianduimian_container).getVisibility() == View.VISIBLE;
            }
        });
        // When the search finishes, the check mark shows and the ripple stops.
        assertEquals(View.VISIBLE, face.findViewById(R.id.iv_discover_match_shouji_anniuduihao).getVisibility());
        assertFalse(((com.obleto.maji.tools.RippleBackground) face.findViewById(R.id.layout_discover_mianduimian_ripplebg))
                .isRippleAnimationRunning());
        assertTrue(texts(face.findViewById(R.id.discover_match_mianduimian_viewpager)).contains("李四"));

        // 加为好友 on 李四's card asks him, and he accepts among his new matches
        face.findViewById(R.id.tv_discover_shifoumathchaoyou_queding).performClick();
        awaitToast("已发送好友申请");
        signIn(li);
        MatchNewGotActivity matches = Robolectric.buildActivity(MatchNewGotActivity.class).setup().get();
        final TextView count = (TextView) matches.findViewById(R.id.match_new_got_number);
        // "1/1" shows one new match, 赵六's request, on 李四's screen.
        awaitTrue(() -> "1/1".equals(count.getText().toString()));
        // Sliding with true accepts the request.
        matches.onSlide(true);
        awaitToast("已添加为好友");
        // FriendsModel now holds 赵六 for the signed-in 李四.
        assertTrue(FriendsModel.getInstance().isFriend(zhao.id));
    }

    @Test
    public void aPassCodeMadeByOneUserAddsTheOtherAsFriend() throws Exception {
        final User zhao = user("13900000041", "赵六");
        User li = user("13900000042", "李四");

        // 赵六 opens a pass code
        signIn(zhao);
        final DiscoverMyMaJiKouLingJiHuoActivity mine = Robolectric.buildActivity(DiscoverMyMaJiKouLingJiHuoActivity.class).setup().get();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code is shown one character per box, so a filled fifth box means it has
                // fully loaded.
                return !((TextView) mine.findViewById(R.id.tv_discover_matchkouling5)).getText().toString().isEmpty();
            }
        });
        StringBuilder code = new StringBuilder();
        // The five boxes are read in order to rebuild the whole code.
        for (int id : new int[] {R.id.tv_discover_matchkouling1, R.id.tv_discover_matchkouling2, R.id.tv_discover_matchkouling3,
                R.id.tv_discover_matchkouling4, R.id.tv_discover_matchkouling5}) {
            code.append(((TextView) mine.findViewById(id)).getText());
        }

        // 李四 enters a wrong code first, then 赵六's
        signIn(li);
        DiscoverMaJiKouLingActivity enter = Robolectric.buildActivity(DiscoverMaJiKouLingActivity.class).setup().get();
        EditText input = (EditText) enter.findViewById(R.id.et_discover_yincang);
        // The wrong code is chosen to differ from the real one: if the real code is 99999, 99998
        // is used instead.
        String wrong = code.toString().equals("99999") ? "99998" : "99999";
        input.setText(wrong);
        enter.findViewById(R.id.tv_discover_majikouling_match).performClick();
        awaitToast("您输入的麻吉口令不存在");

        input.setText(code.toString());
        // Text typed into the hidden input is spread across five boxes, so the fifth box shows the
        // code's fifth character.
        assertEquals(code.substring(4, 5), ((EditText) enter.findViewById(R.id.et_discover_matchkouling5)).getText().toString());
        enter.findViewById(R.id.tv_discover_majikouling_match).performClick();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The dialog shows the code owner's card for confirmation before the friend is added.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("赵六", ((TextView) card.findViewById(R.id.tv_discover_shifoumatchhaoyou_nicheng)).getText().toString());
        card.findViewById(R.id.tv_discover_shifoumathchaoyou_queding).performClick();
        awaitToast("添加好友成功");
        // Confirming dismisses the card.
        assertFalse(card.isShowing());
        assertTrue(FriendsModel.getInstance().isFriend(zhao.id));
        // The friendship is also checked from 赵六's side on the server, so both sides are covered.
        JSONArray zhaoFriends = call(RetrofitUtils.getApiFri().friendQuery(json("access_token", zhao.token,
                "firendship_status", "1"))).getJSONArray("data_list");
        assertEquals(li.id, zhaoFriends.getJSONObject(0).getString("user_id"));

        // the same code again: already friends
        enter.findViewById(R.id.tv_discover_majikouling_match).performClick();
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_discover_shifoumathchaoyou_queding).performClick();
        awaitToast("对方已经是您好友");

        // once 赵六 closes the code it matches no one
        assertEquals("0", call(RetrofitUtils.getApiDiscover().func_close_match_word(json("access_token", zhao.token)))
                .getString("error_no"));
        // After the code is closed, a lookup by it returns user_id 0, meaning no user matches.
        assertEquals(0, call(RetrofitUtils.getApiDiscover().func_user_query(json("access_token", li.token,
                "match_word", code.toString()))).getLong("user_id"));
    }
}
