/*
 * Lays out the five-day trend chart beside a five-level bid/offer list in a horizontal
 * LinearLayout. initView inflates the layout into this view and finds both children by resource
 * name. Trend models go straight to the chart. Realtime quotes are turned here into parallel
 * price, volume and color arrays for the bid and offer sides of the list.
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
 * 5日走势与五档买卖盘的组合控件
 */
public class Qii5DayTrendWidget extends LinearLayout implements ITrendWidget {

	/** The m qw trend view. */
	private Qw5DayTrendViewTouchable mQwTrendView;
	/** The m bid offer list. */
	private QiiStockBidOfferListWidget mBidOfferList;

	public Qw5DayTrendViewTouchable getmQwTrendView() {
		return mQwTrendView;
	}

	/**
	 * Instantiates a new qii5 day trend widget.
	 * 
	 * @param context
	 *            the context
	 */
	public Qii5DayTrendWidget(Context context) {
		// Delegates with no attributes, so both constructors end in initView.
		this(context, null);
	}

	/**
	 * Instantiates a new qii5 day trend widget.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public Qii5DayTrendWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wellebex.quotewidget.Interface.ITrendWidget#setTrendViewModel(com.
	 * wellebex
	 * .quotewidget.viewmodel.TrendViewModel)
	 */
	@Override
	public void setTrendViewModel(TrendViewModel viewModel) {
		mQwTrendView.setTrendViewModel(viewModel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.wellebex.quotewidget.Interface.ITrendWidget#setRealtimeViewModel(com
	 * .wellebex.quotewidget.viewmodel.RealtimeViewModel)
	 */
	@Override
	public void setRealtimeViewModel(ViewModel viewModel) {
		// Any model that is not a RealtimeViewModel, including null, leaves the list unchanged.
		if (viewModel != null && viewModel instanceof RealtimeViewModel) {
			RealtimeViewModel realTimeViewModel = (RealtimeViewModel) viewModel;
			Stock stock = realTimeViewModel.getStock();
			double prevClose = realTimeViewModel.getPreClosePrice();
			ArrayList<Realtime.PriceVolumeItem> bidList = realTimeViewModel
					.getBuyPriceList();
			float fStocksPerHand = realTimeViewModel.getStocksPerHand();
			String[] values = new String[5];
			int[] colors = new int[5];
			String[] valuesV = new String[5];
			// Each side is null-checked on its own, so offers still update when the bid list is
			// null.
			if (bidList != null) {
				Realtime.PriceVolumeItem item;
				for (int i = 0; i < 5; i++) {
					// Missing levels below five are padded with a 0.0 price, a "--" volume and the
					// color for 0 against 0.
					if (i < bidList.size()) {
						item = bidList.get(i);
						values[i] = QWFormatUtils.formatPrice(stock, item.price);
						// Futures show raw volume. Other instruments divide by lots per hand, so
						// 12,300 shares at 100 per hand shows 123.
						if (QWQuoteBase.isFuture(stock)) {
							valuesV[i] = QWFormatUtils
									.formatBigNumber(item.volume);
						} else {
							valuesV[i] = QWFormatUtils
									.formatBigNumber(item.volume
											/ fStocksPerHand);
						}
						// The color comes from comparing the level's price with the previous
						// close.
						colors[i] = QWColorUtils.getColor(item.price, prevClose);
					} else {
						values[i] = QWFormatUtils.formatPrice(stock, 0.0);
						valuesV[i] = String.valueOf("--");
						colors[i] = QWColorUtils.getColor(0.0f, 0.0f);
					}
				}
				mBidOfferList.setBidPrices(values, colors);
				mBidOfferList.setBidVolumes(valuesV);
			}
			ArrayList<Realtime.PriceVolumeItem> offerList = realTimeViewModel
					.getSellPriceList();
			if (offerList != null) {
				// The offer side fills the same three arrays with the same padding and volume
				// rules.
				for (int i = 0; i < 5; i++) {
					if (i < offerList.size()) {
						Realtime.PriceVolumeItem item = offerList.get(i);
						values[i] = QWFormatUtils.formatPrice(stock, item.price);
						if (QWQuoteBase.isFuture(stock)) {
							valuesV[i] = QWFormatUtils
									.formatBigNumber(item.volume);
						} else {
							valuesV[i] = QWFormatUtils
									.formatBigNumber(item.volume
											/ fStocksPerHand);
						}
						colors[i] = QWColorUtils.getColor(item.price, prevClose);
					} else {
						values[i] = QWFormatUtils.formatPrice(stock, 0.0);
						valuesV[i] = String.valueOf("--");
						colors[i] = QWColorUtils.getColor(0.0f, 0.0f);
					}
				}
				mBidOfferList.setOfferPrices(values, colors);
				mBidOfferList.setOfferVolumes(valuesV);
			}
		}
	}

	/**
	 * Inits the view.
	 * 
	 * @param context
	 *            the context
	 */
	private void initView(Context context) {
		// Orientation is set before the inflate, so the chart and the list sit side by side.
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(context, QWResUtil.getLayout(getContext(),
				"hlsdb_widget_5daytrend"), this);
		mQwTrendView = (Qw5DayTrendViewTouchable) findViewById(QWResUtil
				.getID(getContext(), "hlsdb_quote_5daytrend_view"));
		mBidOfferList = (QiiStockBidOfferListWidget) findViewById(QWResUtil
				.getID(getContext(), "hlsdb_quote_bid_offer_view"));
	}

	/**
	 * Sets the is draw axis inside.
	 * 
	 * @param isDrawAxisInside
	 *            the new is draw axis inside
	 */
	public void setIsDrawAxisInside(boolean isDrawAxisInside) {
		mQwTrendView.setIsDrawAxisInside(isDrawAxisInside);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#invalidate()
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		// Guards the case where invalidate runs before initView has set the chart field.
		if (mQwTrendView != null) {
			mQwTrendView.invalidate();
		}
	}

	/**
	 * Gets the bid offer list.
	 * 
	 * @return the bid offer list
	 */
	public QiiStockBidOfferListWidget getBidOfferList() {
		return mBidOfferList;
	}

	/**
	 * Sets the trend event.
	 * 
	 * @param iTrendEvent
	 *            the new trend event
	 */
	public void setTrendEvent(Qw5DayTrendViewTouchable.ITrendEvent iTrendEvent) {
		mQwTrendView.setTrendEvent(iTrendEvent);
	}

}
