/*
 * Starts QuoteServer and points the app at it through the maji.quote.host and maji.quote.port
 * system properties. It then has H5DataCenter load trend or daily K-line data for STOCK, with
 * results posted to mHandler, which copies them into mMessages. await() idles the main looper
 * until a message with the wanted code arrives and returns its data. The data goes into a view
 * model, the chart view is measured, laid out and drawn into a bitmap with native graphics, and
 * pixels close to the configured chart colours are counted. The tests pass or fail on those pixel
 * counts and extents.
 */
package com.obleto.maji.widget.Market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.ui.market.utils.MyQWColorUtils;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quoteserver.QuoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock page's chart views drawn from the quote server replacement's trend and K-line of a
 * stock of its data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketChartViewsTest {

    private static final Stock STOCK = new Stock("600570", "XSHG.ESA");
    private int mPort;
    /**
     * Filled on the main looper by mHandler and scanned by await(); both run on the test thread,
     * because the looper only runs when it is idled here.
     */
    private final List<Message> mMessages = new ArrayList<Message>();
    private Handler mHandler;
    private Activity mActivity;

    @Before
    public void startServer() throws Exception {
        // The returned port is the one the properties point to and the one stopServer() passes
        // back.
        mPort = QuoteServer.start(0);
        System.setProperty("maji.quote.host", "127.0.0.1");
        System.setProperty("maji.quote.port", String.valueOf(mPort));
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stores a copy, because the looper recycles the original message once
                // handleMessage returns.
                mMessages.add(Message.obtain(msg));
            }
        };
        H5DataCenter.getInstance().initSession(RuntimeEnvironment.getApplication(), 1);
        // A plain activity serves only as the Context for the chart views built in the tests.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Clears the properties after stopping, so no later test inherits this server's address.
        QuoteServer.stop(mPort);
        System.clearProperty("maji.quote.host");
        System.clearProperty("maji.quote.port");
    }

    @SuppressWarnings("unchecked")
    private <T> T await(int what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Message m : mMessages) {
                if (m.what == what) {
                    return ((DataCenterMessage) m.obj).getMessageData((T) null);
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("no message " + what);
    }

    /**
     * Measures with exact specs and lays the view out at the given size. It idles the looper for
     * any work posted during layout, then draws onto a white ARGB_8888 bitmap, so that only drawn
     * pixels differ from white.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Each RGB channel may differ by at most 23, and alpha is ignored, so anti-aliased edges of a
     * line still count as its colour.
     */
    private static boolean near(int c, int color) {
        return Math.abs(Color.red(c) - Color.red(color)) < 24 && Math.abs(Color.green(c) - Color.green(color)) < 24
                && Math.abs(Color.blue(c) - Color.blue(color)) < 24;
    }

    private KlineViewModel dayKline() throws InterruptedException {
        // Asks for 120 daily bars of STOCK; the reply comes as message 6002 with the list of bars.
        H5DataCenter.getInstance().loadKline(STOCK, 0, 0, QWQuoteBase.KLinePeroid.PEROID_DAY, 120, mHandler, null);
        ArrayList<StockKline.Item> items = await(6002);
        KlineViewModel model = new KlineViewModel(STOCK);
        model.setStockDatas(items);
        return model;
    }

    @Test
    public void trendIsDrawnAndAClickAsksForLandscape() throws Exception {
        H5DataCenter.getInstance().loadTrends(STOCK, mHandler, null);
        // The trend reply arrives as message 6001.
        StockTrend.Data data = await(6001);
        TrendViewModel model = new TrendViewModel();
        model.setTrends(data);
        MyQwTrendViewTouchable view = new MyQwTrendViewTouchable(mActivity);
        view.setIsDrawAxisInside(true);
        view.setTrendViewModel(model);
        Bitmap bitmap = draw(view, 720, 400);

        // Finds the leftmost and rightmost columns that hold any price-line pixel; if none are
        // found, maxX stays -1 and the check fails.
        int minX = Integer.MAX_VALUE, maxX = -1;
        for (int x = 0; x < 720; x++) {
            for (int y = 0; y < 400; y++) {
                if (near(bitmap.getPixel(x, y), MyQWColorUtils.TREND_PRICE_LINE_COLOR)) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        // The price line must span more than 500 of the 720 columns, so it covers most of the
        // width rather than a short stretch.
        assertTrue("price line spans " + minX + ".." + maxX, maxX - minX > 500);

        final int[] clicks = {0};
        view.setISwitchtoLandscapeImple(new MyQwTrendViewTouchable.ISwitchtoLandscape() {
            @Override
            public void clickToLandScape() {
                clicks[0]++;
            }
        });
        view.performClick();
        // One click calls the landscape callback exactly once.
        assertEquals(1, clicks[0]);
    }

    /** The lowest quarter of the view, where the chosen indicator is drawn. */
    private static int[] indicatorArea(Bitmap bitmap) {
        // Reads h/4 - 4 full-width rows starting at h - h/4 + 2, leaving two rows of margin at
        // each edge of the bottom quarter. For h = 600 these are rows 452 to 597, or 146 rows of
        // 720 pixels (105,120 values).
        int h = bitmap.getHeight();
        int[] pixels = new int[bitmap.getWidth() * (h / 4 - 4)];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, h - h / 4 + 2, bitmap.getWidth(), h / 4 - 4);
        return pixels;
    }

    private static int count(int[] pixels, int color) {
        int n = 0;
        for (int p : pixels) {
            if (near(p, color)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void klineShowsTheIndicatorSwitchedTo() throws Exception {
        KlineViewModel model = dayKline();
        MyKlineView view = new MyKlineView(mActivity, null);
        view.setData(model);
        view.setTechnicalIndicatorType(MyKlineView.TechnicalIndicatorType.VOMLUME);
        // The same view is redrawn after each indicator change, so any difference between the two
        // areas comes from the indicator alone.
        int[] volume = indicatorArea(draw(view, 720, 600));
        view.setTechnicalIndicatorType(MyKlineView.TechnicalIndicatorType.KDJ);
        int[] kdj = indicatorArea(draw(view, 720, 600));

        // volume bars are red or green; KDJ is three lines in the indicator colours
        int up = MyQWColorUtils.UPDOWN_COLOR[0], down = MyQWColorUtils.UPDOWN_COLOR[1];
        assertTrue(count(volume, up) + count(volume, down) > 500);
        int kdjLines = count(kdj, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[0])
                + count(kdj, MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[1]);
        assertTrue("KDJ line pixels " + kdjLines, kdjLines > 300);
        // The KDJ area has to hold far fewer up and down coloured pixels than the volume area,
        // which shows that the volume bars are gone after the switch.
        assertTrue(count(kdj, up) + count(kdj, down) < count(volume, up) + count(volume, down) / 4);
        assertFalse(java.util.Arrays.equals(volume, kdj));
    }

    @Test
    public void landscapeKlineDrawsCandlesAndIndicator() throws Exception {
        KlineViewModel model = dayKline();
        MyKlineViewLand view = new MyKlineViewLand(mActivity, null);
        view.setData(model);
        view.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.MACD);
        Bitmap bitmap = draw(view, 1200, 600);
        int up = MyQWColorUtils.UPDOWN_COLOR[0], down = MyQWColorUtils.UPDOWN_COLOR[1];
        int[] all = new int[1200 * 600];
        bitmap.getPixels(all, 0, 1200, 0, 0, 1200, 600);
        // The whole landscape view is checked first for candle colours, then only its bottom
        // quarter for the coloured MACD bars.
        assertTrue(count(all, up) + count(all, down) > 2000);
        int[] macd = indicatorArea(bitmap);
        assertTrue(count(macd, up) + count(macd, down) > 100);
        // BOLL's middle line starts at the first bar, not with a rise from below at the 20th
        view.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.BOLL);
        int[] boll = indicatorArea(draw(view, 1200, 600));
        // Starts at the width, so if no pixel of the middle-line colour is found, first stays 1200
        // and the check fails.
        int first = 1200;
        for (int i = 0; i < boll.length; i++) {
            if (near(boll[i], MyQWColorUtils.TECHNICAL_INDICATOR_COLOR[2])) {
                // The area is stored row by row, 1200 pixels to a row, so i % 1200 is the pixel's
                // column.
                first = Math.min(first, i % 1200);
            }
        }
        assertTrue("middle line from x " + first, first < 60);
    }
}
