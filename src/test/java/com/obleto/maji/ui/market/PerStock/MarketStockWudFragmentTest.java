/*
 * Robolectric tests of the stock page's five-level fragment and its trade-detail fragment against
 * a local quote server, which is started before each test and stopped after it. The five-level
 * test gives the stock through a setter and polls until an expected price shows, then reads each
 * price as the text after its label. The trade-detail test gives the stock through the host
 * activity's intent extras and waits for the first tick rows. It then sends a second tick request
 * to the fragment's own handler and waits for those rows to replace the first ones.
 */
package com.obleto.maji.ui.market.PerStock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quoteserver.QuoteServer;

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

/**
 * The stock page's five levels (MarketStockWudFragment) filled from the quote server
 * replacement: bids from the last price down, offers from one step above it up; and its trade
 * details (MarketStockTradeDetaildFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketStockWudFragmentTest {

    /**
     * Port from TestBackend.startQuotes, kept so the same server can be stopped.
     */
    private int mPort;

    @Before
    public void startServer() throws Exception {
        mPort = TestBackend.startQuotes();
    }

    @After
    public void stopServer() {
        QuoteServer.stop(mPort);
        // Clearing the quote host and port properties keeps them from reaching the next test.
        System.clearProperty("maji.quote.host");
        System.clearProperty("maji.quote.port");
    }

    @Test
    public void fiveLevelsShowPricesAroundTheLast() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketStockWudFragment fragment = new MarketStockWudFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setmStock("示例软件", "600570", "XSHG.ESA");
        List<String> shown = new ArrayList<String>();
        // At most 250 rounds of 20 ms, about 5 seconds, each running the main looper's pending
        // messages and re-reading the texts. The loop stops once 25.74 shows; otherwise it falls
        // through to asserts whose message is the whole list.
        for (int i = 0; i < 250 && !shown.contains("25.74"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = TestBackend.texts(fragment.getView().findViewById(R.id.market_stock_wudang_mtv));
        }
        // 卖五 … 卖一, then 买一 … 买五, each followed by its price and amount
        int sell1 = shown.indexOf("卖一");
        // Each label's price is the text right after it, so indexOf plus one reads it.
        int buy1 = shown.indexOf("买一");
        int buy5 = shown.indexOf("买五");
        assertTrue(shown.toString(), sell1 >= 0 && buy1 > sell1);
        assertEquals(shown.toString(), "25.75", shown.get(sell1 + 1));
        assertEquals("25.74", shown.get(buy1 + 1));
        // From 买一 at 25.74, 买五 is four 0.01 steps lower, at 25.70, while 卖一 sits one step above it
        // at 25.75.
        assertEquals("25.70", shown.get(buy5 + 1));
    }

    @Test
    public void tradeDetailsShowEachReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("stock_name", "示例软件").putExtra("stock_code", "600570").putExtra("code_type", "XSHG.ESA");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        final MarketStockTradeDetaildFragment fragment = new MarketStockTradeDetaildFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the newest 20 minutes' ticks, oldest first
        TestBackend.awaitTrue(() -> "14:41".equals(firstTickTime(fragment)));
        // a later reply, here with the 20 minutes before them, takes their place
        H5DataCenter.getInstance().loadStockTick(new Stock("600570", "XSHG.ESA"), 20, 20, fragment.mHandler, null);
        TestBackend.awaitTrue(() -> "14:21".equals(firstTickTime(fragment)));
    }

    /**
     * The list is laid out at 720 by 1280 before reading, since a RecyclerView creates no rows
     * until it is laid out. With no rows the method returns null, which equals no time, so the
     * wait goes on.
     */
    private static String firstTickTime(MarketStockTradeDetaildFragment fragment) {
        RecyclerView ticks = (RecyclerView) fragment.getView().findViewById(R.id.market_stock_trade_detail_rcv);
        ticks.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        ticks.layout(0, 0, 720, 1280);
        return ticks.getChildCount() == 0 ? null
                : ((TextView) ticks.getChildAt(0).findViewById(R.id.market_stock_tradedeail_item_time)).getText().toString();
    }
}
