/*
 * Shows one stock or index in landscape. The screen has a quote header, an intraday trend panel, a
 * K-line chart with period, adjustment and indicator selectors, and a frame that switches between
 * a five-level quote fragment and a trade-detail fragment. Data is requested from H5DataCenter
 * with mHandler as the reply target. Each result comes back on that handler as a
 * DataCenterMessage, keyed by code: 3001 for realtime quotes, 6001 for trend data and 6002 for
 * K-line pages. onResume and each QWTimer tick refresh all three; the timer is registered in
 * onResume and removed in onPause. K-line paging coordinates showKline, onLeftDataChanged and the
 * 6002 handler through mKlineViewModel's item list and the mIsKlineDataLoading flag.
 */
package com.obleto.maji.ui.market.PerStock;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;
import com.obleto.maji.R;
import com.obleto.maji.tools.Arith;
import com.obleto.maji.tools.ConnectionDetector;
import com.obleto.maji.tools.QWTimer;
import com.obleto.maji.ui.market.utils.DataCenterMessage;
import com.obleto.maji.ui.market.utils.H5DataCenter;
import com.obleto.maji.widget.Market.MyKlineViewLand;
import com.obleto.maji.widget.Market.MyQwTrendViewTouchable;

import java.util.ArrayList;

/**
 * Handles clicks for every period tab and indicator label, takes QWTimer callbacks for periodic
 * refresh, and takes the K-line view's focus and left-edge scroll events.
 */
