/*
 * Lays out an intraday trend chart and a five-level order book side by side in a horizontal row.
 * initView inflates the layout and finds both child views. Trend view models are handed straight
 * to the chart, while realtime view models are formatted here into price, colour and volume arrays
 * for the order book. Getters expose both children so callers can configure them directly.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.wellebex.quotewidget.Interface.ITrendWidget;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

/**
 * @description 个股行情的分时界面：分时走势图与五档买卖盘
 */

public class QiiTrendWidget extends LinearLayout implements ITrendWidget {

	private QwTrendViewTouchable mQwTrendView = null;

	private QiiStockBidOfferListWidget mBidOfferList = null;

	public QiiTrendWidget(Context context) {
		// Delegates to the attribute constructor with null attributes, so both constructors run
		// initView.
		this(context, null);
	}

	public QiiTrendWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Returns the same chart as getTrendView.
	 */
	public QwTrendViewTouchable getmQwTrendView() {
		return mQwTrendView;
	}

	@Override
	public void setTrendViewModel(TrendViewModel viewModel) {
		mQwTrendView.setTrendViewModel(viewModel);
	}

	@Override
	public void setRealtimeViewModel(ViewModel viewModel) {
		// Null or non-realtime models are ignored and the order book keeps its last values.
		if (viewModel == null || !(viewModel instanceof RealtimeViewModel)) {
			return;
		}
		RealtimeViewModel realTimeViewModel = (RealtimeViewModel) viewModel;

		Stock stock = realTimeViewModel.getStock();
		double prevClose = realTimeViewModel.getPreClosePrice();

		// 设置买盘五档(五档量)
		ArrayList<Realtime.PriceVolumeItem> bidList = realTimeViewModel
				.getBuyPriceList();
		float hand = realTimeViewModel.getStocksPerHand();
		// One set of five-slot arrays serves both sides: the bid side is filled and handed over
		// first, then the same arrays are overwritten for the offers.
		String prices[] = new String[5];
		int colors[] = new int[5];
		String volumes[] = new String[5];
		int i;
		Realtime.PriceVolumeItem item;
		// Each side is updated only when its list is non-null, so a null bid list leaves the
		// previous bids on screen while the offers still refresh.
		if (bidList != null) {
			for (i = 0; i < 5; ++i) {
				if (i < bidList.size()) {
					item = bidList.get(i);
					prices[i] = QWFormatUtils.formatPrice(stock,
							item.price);
					if (QWQuoteBase.isFuture(stock)) {
						volumes[i] = QWFormatUtils.formatBigNumber(item.volume);
					} else {
						// For non-futures the volume is divided by the per-hand figure, e.g. 50000
						// with 100 per hand is formatted as 500.
						volumes[i] = QWFormatUtils.formatBigNumber(item.volume
								/ hand);
					}
					colors[i] = QWColorUtils.getColor(item.price, prevClose);
				} else {
					// Missing levels, e.g. slots 3 and 4 when only three entries exist, get a
					// price formatted from 0.0, a "--" volume and the zero-against-zero colour.
					prices[i] = QWFormatUtils.formatPrice(stock, 0.0);
					volumes[i] = String.valueOf("--");
					colors[i] = QWColorUtils.getColor(0.0F, 0.0F);
				}
			}
			mBidOfferList.setBidPrices(prices, colors);
			mBidOfferList.setBidVolumes(volumes);
		}

		// 设置卖盘五挡（五挡量）
		ArrayList<Realtime.PriceVolumeItem> offerList = realTimeViewModel
				.getSellPriceList();
		if (offerList != null) {
			for (i = 0; i < 5; ++i) {
				if (i < offerList.size()) {
					item = offerList.get(i);
					prices[i] = QWFormatUtils.formatPrice(stock,
							item.price);
					if (QWQuoteBase.isFuture(stock)) {
						volumes[i] = QWFormatUtils.formatBigNumber(item.volume);
					} else {
						volumes[i] = QWFormatUtils.formatBigNumber(item.volume
								/ hand);
					}
					colors[i] = QWColorUtils.getColor(item.price, prevClose);
				} else {
					prices[i] = QWFormatUtils.formatPrice(stock, 0.0);
					volumes[i] = String.valueOf("--");
					colors[i] = QWColorUtils.getColor(0.0F, 0.0F);
				}
			}
			mBidOfferList.setOfferPrices(prices, colors);
			mBidOfferList.setOfferVolumes(volumes);
		}
	}

	private void initView(Context context) {
		// Horizontal orientation places the inflated chart and order book side by side.
		setOrientation(LinearLayout.HORIZONTAL);

		inflate(context, QWResUtil.getLayout(getContext(),
				"hlsdb_widget_trend"), this);

		mQwTrendView = (QwTrendViewTouchable) findViewById(QWResUtil.getID(
				getContext(), "hlsdb_quote_trend_view"));
		mBidOfferList = (QiiStockBidOfferListWidget) findViewById(QWResUtil
				.getID(getContext(), "hlsdb_quote_bid_offer_view"));
	}

	public void setIsDrawAxisInside(boolean isDrawAxisInside) {
		mQwTrendView.setIsDrawAxisInside(isDrawAxisInside);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// The null check covers invalidate calls that arrive before initView has found the chart.
		if (mQwTrendView != null)
			mQwTrendView.invalidate();
	}

	public QiiStockBidOfferListWidget getBidOfferList() {
		return mBidOfferList;
	}

	public void setTrendEvent(QwTrendViewTouchable.ITrendEvent trendEvent) {
		mQwTrendView.setTrendEvent(trendEvent);
	}

	public QwTrendViewTouchable getTrendView() {
		return mQwTrendView;
	}
}
