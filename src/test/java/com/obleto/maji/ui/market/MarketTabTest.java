/*
 * Robolectric tests that drive the market screens against an in-process trade backend and a quote
 * server, and check what the screens show and which screens they start. Setup registers a user and
 * stores its token in the static ApplicationSession before any activity is built, so every
 * screen's requests run as that user. Each test builds an activity, clicks or taps views, and
 * pumps the main looper with idle so replies from the servers land. It then checks texts gathered
 * by dump or shown, started intents, drawn bitmaps or toast counts.
 */
package com.obleto.maji.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obleto.maji.ApplicationSession;
import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.tools.SharedPreferencesEditor;
import com.obleto.maji.ui.MainActivity;
import com.obleto.maji.ui.market.PerStock.MarketStockLandActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {
    /**
     * Port returned by TestBackend.startQuotes; teardown needs it to stop that quote server.
     */
    private int port;
    /**
     * Backend handle, used in teardown and by tests that push data into it directly (publishNews,
     * makeFriends).
     */
    private TradeAppServer server;
    /**
     * Registration reply for the test user; tests read access_token, user_id and busin_account
     * from it.
     */
    private JSONObject meUser;

    @Before
    public void start() throws Exception {
        // The backend must run before register can be called on it, and the token must be stored
        // before any screen is created.
        server = TestBackend.start();
        JSONObject user = TestBackend.register("13900000077", "pw");
        meUser = user;
        ApplicationSession.access_token = user.getString("access_token");
        // Quotes start last, so only the trade backend is needed for registering.
        port = TestBackend.startQuotes();
    }

    @After
    public void stop() {
        // Stops the quote server and then the backend; the static session token set in setup is
        // left as it is.
        QuoteServer.stop(port);
        TestBackend.stop(server);
    }

    /**
     * Each round sleeps 20 ms so replies from the servers' threads can arrive, then runs the
     * main-looper tasks that are due. idle(50), for example, waits at least one second in all.
     */
    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); } }
    /**
     * Measures and lays out the tree at exactly 720 by 1280 pixels before reading texts. Without
     * this, a RecyclerView that has not been laid out has no child rows, and views have no size.
     */
    static List<String> dump(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0,0,720,1280);
        return TestBackend.texts(root);
    }

    /** The texts of the activity's views of the ids, in that order. */
    static List<String> shown(android.app.Activity a, int... ids) {
        List<String> t = new ArrayList<>();
        // Each id must name a TextView in the activity; any other view fails the cast, and an id
        // that is absent gives a null.
        for (int id : ids) t.add(((TextView) a.findViewById(id)).getText().toString());
        return t;
    }

    /** A finger's tap at the middle of v where it is on the screen: it reaches v only if v shows there. */
    static void tap(android.app.Activity a, int id) throws Exception {
        // Unlike performClick, the events go to the decor view, so normal hit testing decides
        // which view gets them. A view covered by another one, or out of sight, misses the tap.
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of the view in window coordinates, for example a view at (0, 200) sized 720 by
        // 100 is hit at (360, 250).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN at the same point, so it reads as a short tap and not
        // as a long press or a drag.
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Gives the click's request and screen start time to run before the caller checks
        // anything.
        idle(5);
    }

    @Test
    public void marketTabSearchAndOwnStocks() throws Exception {
        // setup runs the create, start and resume steps, so the tabs are ready to click.
        org.robolectric.android.controller.ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = ctl.get();
        activity.findViewById(R.id.tab_market).performClick();
        idle(50);
        // The market tab's first page shows an index value taken from the quote data.
        assertTrue(dump(activity.findViewById(R.id.main_content)).contains("3282.06"));
        // Switches to the Shanghai–Shenzhen lists, which have ranking sections such as the gainers
        // list.
        activity.findViewById(R.id.market_husheng_lin).performClick();
        idle(60);
        List<String> lists = dump(activity.findViewById(R.id.main_content));
        assertTrue(lists.contains("涨幅榜") && lists.contains("示例软件"));
        // 换手率榜: volume over float shares, 平安银行 0.57%, 示例软件 0.51%, 贵州茅台 0.06%
        List<String> turnover = lists.subList(lists.indexOf("换手率榜"), lists.size());
        // The sublist begins at the turnover header, so the index checks only look at rows in that
        // section and below it.
        assertTrue(turnover.indexOf("平安银行") < turnover.indexOf("示例软件")
                && turnover.indexOf("示例软件") < turnover.indexOf("贵州茅台"));
        activity.findViewById(R.id.iv_search).performClick();
        // getNextStartedActivity removes and returns the intent the click started; the search
        // screen is then built from it by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        MarketSearchActivity search = Robolectric.buildActivity(MarketSearchActivity.class, next).setup().get();
        idle(20);
        android.widget.EditText edit = (android.widget.EditText) search.findViewById(R.id.market_search_code_edit);
        // Typing a full code should match exactly one stock, which the row count checks below.
        edit.setText("600570");
        idle(60);
        RecyclerView rcv = (RecyclerView) search.findViewById(R.id.market_serach_rcv);
        assertEquals(1, rcv.getChildCount());
        assertTrue(dump(rcv).contains("示例软件"));
        // The add/delete icon on a result row adds that stock to the own list. The list is kept in
        // shared preferences as code=code type entries, which the next check reads back.
        rcv.getChildAt(0).findViewById(R.id.searc_addordelete_iv).performClick();
        idle(60);
        assertTrue(com.obleto.maji.tools.SharedPreferencesEditor.getString("SelfDatasStr").contains("600570=XSHG.ESA"));
        // the keyboard types letters, matched against the names' pinyin initials (行: xing or hang)
        edit.setText("PAYH");
        idle(60);
        assertTrue(dump(rcv).contains("平安银行"));
        // Adds the first match for the initials as well, so the own list later holds two stocks.
        rcv.getChildAt(0).findViewById(R.id.searc_addordelete_iv).performClick();
        idle(60);
        edit.setText("zzz");
        idle(60);
        // Text that matches nothing shows the no-stock tip in place of rows.
        assertEquals(View.VISIBLE, search.findViewById(R.id.market_nostock_tip_rel).getVisibility());

        // Pausing and resuming the main screen makes it reload, so the own list picks up the two
        // stocks added on the search screen.
        ctl.pause().resume();
        activity.findViewById(R.id.market_self_lin).performClick();
        idle(80);
        // The change-column header sorts the own list by change; the first tap sets some order,
        // which is recorded below.
        activity.findViewById(R.id.market_self_tip_zdf_tip_rel).performClick();
        idle(10);
        List<String> self = dump(activity.findViewById(R.id.main_content));
        int up = self.indexOf("示例软件"), down = self.indexOf("平安银行");
        assertTrue(up >= 0 && down >= 0);
        activity.findViewById(R.id.market_self_tip_zdf_tip_rel).performClick();
        idle(10);
        self = dump(activity.findViewById(R.id.main_content));
        // A second tap turns the order by change round.
        assertEquals(up < down, self.indexOf("示例软件") > self.indexOf("平安银行"));
    }

    /** The view drawn into a picture of its size. */
    static android.graphics.Bitmap draw(View v) {
        // A view with zero width or height cannot be drawn here, because createBitmap rejects a
        // zero size. The tests that call this run with native graphics, so the pixels are real.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
        return b;
    }

    /** Turns the device to landscape on a stock page, as a user would; returns the landscape page that it starts. */
    static android.app.Activity landscape(org.robolectric.android.controller.ActivityController<com.obleto.maji.ui.market.PerStock.MarketStocksActivity> page) throws Exception {
        // "+land" adds the landscape qualifier to the current configuration, and the page is told
        // of the change as a rotating device would tell it. The page is expected to answer by
        // starting the landscape activity, not by rotating itself.
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        Intent land = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.market.PerStock.MarketStockLandActivity.class.getName(), land.getComponent().getClassName());
        android.app.Activity landScreen = Robolectric.buildActivity(com.obleto.maji.ui.market.PerStock.MarketStockLandActivity.class, land).setup().get();
        idle(100);
        return landScreen;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void stockScreens() throws Exception {
        // The stock screens read the name, code and code type from these three extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class);
        i.putExtra("stock_name", "示例软件"); i.putExtra("stock_code", "600570"); i.putExtra("code_type", "XSHG.ESA");
        org.robolectric.android.controller.ActivityController<com.obleto.maji.ui.market.PerStock.MarketStocksActivity> ctl = Robolectric.buildActivity(com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class, i).setup();
        idle(100);
        List<String> stock = dump(ctl.get().getWindow().getDecorView());
        // The five-level quote shows the best offer and best bid prices from the quote data.
        assertTrue(stock.contains("卖一") && stock.contains("25.75") && stock.contains("买一") && stock.contains("25.74"));
        // The same turnover figure by which the first test ranks this stock.
        assertEquals("0.51%", ((TextView) ctl.get().findViewById(R.id.market_stock_huanshou_tv)).getText().toString());
        // the fold-out panel from 示例软件's row (3,500,000,000 shares, 3,200,000,000 float, 0.52 earned and
        // 4.86 net asset a share) at 25.74: 总市值 3.5e9 x 25.74 = 900.90亿, 总股本 900.90亿 / 25.74 = 35.0亿,
        // 流通股 (3.2e9 x 25.74 = 823.68亿) / 25.74 = 32.0亿, 市盈率 25.74 / 0.52 = 49.5, 市净率 25.74 / 4.86 = 5.30;
        // 委比 of the five levels' lots (703 + 454 + 1113 + 2328 bid, 435 + 1645 offered) 2518 / 6678 = 37.71%;
        // 量比 the day's 16,256,600 over the five days before's (15123100 + 21403600 + 16271300 + 20123800
        // + 10908500) / 5 = 16,766,060: 0.97
        assertEquals(java.util.Arrays.asList("900.90亿", "35.0亿", "32.0亿", "49.5", "5.3", "37.71%", "0.97"), shown(ctl.get(),
                R.id.market_stock_zsz_num_tv, R.id.market_stock_zgb_num_tv, R.id.market_stock_ltg_num_tv, R.id.market_stock_syl_num_tv,
                R.id.market_stock_sjl_num_tv, R.id.market_stock_wbi_num_tv, R.id.market_stock_liangbi_tv));
        // the K-line page gives the amount under 额 as the first page does, the volume under 成交量
        assertEquals("4.14亿", ((TextView) ctl.get().findViewById(R.id.market_stock2_business_balance_tv)).getText().toString());
        // The volume shown in lots: 16,256,600 shares divided by 100 is 162,566, which is 16.26万.
        assertEquals("16.26万", ((TextView) ctl.get().findViewById(R.id.market_stock2_cjl_num_tv)).getText().toString());
        android.app.Activity landScreen = landscape(ctl);
        // The landscape page shows indicator labels such as MACD.
        assertTrue(dump(landScreen.getWindow().getDecorView()).contains("MACD"));
        // the K-line starts on PSY, the indicator marked: choosing PSY draws nothing new
        android.graphics.Bitmap start = draw(landScreen.findViewById(R.id.market_stock_land_kx));
        landScreen.findViewById(R.id.market_stock_land_kx_zhibiao_psy).performClick();
        // sameAs compares the pixels, so any redraw that changed the chart would fail this check.
        assertTrue(start.sameAs(draw(landScreen.findViewById(R.id.market_stock_land_kx))));
        // 分时 shows the intraday chart in place of the K-line, a K period the K-line again
        View trend = landScreen.findViewById(R.id.market_stock_land_mQwTrendView);
        View kline = landScreen.findViewById(R.id.market_stock_land_kx);
        // The intraday tab swaps the two charts' visibility; isShown also needs every parent to be
        // visible.
        landScreen.findViewById(R.id.market_stock_land_land_fenshi_tv).performClick();
        assertTrue(trend.isShown() && !kline.isShown());
        // A week period brings the K-line back and hides the intraday chart.
        landScreen.findViewById(R.id.market_stock_land_land_weekk_tv).performClick();
        assertTrue(kline.isShown() && !trend.isShown());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void indexTicksOnTheLandscapePage() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class);
        // An index, not a stock, so its volume is counted differently from the stock pages.
        i.putExtra("stock_name", "深证成指"); i.putExtra("stock_code", "399001"); i.putExtra("code_type", "XSHE.MRI");
        org.robolectric.android.controller.ActivityController<com.obleto.maji.ui.market.PerStock.MarketStocksActivity> ctl = Robolectric.buildActivity(com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class, i).setup();
        idle(50);
        android.app.Activity land = landscape(ctl);
        land.findViewById(R.id.market_stock_land_land_fenshi_tv).performClick();
        // The trade-detail tab opens the ticks panel beside the intraday chart.
        land.findViewById(R.id.market_stock_land_trade_detail_tv).performClick();
        idle(50);
        RecyclerView ticks = (RecyclerView) land.findViewById(R.id.market_stock_trade_detail_rcv);
        // the data file's 14:41 minute of 深证成指: 1,933,600 lots at 10020.27, an index's lots counted one a hand,
        // each on one line in the panel beside the intraday chart
        View row = ticks.getChildAt(0);
        // Unlike the stock page, where the volume is divided by 100, the index's 1,933,600 shows
        // as 193.36万 unchanged.
        assertEquals(java.util.Arrays.asList("14:41", "10020.27", "193.36万"), TestBackend.texts(row));
        for (int id : new int[] {R.id.market_stock_tradedeail_item_time, R.id.market_stock_tradedeail_item_price, R.id.market_stock_tradedeail_item_count}) {
            // One line each means no value wraps in the narrow panel.
            assertEquals(1, ((TextView) row.findViewById(id)).getLineCount());
        }
    }

    @Test
    public void ownPositionsPageLeadsToOnesAsks() throws Exception {
        for (String code : new String[] {"600519", "600570"}) {
            // Buys the two stocks for the test user, so the positions list gets two rows.
            TestBackend.buy(meUser, code);
        }
        // the simulated account in use, as sign-up leaves it
        CompanyInfo.busin_account = CompanyInfo.client_id = meUser.getString("busin_account");
        CompanyInfo.company_id = "1";
        CompanyInfo.pwd = "111111";
        // as a group's member list opens it for oneself
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.obleto.maji.ui.market.Trends.MarketTrendsActivity.class);
        // The page reads the id under "user_Id" with a capital I, as a string.
        i.putExtra("user_Id", meUser.getString("user_id"));
        i.putExtra("user_type", "my");
        android.app.Activity page = Robolectric.buildActivity(com.obleto.maji.ui.market.Trends.MarketTrendsActivity.class, i).setup().get();
        idle(50);
        dump(page.getWindow().getDecorView());
        // the page sets no market values, so PositionUtil's pick, the first row, is tagged 重仓; the other shows no tag
        final android.widget.ListView held = (android.widget.ListView) page.findViewById(R.id.lv_chicang);
        // Polls until both positions have arrived, since they load in the background.
        TestBackend.awaitTrue(() -> held.getAdapter().getCount() == 2);
        // getView with a null convertView creates a new row, so the check reads a freshly bound
        // row and not a recycled one.
        assertEquals("重仓", ((TextView) held.getAdapter().getView(0, null, held).findViewById(R.id.tv_chicanggupiaoqingkuang)).getText().toString());
        // The second row's tag view has no background drawable, so no tag shows for it.
        assertNull(held.getAdapter().getView(1, null, held).findViewById(R.id.tv_chicanggupiaoqingkuang).getBackground());
        View asks = page.findViewById(R.id.discover_dating_layout);
        List<String> entry = TestBackend.texts(asks);
        // The message prints the entry's texts if the check fails. The entry must be visible with
        // a height, show the asks label and a count of 0.
        assertTrue(entry.toString(), asks.isShown() && asks.getHeight() > 0 && entry.contains("打听") && entry.contains("0"));
        asks.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.ask.MyAskActivity.class.getName(), next.getComponent().getClassName());
        // The page passes the id on as a long under "user_id", whereas it received a string under
        // "user_Id".
        assertEquals(meUser.getLong("user_id"), next.getLongExtra("user_id", 0));
        assertEquals("my", next.getStringExtra("user_type"));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aCoverPickedForOnesPositionsPageShowsOnceStored() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.obleto.maji.ui.market.Trends.MarketTrendsActivity.class);
        i.putExtra("user_Id", meUser.getString("user_id"));
        i.putExtra("user_type", "my");
        android.app.Activity page = Robolectric.buildActivity(com.obleto.maji.ui.market.Trends.MarketTrendsActivity.class, i).setup().get();
        idle(50);
        View header = page.findViewById(R.id.layout_discover_dongtai_background);
        // Tapping the header opens a dialog, and its change button starts the cover chooser.
        header.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_Change_page).performClick();
        Intent change = shadowOf(page).getNextStartedActivity();
        android.app.Activity chooser = Robolectric.buildActivity(com.obleto.maji.ui.market.Trends.MarkeTrendsChangeActivity.class, change).setup().get();
        android.widget.GridView covers = (android.widget.GridView) chooser.findViewById(R.id.market_trends_change_gv);
        // Picks the item at position 2, the third cover.
        covers.performItemClick(null, 2, 2);
        // The result is sent back with null data, so the page can only learn the pick from what
        // the chooser stored, not from the result intent.
        shadowOf(page).receiveResult(change, shadowOf(chooser).getResultCode(), null);
        // the header shows the third cover, blurred; a solid colour stays that colour
        final int green = android.graphics.BitmapFactory.decodeResource(page.getResources(), R.mipmap.position_trends_chang_bg2).getPixel(0, 0);
        // Polls while moving time forward, since loading and blurring finish later.
        TestBackend.awaitAsTimePasses(() -> draw(header).getPixel(10, 10) == green);
    }

    @Test
    public void sectorDetail() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = ctl.get();
        activity.findViewById(R.id.tab_market).performClick();
        idle(20);
        // Opens the sector section, whose industry list the next lines read.
        activity.findViewById(R.id.market_bank_lin).performClick();
        idle(80);
        RecyclerView hy = (RecyclerView) activity.findViewById(R.id.market_bk_hangye_rcv);
        dump(activity.findViewById(R.id.main_content));
        // The first industry row starts its detail screen with the sector code as "stock_code".
        hy.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("BK0001", detail.getStringExtra("stock_code"));
        android.app.Activity d = Robolectric.buildActivity(com.obleto.maji.ui.market.bk.MarketBkDetailActivity.class, detail).setup().get();
        idle(100);
        // The sector detail lists its member stocks.
        assertTrue(dump(d.getWindow().getDecorView()).contains("示例软件"));
        // 成交额: its one member's amount, 示例软件's 4.14亿 as on the stock page
        assertEquals("4.14亿", ((TextView) d.findViewById(R.id.market_bk_detail_business_balance_tv)).getText().toString());
    }

    /** The last price of an instrument of the quote data, as the screens show it. */
    private static String last(String code, String codeType) throws Exception {
        // Two decimals, the format the list cells use for prices, so the string can be found among
        // the screen's texts.
        return String.format("%.2f", com.obleto.maji.api.TradeTestSupport.last(code, codeType));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void indexesFuturesAndBlocksOnTheDiscoverAndMarketPages() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(50);
        // The first page shown on start lists index prices, here 399006's.
        assertTrue(dump(activity.findViewById(R.id.main_content)).contains(last("399006", "XSHE.MRI")));
        activity.findViewById(R.id.tab_market).performClick();
        idle(20);
        activity.findViewById(R.id.market_guzhi_lin).performClick();
        idle(60);
        List<String> gz = dump(activity.findViewById(R.id.main_content));
        // The index and index-futures section lists all seven of these names.
        for (String name : new String[] {"沪深300", "创业板指", "上证50", "中证500", "沪深300期货", "上证50期货", "中证500期货"}) {
            assertTrue(name, gz.contains(name));
        }
        // The futures price appears with one decimal, not two as for indexes.
        assertTrue(gz.contains(last("000300", "CSI.MRI.HS")) && gz.contains(String.format("%.1f",
                com.obleto.maji.api.TradeTestSupport.last("IF2501", "CCFX.FF.INDEX"))));
        // 上证指数 (first) counts the Shanghai stocks: 示例软件 rose (25.40 to 25.74), 贵州茅台 fell (1480.00 to
        // 1470.55): 上涨 1, 平盘 0 (a count of 0 shows as --), 下跌 1; 深证成指 (third) the Shenzhen one: 平安银行
        // fell (11.60 to 11.54). 总手: the day's lots in 万 (390,654,500 and 552,042,600). 委比: the five bid
        // levels' volumes of their stocks against the five offer levels' (each the day's volume at its price):
        // 示例软件 459,800 to 208,000 and 贵州茅台 2,200 to 0 give 254,000 / 670,000; 平安银行 51,040,700 to 11,374,300
        String[][] expected = {{"1", "--", "1", "39065.45万", "37.91%"}, {"--", "--", "1", "55204.26万", "63.55%"}};
        // Ten news items are pushed before the index pages open, so the news list has two pages of
        // 5.
        for (int n = 1; n <= 10; n++) server.publishNews("消息" + n, "正文" + n, "示例财经");
        android.app.Activity index = null;
        for (int i = 0; i < 2; i++) {
            ((RecyclerView) activity.findViewById(R.id.market_gz_guonei_rcv)).getChildAt(2 * i).performClick();
            // After the loop, index holds the second page opened; the news checks below use that
            // page.
            index = Robolectric.buildActivity(com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            idle(100);
            // The index page reuses the stock page's fields: in order, rises, unchanged, falls,
            // lots and the bid ratio. For example, 254,000 / 670,000 = 37.91%; (51,040,700 −
            // 11,374,300) / (51,040,700 + 11,374,300) = 63.55%.
            assertEquals(java.util.Arrays.asList(expected[i]), shown(index, R.id.market_stock_wbi_num_tv, R.id.market_stock_sjl_num_tv,
                    R.id.market_stock_zsz_num_tv, R.id.market_stock_cjl_num_tv, R.id.market_stock_ltg_num_tv));
        }
        // its news, 5 a page: a swipe up at the end loads 5 more, and all 10 rows are laid out to scroll to;
        // the load-more toasts 加载完成 once, and so does a pull from the top
        RecyclerView news = (RecyclerView) index.findViewById(R.id.market_stock_zhishu_infos);
        // The first page of news loads in the background, so this polls until its 5 rows are
        // there.
        TestBackend.awaitAsTimePasses(() -> news.getAdapter().getItemCount() == 5);
        // The news list sits in a scroll view two levels up; scrolling that to the bottom puts the
        // load-more footer in view.
        View scroll = (View) news.getParent().getParent();
        scroll.scrollBy(0, 100000);
        // Clears earlier toasts, so the counts below only cover the two loads.
        org.robolectric.shadows.ShadowToast.reset();
        long t = android.os.SystemClock.uptimeMillis();
        // Actions 0, 2 and 1 are DOWN, MOVE and UP at x 100, from y 400 to y 0: a swipe up.
        for (int[] e : new int[][] {{0, 400}, {2, 0}, {1, 0}}) { // down, move, up
            index.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        TestBackend.awaitAsTimePasses(() -> news.getAdapter().getItemCount() == 10);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Ten children means every row has been laid out, not just the first page's.
        assertEquals(10, news.getChildCount());
        // The load-more shows its completion toast exactly once.
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount());
        scroll.scrollTo(0, 0);
        // From the top, y goes from 600 to 1000, a downward pull that refreshes the list.
        for (int[] e : new int[][] {{0, 600}, {2, 1000}, {1, 1000}}) { // a pull down
            index.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The refresh adds the second completion toast.
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());

        activity.findViewById(R.id.market_gangmei_lin).performClick();
        idle(60);
        // The HK and US section shows an HK index price.
        assertTrue(dump(activity.findViewById(R.id.main_content)).contains(last("HZ5014", "XHKG-I.MRI")));
        // the HK sector list opens a sector's members
        RecyclerView sectors = (RecyclerView) activity.findViewById(R.id.market_gang_bk__rcv);
        // Exactly two HK sector rows come from the quote data.
        assertEquals(2, sectors.getChildCount());
        sectors.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.market.GM.MarketGangguBkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the HK sector code type as an extra.
        assertEquals("XBHK.HSHY", detail.getStringExtra("code_type"));
        android.app.Activity d = Robolectric.buildActivity(com.obleto.maji.ui.market.GM.MarketGangguBkDetailActivity.class, detail).setup().get();
        idle(60);
        assertTrue(dump(d.getWindow().getDecorView()).contains("腾讯控股"));
        // its one member, 腾讯控股, rose (402.000 to 416.040): 上涨 1, 平盘 and 下跌 0 (shown as --)
        assertEquals(java.util.Arrays.asList("1", "--", "--"), shown(d, R.id.market_ganggu_bk_detail_up_num_tv,
                R.id.market_ganggu_bk_detail_equal_num_tv, R.id.market_ganggu_bk_detail_down_num_tv));
        // a timer tick's reply refreshes the member rows in place: the list keeps its rows and its scroll place
        RecyclerView members = (RecyclerView) d.findViewById(R.id.market_ganggu_bk_detail_rcv);
        View member = members.getChildAt(0);
        ((com.obleto.maji.ui.market.GM.MarketGangguBkDetailActivity) d).onTimer();
        idle(60);
        assertTrue(dump(d.getWindow().getDecorView()).contains("腾讯控股"));
        // The same View instance at row 0 shows the rows were updated in place, not replaced by a
        // new list or adapter.
        assertSame(member, members.getChildAt(0));

        // the US lists: the well-known and the Chinese companies' blocks
        activity.findViewById(R.id.market_stock_anniu_mei_tv).performClick();
        idle(60);
        // The US button fills two lists, well-known names and the Chinese companies' block, each
        // in its own RecyclerView.
        assertTrue(dump(activity.findViewById(R.id.market_US_Mg_rcv)).contains("Apple Inc."));
        assertTrue(dump(activity.findViewById(R.id.market_US_Zgg_rcv)).contains("Alibaba Group"));
    }

    @Test
    public void hkConnectQuotas() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = ctl.get();
        activity.findViewById(R.id.tab_market).performClick();
        idle(20);
        activity.findViewById(R.id.market_gangmei_lin).performClick();
        idle(40);
        // The connect entry starts its own screen, whose class is checked before it is built.
        activity.findViewById(R.id.market_gm_hgt_lin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.market.GM.MarketHuGangtongActivity.class.getName(), next.getComponent().getClassName());
        android.app.Activity hgt = Robolectric.buildActivity(com.obleto.maji.ui.market.GM.MarketHuGangtongActivity.class, next).setup().get();
        idle(100);
        // the data file's HK2SH and SH2HK quota rows, in the order asked, in 亿
        assertEquals("412.5亿", ((TextView) hgt.findViewById(R.id.market_mg_hgt_ganggutong_syu_num)).getText().toString());
        assertEquals("387.6亿", ((TextView) hgt.findViewById(R.id.market_mg_hgt_hugutong_syu_num)).getText().toString());
        // The screen also lists connect stocks.
        assertTrue(dump(hgt.getWindow().getDecorView()).contains("示例软件"));
    }

    @Test
    public void searchHistoryKeepsHyphenatedNamesAndCodeTypes() throws Exception {
        // as RefreshSearchDatas saves a tapped result: name-code-code type
        SharedPreferencesEditor.putString("SeachDatasStr", "[小米集团-W-01810-XHKG-M.ES]");
        // Built without an intent; the screen reads the saved history from preferences when it is
        // created.
        MarketSearchActivity search = Robolectric.buildActivity(MarketSearchActivity.class).setup().get();
        idle(10);
        List<String> rows = dump(search.findViewById(R.id.market_serach_rcv));
        assertTrue(rows.toString(), rows.contains("小米集团-W") && rows.contains("01810"));
    }

    @Test
    public void landscapeKlinePeriodWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MarketStockLandActivity.class)
                .putExtra("stock_name", "示例软件").putExtra("stock_code", "600570").putExtra("code_type", "XSHG.ESA");
        Activity land = Robolectric.buildActivity(MarketStockLandActivity.class, i).setup().get();
        // With no network, choosing a K period must still show the K-line view rather than leave
        // it hidden.
        land.findViewById(R.id.market_stock_land_land_weekk_tv).performClick();
        assertTrue(land.findViewById(R.id.market_stock_land_kx).isShown());
    }

    @Test
    public void landscapePageRefreshesOnlyInFront() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MarketStockLandActivity.class)
                .putExtra("stock_name", "示例软件").putExtra("stock_code", "600570").putExtra("code_type", "XSHG.ESA");
        org.robolectric.android.controller.ActivityController<MarketStockLandActivity> land = Robolectric.buildActivity(MarketStockLandActivity.class, i).setup();
        final TextView change = (TextView) land.get().findViewById(R.id.market_stock_land_fd_tv);
        // Waits for the first quote to fill the change field, so a later empty field means nothing
        // new loaded.
        TestBackend.awaitTrue(() -> change.getText().length() > 0);
        // The restore passes S_TIME / 1000, so S_TIME holds milliseconds and the setter takes
        // seconds; 1 makes the shared timer tick every second.
        int interval = com.obleto.maji.tools.QWTimer.S_TIME;
        com.obleto.maji.tools.QWTimer.getInstance().setTimerInteval(1);
        try {
            // closed (turned upright) or behind another screen, the timer's ticks load nothing for it
            land.pause();
            // Clearing the field after the pause means any tick that loaded data would fill it
            // again.
            change.setText("");
            idle(50);
            // Moves looper time forward two seconds, so about two ticks fall due while the page is
            // paused.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            idle(50);
            assertEquals("", change.getText().toString());
            // back in front, they refresh it again
            land.resume();
            idle(50);
            // Cleared again after resuming; a tick in the next two seconds must refill it.
            change.setText("");
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            TestBackend.awaitTrue(() -> change.getText().length() > 0);
        } finally {
            // The timer is a shared singleton, so its interval is restored even if a check fails,
            // and later tests keep the normal pace.
            com.obleto.maji.tools.QWTimer.getInstance().setTimerInteval(interval / 1000);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void listEntriesOpenTheirScreens() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_market).performClick();
        idle(20);
        // Taps instead of performClick, so each entry must really be on screen where it is tapped
        // at 360dp width.
        tap(activity, R.id.market_guzhi_lin);
        idle(40);
        // The futures "more" row opens the more-indexes screen, whose title names index futures.
        tap(activity, R.id.market_gz_qihuo_more_rel);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.market.Gz.MarketMoreGZActivity.class.getName(), more.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(com.obleto.maji.ui.market.Gz.MarketMoreGZActivity.class, more).setup().get();
        assertEquals("股指期货", ((TextView) screen.findViewById(R.id.market_moregz_tv)).getText().toString());
        tap(activity, R.id.market_gangmei_lin);
        idle(40);
        // The connect entry is reached by a tap as well.
        tap(activity, R.id.market_gm_hgt_lin);
        assertEquals(com.obleto.maji.ui.market.GM.MarketHuGangtongActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.market_stock_anniu_mei_tv);
        idle(40);
        // The Chinese-companies "more" row opens the shared more-list screen with that block's
        // title.
        tap(activity, R.id.market_US_Zgg_more_rel);
        more = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.obleto.maji.ui.market.husheng.MarketHushengMoreActivity.class.getName(), more.getComponent().getClassName());
        screen = Robolectric.buildActivity(com.obleto.maji.ui.market.husheng.MarketHushengMoreActivity.class, more).setup().get();
        assertEquals("中概股", ((TextView) screen.findViewById(R.id.market_morehs_tv)).getText().toString());
        // a US name that fits its column reads in full
        idle(60);
        TextView name = (TextView) screen.findViewById(R.id.market_more_mg_item_stock_name_tv);
        assertEquals("Alibaba Group", name.getText().toString());
        // No characters are cut at the end of the first line, so the name is not shortened.
        assertEquals(0, name.getLayout().getEllipsisCount(0));
    }

    @Test
    public void friendsOfAStock() throws Exception {
        JSONObject friend = TestBackend.register("13900000078", "pw");
        JSONObject me = meUser;
        // The friendship is made in the backend directly, with no screen involved.
        server.makeFriends(me.getLong("user_id"), friend.getLong("user_id"));
        double last = com.obleto.maji.api.TradeTestSupport.last("600570", "SS");
        // A 100-share buy order for 600570 at the last price, placed with the friend's account,
        // password and token.
        String order = TestBackend.json("prod_code", "600570", "aasexch_type", "1", "entrust_amount", "100", "entrust_bs", 1, "entrust_prop", "0", "entrust_type", "0", "entrust_price", last, "busin_account", friend.getString("busin_account"), "password", "111111", "company_id", "1", "access_token", friend.getString("access_token"));
        // execute runs the call at once on this thread, so the order exists before the stock page
        // opens.
        com.obleto.maji.api.RetrofitUtils.getApiTrade().func_entrust_save(order).execute();
        // Sets the session token to the test user's before the page is built, so the page asks as
        // that user and not as the friend.
        ApplicationSession.access_token = me.getString("access_token");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class);
        i.putExtra("stock_name", "示例软件"); i.putExtra("stock_code", "600570"); i.putExtra("code_type", "XSHG.ESA");
        android.app.Activity a = Robolectric.buildActivity(com.obleto.maji.ui.market.PerStock.MarketStocksActivity.class, i).setup().get();
        idle(100);
        View rel = a.findViewById(R.id.market_stock_friend_rel);
        // The friends row counts one friend who bought this stock.
        assertTrue(dump(rel).contains("1位好友买入"));
        // Tapping the row starts the list of friends who hold this stock.
        rel.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        android.app.Activity f = Robolectric.buildActivity(com.obleto.maji.ui.market.PerStock.MarketHaveThisStockFriendActivity.class, next).setup().get();
        idle(100);
        List<String> friends = dump(f.getWindow().getDecorView());
        // The list shows the friend's name and the fill at the order's price.
        assertTrue(friends.contains("小张") && friends.contains("25.74成交"));
    }
}
