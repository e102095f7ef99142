/*
 * Sends requests through the H5DataCenter singleton to a quote server on loopback and checks each
 * answer against the server's own stocks.csv rows. Every request passes mHandler and a user-info
 * tag. Answers come back as Messages on the main looper, and the handler copies them into
 * mMessages. Each test therefore calls await with the number of answers it expects, then picks
 * answers out by their what code or their tag. The server is started before each test and stopped
 * after it, and afterwards the quote host and port system properties are cleared.
 */
package com.obleto.maji.ui.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obleto.maji.R;
import com.obleto.maji.TestBackend;
import com.obleto.maji.ui.market.PerStock.MarketStockWudFragment;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.DealDetails;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.widget.QiiTrendWidget;
import com.wellebex.quoteserver.QuoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * H5DataCenter against the quote server replacement on loopback: quotes, trends, K-lines and the
 * other requests of the screens, checked against the rows of the replacement's data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5DataCenterTest {

    /**
     * Port of this test's quote server, kept so stopServer can stop that same server.
     */
    private int mPort;
    /**
     * Copies of every answer in arrival order, filled on the main looper only.
     */
    private final List<Message> mMessages = new ArrayList<Message>();
    private Handler mHandler;

    @Before
    public void startServer() throws Exception {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) stores a copy, because the looper recycles the original
                // message once handleMessage returns.
                mMessages.add(Message.obtain(msg));
            }
        };
        mPort = TestBackend.startQuotes();
    }

    @After
    public void stopServer() {
        QuoteServer.stop(mPort);
        System.clearProperty("maji.quote.host");
        System.clearProperty("maji.quote.port");
    }

    /** Runs the main looper until count messages arrived (at most 10 s). */
    private void await(int count) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit. Each round sleeps so the server can answer,
        // then idles the looper so queued answers reach the handler. The final check also fails if
        // more answers arrived than expected.
        for (int i = 0; i < 500 && mMessages.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, mMessages.size());
    }

    /**
     * Returns the first answer with this what code, so a later answer with the same code is never
     * seen.
     */
    private Message message(int what) {
        for (Message m : mMessages) {
            if (m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no message " + what);
    }

    @SuppressWarnings("unchecked")
    private static <T> T data(Message m) {
        // The typed null lets getMessageData take its type from the caller's assignment; nothing
        // checks that type here.
        return ((DataCenterMessage) m.obj).getMessageData((T) null);
    }

    /** The data file's rows of one stock of a kind: "stock" (its own row), "day" or "min". */
    private static List<String[]> rows(String code, String codeType, String kind) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                QuoteServer.class.getResourceAsStream("stocks.csv"), StandardCharsets.UTF_8));
        // A "stock" row opens one stock's section, and rows of the wanted kind are kept until the
        // next "stock" row. For kind "stock", the opening row itself matches. For example, kind
        // "min" for 600570/XSHG.ESA gives only the min rows after that stock's own row.
        boolean inStock = false;
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.split(",");
            if (f[0].equals("stock")) {
                inStock = f[1].equals(code) && f[2].equals(codeType);
            }
            if (inStock && f[0].equals(kind)) {
                rows.add(f);
            }
        }
        in.close();
        return rows;
    }

    private static double change(Realtime r) {
        // New price over previous close orders stocks the same way their change percent does,
        // because that percent is this ratio minus one.
        return r.getNewPrice() / r.getPreClosePrice();
    }

    @Test
    public void realtimeTrendAndKlineOfAStock() throws Exception {
        Stock stock = new Stock("600570", "XSHG.ESA");
        H5DataCenter center = H5DataCenter.getInstance();
        // The three requests go out together and may come back in any order, so the answers are
        // picked by what code below.
        center.loadRealtime(stock, mHandler, "R");
        center.loadTrends(stock, mHandler, "T");
        center.loadKline(stock, 0, 0, QWQuoteBase.KLinePeroid.PEROID_DAY, 120, mHandler, "K");
        await(3);

        List<String[]> days = rows("600570", "XSHG.ESA", "day");
        List<String[]> minutes = rows("600570", "XSHG.ESA", "min");
        // The previous close is column 5 of the last day row, and the last price is column 2 of
        // the last minute row.
        double preClose = Double.parseDouble(days.get(days.size() - 1)[5]);
        double last = Double.parseDouble(minutes.get(minutes.size() - 1)[2]);
        long volume = 0;
        double high = 0;
        // Over all minute rows, volume sums column 3 and high takes the largest column 2. These
        // are the day totals the realtime quote must report.
        for (String[] m : minutes) {
            volume += Long.parseLong(m[3]);
            high = Math.max(high, Double.parseDouble(m[2]));
        }

        // The realtime answer arrives with what 3001 and carries the tag given to loadRealtime.
        Message r = message(3001);
        assertEquals("R", ((DataCenterMessage) r.obj).getUserInfo());
        Realtime realtime = data(r);
        assertEquals("示例软件", realtime.getName());
        assertEquals(preClose, realtime.getPreClosePrice(), 1e-9);
        assertEquals(last, realtime.getNewPrice(), 1e-9);
        assertEquals(high, realtime.getHighPrice(), 1e-9);
        assertEquals(volume, realtime.getTotalVolume());
        assertEquals(240, realtime.getTradeMinutes());

        StockTrend.Data trend = data(message(6001));
        // The trend has one point per minute row, and its last point is the last minute price.
        assertEquals(minutes.size(), trend.getItems().size());
        assertEquals(930, trend.getItems().get(0).getTime());
        assertEquals(last, trend.getItems().get(minutes.size() - 1).getPrice(), 1e-9);
        assertEquals(preClose, trend.getPreClosePrice(), 1e-9);
        // The first point is dated 20250110, the trade date.
        assertEquals(20250110, trend.getItems().get(0).getDay5TrendDipPlayDate());

        ArrayList<StockKline.Item> kline = data(message(6002));
        // With date and time 0, the day K-line holds every day row plus one bar for the trade
        // date. That bar is built from the minutes: its close is the last minute price and its
        // volume is the summed minute volume.
        assertEquals(days.size() + 1, kline.size());
        assertEquals(Long.parseLong(days.get(0)[1]), kline.get(0).getDate());
        assertEquals(Double.parseDouble(days.get(0)[5]), kline.get(0).closePrice, 1e-9);
        StockKline.Item today = kline.get(kline.size() - 1);
        assertEquals(20250110, today.getDate());
        assertEquals(last, today.closePrice, 1e-9);
        assertEquals(volume, today.volume);
    }

    @Test
    public void klinePagesBackFromTheOldestBar() throws Exception {
        Stock stock = new Stock("600570", "XSHG.ESA");
        H5DataCenter center = H5DataCenter.getInstance();
        // the 3 days before 2024-11-01, and the 5-minute bars before 10:00 of the trade date
        center.loadKline(stock, 20241101, 0, QWQuoteBase.KLinePeroid.PEROID_DAY, 3, mHandler, "day");
        center.loadKline(stock, 20250110, 1000, QWQuoteBase.KLinePeroid.PEROID_5MIN, 100, mHandler, "5min");
        await(2);
        ArrayList<StockKline.Item> days = null, fives = null;
        // Both answers are told apart by tag; any answer not tagged "day" is taken as the 5-minute
        // one.
        for (Message m : mMessages) {
            if ("day".equals(((DataCenterMessage) m.obj).getUserInfo())) {
                days = data(m);
            } else {
                fives = data(m);
            }
        }
        // Paging back from 20241101 leaves that date out, so the three bars run from 20241029 to
        // 20241031. Day bars carry time 0.
        assertEquals(3, days.size());
        assertEquals(20241029, days.get(0).getDate());
        assertEquals(20241031, days.get(2).getDate());
        assertEquals(0, days.get(2).getTime());
        // 9:30-9:35 (with the opening minute) … 9:50-9:55
        assertEquals(5, fives.size());
        assertEquals(20250110, fives.get(4).getDate());
        assertEquals(955, fives.get(4).getTime());
    }

    @Test
    public void trendWidgetDrawsTheTrend() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketStockWudFragment fragment = new MarketStockWudFragment();
        // commitNow attaches the fragment at once, so its view exists before setmStock runs and
        // before the widget is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setmStock("示例软件", "600570", "XSHG.ESA");
        // This untagged request is the only answer awaited, so mMessages.get(0) is it.
        H5DataCenter.getInstance().loadTrends(new Stock("600570", "XSHG.ESA"), mHandler, null);
        await(1);
        // the fragment's own handler got the quote and filled the five levels' widget
        ShadowLooper.idleMainLooper();
        QiiTrendWidget widget = (QiiTrendWidget) fragment.getView().findViewById(R.id.market_stock_wudang_mtv);
        TrendViewModel model = new TrendViewModel();
        // The widget gets a model built from the same trend answer, so the drawing does not depend
        // on the fragment's own request.
        model.setTrends((StockTrend.Data) data(mMessages.get(0)));
        widget.setTrendViewModel(model);
        ShadowLooper.idleMainLooper();

        View view = fragment.getView();
        // Measuring and laying out the view at exactly 720 by 400 gives it its size before drawing
        // into a bitmap of the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 400);
        Bitmap bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        // The white background keeps unpainted pixels far from the line colour.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // The PNG under target is written only for inspection; the checks below read the bitmap
        // itself.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/trend.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // the price line's colour is drawn across the chart, not in one spot
        int lineColor = QWColorUtils.TREND_PRICE_LINE_COLOR;
        int minX = Integer.MAX_VALUE, maxX = -1, count = 0;
        for (int x = 0; x < 720; x++) {
            for (int y = 0; y < 400; y++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as line when each of its channels is within 23 of the line
                // colour, which allows for slightly blended pixels.
                if (Math.abs(Color.red(c) - Color.red(lineColor)) < 24 && Math.abs(Color.green(c) - Color.green(lineColor)) < 24
                        && Math.abs(Color.blue(c) - Color.blue(lineColor)) < 24) {
                    count++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        // The line must have more than 300 matching pixels and span more than 300 of the 720
        // columns, so a mark in one spot fails the span check.
        assertTrue("line pixels: " + count, count > 300);
        assertTrue("line spans " + minX + ".." + maxX, maxX - minX > 300);
    }

    @Test
    public void rankingSearchTicksAndRelatedBlocks() throws Exception {
        H5DataCenter center = H5DataCenter.getInstance();
        // A shares of both exchanges by change percent, falling first, then only those open to
        // Hong Kong investors (marker 16)
        center.loadRankingStocksData(new String[] {"XSHG.esa", "XSHE.esa"}, 0, 20,
                QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 1, mHandler, "all");
        // Direction 1 sorts descending and 0 ascending, as the checks on "all" and "marked" below
        // require.
        center.loadRankingStocksData(new String[] {"XSHG.esa", "XSHE.esa"}, 0, 20,
                QWQuoteBase.SORT.PRICE_CHANGE_PERCENT, 0, 16, mHandler, "marked");
        center.loadRankingStocksData(new String[] {"XSHG.esa", "XSHE.esa"}, 0, 20,
                QWQuoteBase.SORT.CHANGE_HAND_RADIO, 1, mHandler, "turnover");
        center.queryStocks("0000", 1, mHandler, "S");
        center.loadStockTick(new Stock("600570", "XSHG.ESA"), 0, 20, mHandler, null);
        center.loadStockRelatedBlocks(new Stock("600570", "XSHG.ESA"), mHandler, null);
        center.loadBlockRankingStocksData(new BlockItem("BK1002", "XBHS.GN"), 0, 20,
                QWQuoteBase.SORT.NEW_PRICE, 1, mHandler, null);
        // Seven requests are sent, so exactly seven answers must arrive.
        await(7);

        List<Realtime> all = null, marked = null, turnover = null;
        for (Message m : mMessages) {
            // All three rankings share what 5001 and are told apart by tag; the remaining one is
            // "turnover".
            if (m.what == 5001 && "all".equals(((DataCenterMessage) m.obj).getUserInfo())) {
                all = data(m);
            } else if (m.what == 5001 && "marked".equals(((DataCenterMessage) m.obj).getUserInfo())) {
                marked = data(m);
            } else if (m.what == 5001) {
                turnover = data(m);
            }
        }
        assertEquals(3, all.size());
        for (int i = 1; i < all.size(); i++) {
            assertTrue(change(all.get(i - 1)) >= change(all.get(i)));
        }
        // Of the three A shares, only two carry marker 16, both on XSHG.ESA, and they come in
        // rising order.
        assertEquals(2, marked.size());
        assertTrue(change(marked.get(0)) <= change(marked.get(1)));
        for (Realtime r : marked) {
            assertEquals("XSHG.ESA", r.getCodeType());
        }
        // by turnover ratio, the day's volume over the stock's float shares, highest first
        assertEquals(3, turnover.size());
        for (int i = 0; i < turnover.size(); i++) {
            Realtime r = turnover.get(i);
            long volume = 0;
            for (String[] m : rows(r.getCode(), r.getCodeType(), "min")) {
                volume += Long.parseLong(m[3]);
            }
            // Float shares are column 5 of the stock's own row, and the ratio is summed minute
            // volume over float shares.
            double floatShares = Double.parseDouble(rows(r.getCode(), r.getCodeType(), "stock").get(0)[5]);
            assertEquals(volume / floatShares, r.getTurnoverRatio(), 1e-6);
            // The ratios must fall strictly, so equal neighbours fail this check.
            assertTrue(i == 0 || turnover.get(i - 1).getTurnoverRatio() > r.getTurnoverRatio());
        }

        // search 1 leaves out the index 000001 of CSI
        List<Stock> found = data(message(3002));
        assertEquals(1, found.size());
        assertEquals("平安银行", found.get(0).getStockName());

        // the last 20 minutes as ticks, oldest first, the last at 15:00:00
        DealDetails ticks = data(message(6005));
        assertEquals(20, ticks.getDealDetails().size());
        assertEquals(150000000L, ticks.getDealDetails().get(19).getMinutes());
        List<String[]> minutes = rows("600570", "XSHG.ESA", "min");
        assertEquals(Double.parseDouble(minutes.get(minutes.size() - 1)[2]), ticks.getDealDetails().get(19).getPrice(), 1e-9);

        // What 8002 carries the blocks related to 600570, in the order the server lists them.
        List<Realtime> blocks = data(message(8002));
        assertEquals(2, blocks.size());
        assertEquals("软件服务", blocks.get(0).getName());
        assertEquals("沪股通", blocks.get(1).getName());
        // a one-member block moves as its member: 1000 × price / the member's first close
        double firstClose = Double.parseDouble(rows("600570", "XSHG.ESA", "day").get(0)[5]);
        double last = Double.parseDouble(minutes.get(minutes.size() - 1)[2]);
        // For example, a first close of 50 and a last price of 55 would put the block at 1000 × 55
        // / 50 = 1100.
        assertEquals(1000 * last / firstClose, blocks.get(0).getNewPrice(), 0.001);

        // What 999001 carries the members of block BK1002 sorted by new price with direction 1, so
        // the higher price comes first.
        List<Realtime> members = data(message(999001));
        assertEquals(2, members.size());
        assertTrue(members.get(0).getNewPrice() > members.get(1).getNewPrice());
    }

    @Test
    public void blockAndIndexQuotesCountTheirStocks() throws Exception {
        // The answer keeps the request order, so index 0 is the block and index 3 is the index.
        H5DataCenter.getInstance().loadListRealtime(new Stock[] {new Stock("BK1002", "XBHS.GN"), new Stock("600519", "XSHG.ESA"),
                new Stock("000001", "XSHE.ESA"), new Stock("HSI", "XHKG-I.MRI")}, mHandler, null);
        await(1);
        List<Realtime> quotes = data(mMessages.get(0));
        // 大盘蓝筹 holds 贵州茅台 (1480.00 to 1470.55) and 平安银行 (11.60 to 11.54): none rose, 2 fell of 2;
        // its amount is theirs together
        Realtime block = quotes.get(0), hsi = quotes.get(3);
        // Comparing the counts as one formatted array shows all three of them in a failure
        // message.
        assertEquals("[0, 2, 2]", java.util.Arrays.toString(new long[] {block.getRiseCount(), block.getFallCount(), block.getTotalStocks()}));
        // The block's amount may differ from the sum of its members by up to 1.
        assertEquals(quotes.get(1).getTotalMoney() + quotes.get(2).getTotalMoney(), block.getTotalMoney(), 1);
        // 恒生指数 counts the Hong Kong stocks: 腾讯控股 rose (402.000 to 416.040), 建设银行 fell (7.820 to 7.770)
        assertEquals("[1, 1, 2]", java.util.Arrays.toString(new long[] {hsi.getRiseCount(), hsi.getFallCount(), hsi.getTotalStocks()}));
    }

    @Test
    public void unknownStockIsNotAnsweredAndLaterRequestsAre() throws Exception {
        H5DataCenter center = H5DataCenter.getInstance();
        // Both requests for an unknown code must get no answer, while the known request sent after
        // them must still be answered.
        center.loadRealtime(new Stock("999999", "XSHG.ESA"), mHandler, "unknown");
        center.loadTrends(new Stock("999999", "XSHG.ESA"), mHandler, "unknown");
        center.loadRealtime(new Stock("00700", "XHKG-M.ES"), mHandler, "known");
        await(1);
        // After the one answer arrives, ten more rounds give any late answer to the unknown
        // requests time to appear and fail the count check.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, mMessages.size());
        Realtime realtime = data(mMessages.get(0));
        assertEquals("腾讯控股", realtime.getName());
        // a Hong Kong stock's prices have three decimals (price unit 1000)
        List<String[]> minutes = rows("00700", "XHKG-M.ES", "min");
        assertEquals(Double.parseDouble(minutes.get(minutes.size() - 1)[2]), realtime.getNewPrice(), 1e-9);
    }
}