public class MarketStockLandActivity extends FragmentActivity implements
		View.OnClickListener, QWTimer.ITimerCallback, MyKlineViewLand.IKlineEvent {
	private static final String TAG = "MarketStockLandActivity";
	/**
	 * Passed as userInfo with scroll-back K-line requests, so the 6002 handler can tell an older
	 * page from a fresh first page, whose userInfo is null.
	 */
	private static final String KLINE_LEFT_PAGE = "left";
	private FragmentManager fragmentManager;
	private MyQwTrendViewTouchable market_stock_land_mQwTrendView;
	private MyKlineViewLand market_stock_land_kx;
	private MarketStockTradeDetaildFragment stocklandDetaildfragment;// 成交明细
	private MarketStockWudFragment stocklandWudfragment;// 五档
	private TextView market_stock_land_fd_tv, market_stock_land_price_tv,
			market_stock_land_fdrate_tv, market_stock_land_cjiaol_num_tv,
			market_stock_land_trade_detail_tv, market_stock_land_trade_wudang_tv,
			market_stock_land_business_balance_tv, market_stock_land_huanshou_tv,
			market_stock_land_land_zuoshou_tv, market_stock_land_land_fenshi_tv,
			market_stock_land_land_day_tv, market_stock_land_land_weekk_tv,
			market_stock_land_land_monthk_tv, market_stock_land_land_5mink_tv,
			market_stock_land_land_15mink_tv, market_stock_land_land_30mink_tv,
			market_stock_land_land_60mink_tv, market_stock_land_kx_zhibiao_bfq,
			market_stock_land_kx_zhibiao_fq, market_stock_land_kx_zhibiao_cjl,
			market_stock_land_kx_zhibiao_macd, market_stock_land_kx_zhibiao_rsi,
			market_stock_land_kx_zhibiao_psy, market_stock_land_kx_zhibiao_wr,
			market_stock_land_kx_zhibiao_cci, market_stock_land_kx_zhibiao_boll,
			market_stock_land_kx_zhibiao_bias, market_stock_land_kx_zhibiao_asi,
			market_stock_land_kx_zhibiao_vr, market_stock_land_kx_zhibiao_obv,
			market_stock_land_kx_zhibiao_vol, market_stock_land_kx_zhibiao_kdj,
			market_stock_land_land_fenshi_tip_tv, market_stock_land_land_dayk_tip_tv,
			market_stock_land_land_weekk_tip_tv, market_stock_land_land_monthk_tip_tv,
			market_stock_land_land_5mink_tip_tv, market_stock_land_land_15mink_tip_tv,
			market_stock_land_land_30mink_tip_tv, market_stock_land_land_60mink_tip_tv,
			stock_land_title_name_tv, stock_land_title_code_tv;
	private LinearLayout market_stock_land_fenshitu_Lin, market_stock_land_kx_lin;

	/**
	 * Intent extras read once in onCreate; name and code fill the title and go to the five-level
	 * fragment, and code plus code type build mStock.
	 */
	private String stock_name;
	private String stock_code;
	private String code_type;
	/**
	 * isguzhi is true for an index and limits the header to the raw price; isting follows each
	 * realtime message's trade status and greys the header.
	 */
	private boolean isguzhi, isting, isHkStock, isUsStock;
	/**
	 * Shared by every load request and by price formatting; each realtime message writes its
	 * previous close back onto it.
	 */
	private Stock mStock;
	/**
	 * One trend model for the activity's lifetime; RefreshKx1 hands it to the trend view and the
	 * 6001 handler refills it.
	 */
	private TrendViewModel mTrendViewModel;
	/**
	 * Replaced with a new RealtimeViewModel on every realtime message.
	 */
	private ViewModel mRealtimeViewModel;
	private KlineViewModel mKlineViewModel;
	/**
	 * True while a K-line request is outstanding. showKline and onLeftDataChanged set it, and only
	 * a handled 6002 message clears it, so at most one scroll-back request is in flight.
	 */
	private boolean mIsKlineDataLoading;
	/**
	 * -1 means no period has been chosen; showKline turns it into the day period. Otherwise it
	 * holds a QWQuoteBase.KLinePeroid value, which is mapped per stock through getKlinePeroid
	 * before a fresh load.
	 */
	protected int mPeroid;
	/**
	 * 0 for unadjusted and 1 for adjusted, set by the two adjustment labels and sent as the last
	 * argument of every fresh K-line load; it starts at 0.
	 */
	private int isfuquantype;
	/**
	 * Latest realtime quote, kept so the 6001 handler can attach it to the trend model.
	 */
	Realtime realtimeObj;
	boolean isshowtimefam = false;// 是否展示分时
	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, the main
	 * thread; replies handled here can therefore update views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DataCenterMessage datamessage = new DataCenterMessage();
			// msg.obj must be a DataCenterMessage for every code handled below, because each case
			// reads it.
			datamessage = (DataCenterMessage) msg.obj;
			switch (msg.what) {
			case 3001:
				String userInfo = (String) datamessage.getUserInfo();
				realtimeObj = new Realtime();
				realtimeObj = datamessage.getMessageData(realtimeObj);
				RealtimeViewModel rv = new RealtimeViewModel();
				rv.setRealtime(realtimeObj);
				// Previous close decides the rise or fall colour below. An equal price counts as a
				// rise, so a new price of 10.00 against a close of 10.00 uses the rise colour.
				double zuo_shp = realtimeObj.getPreClosePrice();
				market_stock_land_fd_tv
						.setText(realtimeObj.getPriceChange());
				market_stock_land_fdrate_tv
						.setText(realtimeObj.getPriceChangePrecent());
				double cjl = rv.getTotalVolume();// 成交量
				double cje = rv.getTotalMoney();// 成交额
				Log.i(TAG, "handleMessage:StockLand== cjl=" + cjl + "==cje=="
						+ cje);
				// Volume is shown in units of ten thousand (万) to two decimals, so 1,250,000 shows
				// as 125 followed by 万. Turnover is shown in units of a hundred million (亿), so
				// 350,000,000 shows as 3.5 followed by 亿.
				market_stock_land_cjiaol_num_tv.setText(Arith.div(cjl, 10000,
						2) + "万");
				market_stock_land_business_balance_tv.setText(Arith.div(cje,
						100000000, 2) + "亿");
				// Turnover takes the rise or fall colour here; the isting branch below can then
				// override it with grey.
				if (realtimeObj.getNewPrice() >= zuo_shp) {
					market_stock_land_business_balance_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_rise));
				} else {
					market_stock_land_business_balance_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_down));
				}
				// An index shows the unformatted price and skips the turnover ratio, the previous
				// close and the trade-status check, so isting keeps its earlier value, which is
				// false unless a non-index quote set it.
				if (isguzhi) {
					market_stock_land_price_tv.setText(realtimeObj
							.getNewPrice() + "");
				} else {
					market_stock_land_huanshou_tv.setText(rv
							.getChangedHandRatio());
					market_stock_land_land_zuoshou_tv.setText(zuo_shp + "");
					// Trade status 7 or 21 replaces the price with the 停牌 label and sets isting,
					// which greys the header below.
					if (7 == rv.getTradeStatus() || 21 == rv.getTradeStatus()) {
						market_stock_land_price_tv.setText("停牌");
						isting = true;
					} else {
						String price = QWFormatUtils
								.formatPrice(mStock, rv.getNewPrice());
						// A formatted zero price is shown as "--" instead of 0.00.
						if (price.equals("0.00")) {
							price = "--";
						}
						market_stock_land_price_tv.setText(price);
						isting = false;
					}
				}

				// When isting is set, every header field turns grey. Otherwise only price, change
				// and change rate take the rise or fall colour, and volume, turnover ratio and
				// previous close keep their earlier colour.
				if (isting) {
					stock_land_title_name_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					stock_land_title_code_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					market_stock_land_price_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					market_stock_land_fd_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					market_stock_land_fdrate_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					market_stock_land_cjiaol_num_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					market_stock_land_business_balance_tv
							.setTextColor(getResources().getColor(
									R.color.market_self_price_stop));
					market_stock_land_huanshou_tv.setTextColor(getResources()
							.getColor(R.color.market_self_price_stop));
					market_stock_land_land_zuoshou_tv
							.setTextColor(getResources().getColor(
									R.color.market_self_price_stop));

				} else {
					if (realtimeObj.getNewPrice() >= zuo_shp) {
						market_stock_land_price_tv.setTextColor(getResources()
								.getColor(R.color.market_self_price_rise));
						market_stock_land_fd_tv.setTextColor(getResources()
								.getColor(R.color.market_self_price_rise));
						market_stock_land_fdrate_tv
								.setTextColor(getResources().getColor(
										R.color.market_self_price_rise));

					} else {// 绿色
						market_stock_land_price_tv
								.setTextColor(getResources().getColor(
										R.color.market_self_price_down));
						market_stock_land_fd_tv.setTextColor(getResources()
								.getColor(R.color.market_self_price_down));
						market_stock_land_fdrate_tv
								.setTextColor(getResources().getColor(
										R.color.market_self_price_down));

					}
				}
				// Stored on the shared Stock so that later formatting and loads see the current
				// previous close.
				mStock.setPreClosePrice(realtimeObj.getPreClosePrice());
				// Both branches build a fresh realtime model; only for an index is the trend view
				// redrawn right away.
				if (QWQuoteBase.isIndex(mStock)) {
					mRealtimeViewModel = new RealtimeViewModel();
					mRealtimeViewModel.setRealtime(realtimeObj);
					market_stock_land_mQwTrendView
							.invalidate();
				} else {
					mRealtimeViewModel = new RealtimeViewModel();
					mRealtimeViewModel.setRealtime(realtimeObj);
				}
				// Rebinds the current K-line model to the chart on every quote. RefreshKx1
				// replaces mKlineViewModel without binding it, and showKline binds only when the
				// view reference is null, so the chart picks up a replaced model here.
				market_stock_land_kx.setData(
						mKlineViewModel);
				break;
			case 6001:
				// Trend data for the intraday panel. The realtime quote attached with it may still
				// be null if no 3001 message has arrived yet.
				StockTrend.Data data = datamessage.getMessageData(null);
				mTrendViewModel.setTrends(data);
				mTrendViewModel.setRealtime(realtimeObj);
				// US stocks and indexes get the model set on the view again. Other stocks already
				// hold mTrendViewModel from RefreshKx1, and that same object now carries the new
				// trends.
				if (QWQuoteBase.isUsStock(mStock)
						|| QWQuoteBase.isIndex(mStock)) {
					market_stock_land_mQwTrendView
							.setTrendViewModel(mTrendViewModel);
				}
				break;
			case 6002:
				ArrayList<StockKline.Item> klineItems = null;
				klineItems = datamessage.getMessageData(klineItems);
				int dataAdded = 0;
				ArrayList<StockKline.Item> datas = mKlineViewModel
						.getStockDatas();
				// An empty list means showKline or onKlineModeChanged has just cleared it for a
				// fresh load, so a fresh page becomes the whole list.
				if (datas == null || datas.size() == 0) {
					// An older page that arrives after the list was cleared belongs to the
					// previous load and is dropped; the pending fresh load fills the list.
					if (KLINE_LEFT_PAGE.equals(datamessage.getUserInfo())) {
						// A dropped page skips the flag reset below; the pending fresh load's own
						// reply clears it.
						break;
					}
					datas = klineItems;
				} else {
					// A non-empty reply is prepended only when its first date differs from the
					// current first date, so a repeat of the same page adds nothing. For example,
					// with 120 bars held, a left page of 100 older bars makes the list 220 long
					// and sets dataAdded to 100.
					if (klineItems != null && klineItems.size() != 0) {
						if (datas.get(0).date != klineItems
								.get(0).date) {
							dataAdded = klineItems.size();
							datas.addAll(0, klineItems);
						}
					}
				}
				mKlineViewModel.setStockDatas(datas);
				// Tells the chart how many bars were inserted at the front before it redraws; the
				// count is 0 for a fresh or repeated page.
				if (market_stock_land_kx != null) {
					market_stock_land_kx.dataAdded(dataAdded);
					market_stock_land_kx.invalidate();
				}
				// Cleared after every processed reply, even one that added nothing, so the next
				// scroll-back request can go out.
				mIsKlineDataLoading = false;
				break;
			}
		}
	};

	/**
	 * Reads the stock name, code and code type from the intent, binds views, builds the Stock used
	 * by all loads and opens the five-level tab; data loading is left to onResume. initView must
	 * run before any view is touched, and mTrendViewModel must exist before onResume calls
	 * RefreshKx1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_stock_land_layout);
		stock_name = getIntent().getStringExtra("stock_name");
		stock_code = getIntent().getStringExtra("stock_code");
		code_type = getIntent().getStringExtra("code_type");
		initView();
		initEvent();
		stock_land_title_name_tv.setText(stock_name);
		stock_land_title_code_tv.setText(stock_code);
		mStock = new Stock(stock_code, code_type);
		// Market checks are derived once from mStock and then reused by the realtime handler.
		isguzhi = QWQuoteBase.isIndex(mStock);
		isUsStock = QWQuoteBase.isUsStock(mStock);
		isHkStock = QWQuoteBase.isHKStock(mStock);
		fragmentManager = getSupportFragmentManager();
		// The five-level panel is the initially visible tab in the shared frame.
		setTabSelection(1);
		mTrendViewModel = new TrendViewModel();
		// The sentinel makes the first showKline default to the day period.
		mPeroid = -1;
		// Only the PSY label's colour is set at start; the chart's drawn indicator is not changed
		// here.
		market_stock_land_kx_zhibiao_psy.setTextColor(getResources().getColor(R.color.red));
	}

	/**
	 * Binds every view field once. If the layout lacks one of these ids, that field stays null and
	 * the later calls in initEvent or onCreate on it fail.
	 */
	private void initView() {
		stock_land_title_name_tv = (TextView) findViewById(R.id.stock_land_title_name_tv);
		stock_land_title_code_tv = (TextView) findViewById(R.id.stock_land_title_code_tv);
		market_stock_land_price_tv = (TextView) findViewById(R.id.market_stock_land_price_tv);
		market_stock_land_fd_tv = (TextView) findViewById(R.id.market_stock_land_fd_tv);
		market_stock_land_fdrate_tv = (TextView) findViewById(R.id.market_stock_land_fdrate_tv);
		market_stock_land_cjiaol_num_tv = (TextView) findViewById(R.id.market_stock_land_cjiaol_num_tv);
		market_stock_land_business_balance_tv = (TextView) findViewById(R.id.market_stock_land_business_balance_tv);
		market_stock_land_huanshou_tv = (TextView) findViewById(R.id.market_stock_land_huanshou_tv);
		market_stock_land_land_zuoshou_tv = (TextView) findViewById(R.id.market_stock_land_land_zuoshou_tv);
		market_stock_land_land_fenshi_tv = (TextView) findViewById(R.id.market_stock_land_land_fenshi_tv);
		market_stock_land_land_day_tv = (TextView) findViewById(R.id.market_stock_land_land_day_tv);
		market_stock_land_land_weekk_tv = (TextView) findViewById(R.id.market_stock_land_land_weekk_tv);
		market_stock_land_land_monthk_tv = (TextView) findViewById(R.id.market_stock_land_land_monthk_tv);
		market_stock_land_land_5mink_tv = (TextView) findViewById(R.id.market_stock_land_land_5mink_tv);
		market_stock_land_land_15mink_tv = (TextView) findViewById(R.id.market_stock_land_land_15mink_tv);
		market_stock_land_land_30mink_tv = (TextView) findViewById(R.id.market_stock_land_land_30mink_tv);
		market_stock_land_land_60mink_tv = (TextView) findViewById(R.id.market_stock_land_land_60mink_tv);
		market_stock_land_mQwTrendView = (MyQwTrendViewTouchable) findViewById(R.id.market_stock_land_mQwTrendView);
		market_stock_land_fenshitu_Lin = (LinearLayout) findViewById(R.id.market_stock_land_fenshitu_Lin);
		market_stock_land_trade_wudang_tv = (TextView) findViewById(R.id.market_stock_land_trade_wudang_tv);
		market_stock_land_trade_detail_tv = (TextView) findViewById(R.id.market_stock_land_trade_detail_tv);// 交易明细
		market_stock_land_kx_lin = (LinearLayout) findViewById(R.id.market_stock_land_kx_lin);
		market_stock_land_kx = (MyKlineViewLand) findViewById(R.id.market_stock_land_kx);
		market_stock_land_kx_zhibiao_bfq = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_bfq);// 不复权
		market_stock_land_kx_zhibiao_fq = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_fq);// 复权
		market_stock_land_kx_zhibiao_cjl = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_cjl);// 成交量
		market_stock_land_kx_zhibiao_macd = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_macd);// macd
		market_stock_land_kx_zhibiao_rsi = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_rsi);// rsi
		market_stock_land_kx_zhibiao_psy = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_psy);// psy
		market_stock_land_kx_zhibiao_wr = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_wr);// wr
		market_stock_land_kx_zhibiao_cci = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_cci);// cci
		market_stock_land_kx_zhibiao_boll = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_boll);// boll
		market_stock_land_kx_zhibiao_bias = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_bias);// bias
		market_stock_land_kx_zhibiao_asi = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_asi);// asi
		market_stock_land_kx_zhibiao_vr = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_vr);// vr
		market_stock_land_kx_zhibiao_obv = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_obv);// obv
		market_stock_land_kx_zhibiao_vol = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_vol);// vol
		market_stock_land_kx_zhibiao_kdj = (TextView) findViewById(R.id.market_stock_land_kx_zhibiao_kdj);// kdj
		market_stock_land_land_fenshi_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_fenshi_tip_tv);
		market_stock_land_land_dayk_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_dayk_tip_tv);
		market_stock_land_land_weekk_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_weekk_tip_tv);
		market_stock_land_land_monthk_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_monthk_tip_tv);
		market_stock_land_land_5mink_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_5mink_tip_tv);
		market_stock_land_land_15mink_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_15mink_tip_tv);
		market_stock_land_land_30mink_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_30mink_tip_tv);
		market_stock_land_land_60mink_tip_tv = (TextView) findViewById(R.id.market_stock_land_land_60mink_tip_tv);
	}

	/**
	 * Sends every period tab, tab-selection label and indicator label to onClick, and sends the
	 * chart's focus and scroll events to the K-line callbacks below.
	 */
	private void initEvent() {
		market_stock_land_land_fenshi_tv.setOnClickListener(this);
		market_stock_land_land_day_tv.setOnClickListener(this);
		market_stock_land_land_weekk_tv.setOnClickListener(this);
		market_stock_land_land_monthk_tv.setOnClickListener(this);
		market_stock_land_land_5mink_tv.setOnClickListener(this);
		market_stock_land_land_15mink_tv.setOnClickListener(this);
		market_stock_land_land_30mink_tv.setOnClickListener(this);
		market_stock_land_land_60mink_tv.setOnClickListener(this);
		market_stock_land_trade_wudang_tv.setOnClickListener(this);
		market_stock_land_trade_detail_tv.setOnClickListener(this);
		market_stock_land_kx_zhibiao_bfq.setOnClickListener(this);
		market_stock_land_kx_zhibiao_fq.setOnClickListener(this);
		market_stock_land_kx_zhibiao_cjl.setOnClickListener(this);
		market_stock_land_kx_zhibiao_macd.setOnClickListener(this);
		market_stock_land_kx_zhibiao_rsi.setOnClickListener(this);
		market_stock_land_kx_zhibiao_psy.setOnClickListener(this);
		market_stock_land_kx_zhibiao_wr.setOnClickListener(this);
		market_stock_land_kx_zhibiao_cci.setOnClickListener(this);
		market_stock_land_kx_zhibiao_boll.setOnClickListener(this);
		market_stock_land_kx_zhibiao_bias.setOnClickListener(this);
		market_stock_land_kx_zhibiao_asi.setOnClickListener(this);
		market_stock_land_kx_zhibiao_vr.setOnClickListener(this);
		market_stock_land_kx_zhibiao_obv.setOnClickListener(this);
		market_stock_land_kx_zhibiao_vol.setOnClickListener(this);
		market_stock_land_kx_zhibiao_kdj.setOnClickListener(this);
		market_stock_land_kx.setKlineEvent(this);
		market_stock_land_kx.setEnableTouch(true);
		market_stock_land_kx.setOnClickListener(this);
	}

	/**
	 * Android calls this instead of recreating the activity only when the activity declares that
	 * it handles orientation changes. Turning to portrait returns RESULT_OK with strResult set to
	 * "land" and finishes; landscape does nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 当横屏时，检查到竖屏
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Intent intent = new Intent();
			intent.setClass(this, MarketStocksActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("strResult", "land");
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Clears the bold face and the highlight strip from all eight period tabs, so the click
	 * handler can then mark exactly one.
	 */
	private void resetTopTextView() {
		market_stock_land_land_fenshi_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_day_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_weekk_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_monthk_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_5mink_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_15mink_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_30mink_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_60mink_tv.setTypeface(Typeface
				.defaultFromStyle(Typeface.NORMAL));
		market_stock_land_land_fenshi_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_dayk_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_weekk_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_monthk_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_5mink_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_15mink_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_30mink_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
		market_stock_land_land_60mink_tip_tv.setBackgroundColor(getResources()
				.getColor(R.color.white));
	}

	/**
	 * Sets all thirteen indicator labels to black. The two adjustment labels are left out because
	 * they toggle against each other on their own.
	 */
	private void resetRightTextView() {
		market_stock_land_kx_zhibiao_cjl.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_macd.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_rsi.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_psy.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_wr.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_cci.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_boll.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_bias.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_asi.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_vr.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_obv.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_vol.setTextColor(getResources().getColor(R.color.black));
		market_stock_land_kx_zhibiao_kdj.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Each K-line period tab highlights itself, shows the K-line panel, hides the trend panel and
	 * starts a fresh load. The intraday tab only switches panels and loads nothing, because trend
	 * data comes from onResume and the timer.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.market_stock_land_land_fenshi_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.VISIBLE);
			market_stock_land_kx_lin.setVisibility(View.GONE);
			market_stock_land_land_fenshi_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_fenshi_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));

			break;
		case R.id.market_stock_land_land_day_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_day_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_dayk_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			isshowtimefam = false;
			// The period must be stored before showKline, which reads mPeroid to build the
			// request.
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
			showKline();
			break;
		case R.id.market_stock_land_land_weekk_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_weekk_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_weekk_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			isshowtimefam = false;
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_WEEK;
			showKline();
			break;
		case R.id.market_stock_land_land_monthk_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_monthk_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_monthk_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			isshowtimefam = false;
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_MONTH;
			showKline();
			break;
		case R.id.market_stock_land_land_5mink_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_5mink_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_5mink_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_5MIN;
			showKline();
			break;
		case R.id.market_stock_land_land_15mink_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_15mink_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_15mink_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_15MIN;
			showKline();
			break;
		case R.id.market_stock_land_land_30mink_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_30mink_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_30mink_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_30MIN;
			showKline();
			break;
		case R.id.market_stock_land_land_60mink_tv:
			resetTopTextView();
			market_stock_land_fenshitu_Lin.setVisibility(View.GONE);
			market_stock_land_kx_lin.setVisibility(View.VISIBLE);
			market_stock_land_land_60mink_tv.setTypeface(Typeface
					.defaultFromStyle(Typeface.BOLD));
			market_stock_land_land_60mink_tip_tv.setBackgroundColor(getResources()
					.getColor(R.color.market_top_navi_bottom));
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_60MIN;
			showKline();
			break;
		// The five-level and detail tabs go through setTabSelection, which hides the other
		// fragment and shows or adds the chosen one in its own committed transaction.
		case R.id.market_stock_land_trade_wudang_tv:// 五档点击
			FragmentTransaction ft = fragmentManager.beginTransaction();
			hideFragments(ft);
			setTabSelection(1);
			break;
		case R.id.market_stock_land_trade_detail_tv:// 交易明细点击
			FragmentTransaction ft1 = fragmentManager.beginTransaction();
			hideFragments(ft1);
			setTabSelection(2);
			break;
		// Changing the adjustment type reloads the current period, because loadKlineData sends
		// isfuquantype with the request.
		case R.id.market_stock_land_kx_zhibiao_bfq:// 不复权
			isfuquantype=0;
			market_stock_land_kx_zhibiao_bfq.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx_zhibiao_fq.setTextColor(getResources().getColor(R.color.black));
			showKline();
			break;
		case R.id.market_stock_land_kx_zhibiao_fq:// 复权 
			isfuquantype=1;
			market_stock_land_kx_zhibiao_bfq.setTextColor(getResources().getColor(R.color.black));
			market_stock_land_kx_zhibiao_fq.setTextColor(getResources().getColor(R.color.red));
			showKline();
			break;
		// Indicator labels only change what the chart draws from bars it already holds; no data is
		// reloaded.
		case R.id.market_stock_land_kx_zhibiao_cjl:// CJL
			resetRightTextView();
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.VOMLUME);
			market_stock_land_kx_zhibiao_cjl.setTextColor(getResources().getColor(R.color.red));
			break;
		case R.id.market_stock_land_kx_zhibiao_macd:// MACD
			resetRightTextView();
			market_stock_land_kx_zhibiao_macd.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.MACD);
			break;
		case R.id.market_stock_land_kx_zhibiao_rsi:// RSI
			resetRightTextView();
			market_stock_land_kx_zhibiao_rsi.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.RSI);
			break;
		case R.id.market_stock_land_kx_zhibiao_kdj:// kdj
			resetRightTextView();
			market_stock_land_kx_zhibiao_kdj.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.KDJ);
			break;
		case R.id.market_stock_land_kx_zhibiao_psy:// PSY
			resetRightTextView();
			market_stock_land_kx_zhibiao_psy.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.PSY);
			break;
		case R.id.market_stock_land_kx_zhibiao_wr:// WR
			resetRightTextView();
			market_stock_land_kx_zhibiao_wr.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.WR);
			break;
		case R.id.market_stock_land_kx_zhibiao_cci:// CCI
			resetRightTextView();
			market_stock_land_kx_zhibiao_cci.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.CCI);
			break;
		case R.id.market_stock_land_kx_zhibiao_boll:// BOLL
			resetRightTextView();
			market_stock_land_kx_zhibiao_boll.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.BOLL);
			break;
		case R.id.market_stock_land_kx_zhibiao_bias:// BIAS
			resetRightTextView();
			market_stock_land_kx_zhibiao_bias.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.BIAS);
			break;
		case R.id.market_stock_land_kx_zhibiao_asi:// ASI
			resetRightTextView();
			market_stock_land_kx_zhibiao_asi.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.ASI);
			break;
		case R.id.market_stock_land_kx_zhibiao_vr:// VR
			resetRightTextView();
			market_stock_land_kx_zhibiao_vr.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.VR);
			break;
		case R.id.market_stock_land_kx_zhibiao_obv:// OBV
			resetRightTextView();
			market_stock_land_kx_zhibiao_obv.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.OBV);
			break;
		case R.id.market_stock_land_kx_zhibiao_vol:// VOL
			resetRightTextView();
			market_stock_land_kx_zhibiao_vol.setTextColor(getResources().getColor(R.color.red));
			market_stock_land_kx
					.setTechnicalIndicatorType(MyKlineViewLand.TechnicalIndicatorType.VOL);
			break;
		}
	}

	/**
	 * 在传入的事务中隐藏所有已创建的碎片
	 * 
	 */
	public void hideFragments(FragmentTransaction ft) {
		// Fragments are created lazily by setTabSelection, so either one may still be null and
		// must be skipped.
		if (stocklandWudfragment != null) {
			ft.hide(stocklandWudfragment);
		}
		if (stocklandDetaildfragment != null) {
			ft.hide(stocklandDetaildfragment);
		}
	}

	/**
	 * 
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 */
	private void setTabSelection(int index) {
		// Both fragments live in the frame market_stock_land_wdmx_frame. Hiding both first and
		// then showing or adding one keeps a single panel visible. An index other than 1 or 2
		// commits with both panels hidden.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);// 先把所有碎片隐藏，这样不会重叠。
		switch (index) {
		case 1:
			if (stocklandWudfragment == null) {
				// 如果为空则创建一个并添加上。
				stocklandWudfragment = new MarketStockWudFragment();
				// Only the five-level fragment receives the stock identity, and it gets it before
				// being added.
				stocklandWudfragment.setmStock(stock_name, stock_code, code_type);
				transaction.add(R.id.market_stock_land_wdmx_frame,
						stocklandWudfragment);
			} else {
				transaction.show(stocklandWudfragment);// 显示出来
			}
			break;
		case 2:
			if (stocklandDetaildfragment == null) {
				stocklandDetaildfragment = new MarketStockTradeDetaildFragment();
				transaction.add(R.id.market_stock_land_wdmx_frame,
						stocklandDetaildfragment);
			} else {
				transaction.show(stocklandDetaildfragment);// 显示出来
			}
			break;
		}
		transaction.commit();
	}

	private void RefreshStockDatas() {
		// The reply comes back to mHandler as message 3001.
		H5DataCenter.getInstance().loadRealtime(mStock, this.mHandler, null);
	}

	/**
	 * Rebinds the trend model, replaces the K-line model with an empty one for mStock and starts a
	 * fresh load, so bars loaded earlier by scrolling are dropped. It does nothing while mStock is
	 * null.
	 */
	private void RefreshKx1() {
		if (mStock != null) {
			market_stock_land_mQwTrendView.setIsDrawAxisInside(true);
			market_stock_land_mQwTrendView.setTrendViewModel(mTrendViewModel);
			mKlineViewModel = new KlineViewModel(mStock);
			showKline();
		}
	}

	/**
	 * Starts a fresh K-line load. It defaults the period to day, maps it for this stock, makes
	 * sure a model exists, clears the model's list and then sends the request.
	 */
	private void showKline() {
		if (-1 == mPeroid) {
			mPeroid = QWQuoteBase.KLinePeroid.PEROID_DAY;
		}
		int peroid = QWQuoteBase.getKlinePeroid(mStock, mPeroid);
		if (market_stock_land_kx == null) {
			market_stock_land_kx = (MyKlineViewLand) findViewById(R.id.market_stock_land_kx);
			market_stock_land_kx.setData(mKlineViewModel);
		}

		if (mKlineViewModel == null) {
			mKlineViewModel = new KlineViewModel(mStock);
		}
		// The list must be cleared before the request so that the reply takes the empty-list
		// branch and becomes the whole list, and so that a late left page is dropped.
		mKlineViewModel.setStockDatas(null);
		loadKlineData(peroid);
		// Set after the request; it keeps onLeftDataChanged from paging until the 6002 reply
		// clears it.
		mIsKlineDataLoading = true;
	}

	private void loadKlineData(int period) {
		if (mStock != null) {
			// Asks for 120 bars from the 0, 0 start point with null userInfo, which the 6002
			// handler treats as a fresh page; the last argument is the adjustment type.
			H5DataCenter.getInstance().loadKline(mStock, 0, 0, period, 120,
					mHandler, null, 1,isfuquantype);
		}
	}

	private void loadTrendData() {
		// The reply comes back to mHandler as message 6001.
		H5DataCenter.getInstance().loadTrends(mStock, this.mHandler, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConnectionDetector isConnect = new ConnectionDetector(this);
		// Data is loaded only when a connection is present, but the timer is registered either way
		// so that later ticks can retry.
		if (isConnect.isConnectingToInternet()) {
			RefreshStockDatas();
			loadTrendData();
			RefreshKx1();
		}
		QWTimer.getInstance().register(this);
	}

	/**
	 * Removing the callback on pause pairs with the register in onResume, so no refresh runs while
	 * another screen is in front or after this one closes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		QWTimer.getInstance().remove(this);
	}

	/**
	 * Each tick repeats the three refreshes whenever connected. Their order does not matter
	 * because each reply is handled on its own by its message code.
	 */
	@Override
	public void onTimer() {
		ConnectionDetector isConnect = new ConnectionDetector(this);
		if (isConnect.isConnectingToInternet()) {
			RefreshStockDatas();
			RefreshKx1();
			loadTrendData();
		}
	}

	@Override
	public void setTimerInterval() {

	}

	@Override
	public void onUnFocus(KlineViewModel viewModel, MyKlineViewLand klineView) {
		hideFocusInfoWin();
	}

	public void hideFocusInfoWin() {

	}

	@Override
	public void onFocus(int focusIndex, KlineViewModel viewModel,
			MyKlineViewLand klineView) {

	}

	/**
	 * When the chart reports fewer than 100 bars to the left and nothing is loading, it requests
	 * 100 bars before the first held bar, located by that bar's date and time. The request is
	 * tagged KLINE_LEFT_PAGE so the 6002 handler prepends the result.
	 */
	@Override
	public void onLeftDataChanged(int left, KlineViewModel viewModel,
			MyKlineViewLand klineView) {
		Log.i(TAG, "onLeftDataChanged: landStock==");
		if (left < 100 && !mIsKlineDataLoading) {
			// The flag is set before the empty check, so with an empty list it stays set until the
			// next 6002 reply clears it.
			mIsKlineDataLoading = true;
			ArrayList<StockKline.Item> klineItems = mKlineViewModel
					.getStockDatas();
			if (klineItems == null || klineItems.size() == 0) {
				return;
			} else {
				StockKline.Item item = klineItems.get(0);
				H5DataCenter.getInstance().loadKline(mStock, item.getDate(),
						item.getTime(), mPeroid, 100, mHandler, KLINE_LEFT_PAGE);
			}
		}
	}

	/**
	 * Clears the list and requests a fresh first page for the current period and adjustment type;
	 * the loading flag is not changed here.
	 */
	@Override
	public void onKlineModeChanged(int mode) {
		mKlineViewModel.setStockDatas((ArrayList) null);
		int peroid = QWQuoteBase.getKlinePeroid(mStock, mPeroid);
		loadKlineData(peroid);
	}

	/**
	 * Public hooks that forward a redraw or a front-insert count to the chart.
	 */
	public void invalidateKlineView() {
		market_stock_land_kx.invalidate();
	}

	public void dataAdded(int dataAdded) {
		market_stock_land_kx.dataAdded(dataAdded);
	}

	/**
	 * Back only shows a toast asking the user to turn the phone to portrait, and the method
	 * returns false without calling super.onKeyDown; rotating is what reaches the finish in
	 * onConfigurationChanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "请旋转手机到竖屏", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

}
