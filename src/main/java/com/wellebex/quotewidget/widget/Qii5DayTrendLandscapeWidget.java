/*
 * Combines a five-day trend chart with a side panel that switches between a five-level bid/offer
 * list and a scrolling list of trade ticks. Construction inflates a layout, finds the child views
 * by resource name, adds two tab buttons and wires a click listener that swaps the panels. Callers
 * push data in through setTrendViewModel, setRealtimeViewModel and setTickViewModel. The tick
 * ListView is only built the first time the detail tab is shown, and it reuses the adapter made
 * during setup. Integer.MIN_VALUE marks a color argument that was not given.
 */
package com.wellebex.quotewidget.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.quotewidget.Interface.ITrendWidget;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTickItem;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.TickViewModel;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;

/**
 * The Class Qii5DayTrendLandscapeWidget.
 */
public class Qii5DayTrendLandscapeWidget extends FrameLayout implements
		ITrendWidget {

	/** The m container. */
	private FrameLayout mContainer;

	/** The m qw trend view. */
	private Qw5DayTrendViewTouchable mQwTrendView;

	/** The m bg color. */
	private int mBgColor = 0xFFF6F6F6;

	/** The m divide line color. */
	private int mDivideLineColor = 0xFFF4F4F4;

	/** The m bid offer list widget. */
	private QiiStockBidOfferListWidget mBidOfferListWidget;

	/** The m tradedetail list widget. */
	private ListView mTradeDetailList;

	/** The m on tab change listener. */
	private OnClickListener mOnTabChangeListener;

	/** The m tab bar. */
	private QiiButtonGroup mTabbar;

	/** The m stock tick view model. */
	private TickViewModel mTickViewModel;

	/** The m tick adapter. */
	private StockTickAdapter mTickAdapter;

	/**
	 * Passes Integer.MIN_VALUE for all four colors. initView treats that as unset for the main and
	 * nav backgrounds and keeps the default fields. The two tab colors are handed to the button
	 * group unchanged.
	 */
	public Qii5DayTrendLandscapeWidget(Context context) {
		super(context);
		initView(context, Integer.MIN_VALUE, Integer.MIN_VALUE,
				Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	/**
	 * Colors are ARGB ints. The first two go to each tab button, mainBg to the panel container and
	 * navBg to the tab bar.
	 */
	public Qii5DayTrendLandscapeWidget(Context context,
			int tabviewTvSelectBgC, int tabviewTvBgC, int mainBg, int navBg) {
		super(context);
		initView(context, tabviewTvSelectBgC, tabviewTvBgC, mainBg, navBg);
	}

	/**
	 * Sets the tick view model.
	 *
	 * @param tickViewModel
	 *            the new tick view model
	 */
	public void setTickViewModel(TickViewModel tickViewModel) {
		// The model is kept because the adapter's getView reads the stock and lot size from it.
		// Call this before the tick list draws any rows.
		mTickViewModel = tickViewModel;
		mTickAdapter.setStockDatas(tickViewModel.getDealDetailsData()
				.getDealDetails());
		mTickAdapter.notifyDataSetChanged();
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

	/**
	 * Inits the view.
	 *
	 * @param context
	 *            the context
	 */
	private void initView(Context context, int tabviewTvSelectBgC,
			int tabviewTvBgC, int mainBg, int navBg) {
		// Attaches the layout's children to this frame. The casts below expect each named id to
		// exist in that layout with the matching view type.
		inflate(
				context,
				QWResUtil.getLayout(context,
						"hlsdlg_qii_widget_5daytrend_landspace"), this);
		mContainer = (FrameLayout) findViewById(QWResUtil.getID(context,
				"quote_bidoffer_deal_widget"));
		mBidOfferListWidget = (QiiStockBidOfferListWidget) findViewById(QWResUtil
				.getID(context, "quote_bid_offer_view"));
		mQwTrendView = (Qw5DayTrendViewTouchable) findViewById(QWResUtil
				.getID(context, "quote_5daytrend_view"));

		mTabbar = (QiiButtonGroup) findViewById(QWResUtil.getID(context,
				"qii_bid_offer_bar"));
		mTabbar.setButtonBackgroundResId(QWResUtil.getDrawableId(context,
				"hlsdlg_selector_tabbar_transparent_btn"));
		// The first tab (five levels) uses the bid/offer button id, and the second tab (details)
		// uses the deal-detail id that the click listener tests for.
		mTabbar.addButton("五档", QWResUtil.getID(context,
				"hlsdlg_qii_bar_bid_offer_button"), QWResUtil.getResourceId(
				context, QWResUtil.ResType.STYLE,
				"hlsdlg_qii_quote_bar_nomal_value"), tabviewTvSelectBgC,
				tabviewTvBgC);
		mTabbar.addButton("明细", QWResUtil.getID(context,
				"hlsdlg_qii_bar_deal_detail_button"), QWResUtil.getResourceId(
				context, QWResUtil.ResType.STYLE,
				"hlsdlg_qii_quote_bar_nomal_value"), tabviewTvSelectBgC,
				tabviewTvBgC);

		// Created eagerly so setTickViewModel can load data before the detail list exists.
		mTickAdapter = new StockTickAdapter(getContext());

		mOnTabChangeListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Only the deal-detail button id shows the tick list; any other button id shows
				// the bid/offer list.
				if (QWResUtil.getID(getContext(),
						"hlsdlg_qii_bar_deal_detail_button") == id) {
					showDealDetail();
				} else {
					showBidOffer();
				}
			}
		};
		mTabbar.setOnButtonClick(mOnTabChangeListener);
		// A supplied color replaces the default field as well as painting the view, because
		// showDealDetail later reads mBgColor and mDivideLineColor when it builds the tick list.
		if (mainBg != Integer.MIN_VALUE) {
			mBgColor = mainBg;
			mContainer.setBackgroundColor(mainBg);
		}
		if (navBg != Integer.MIN_VALUE) {
			mDivideLineColor = navBg;
			mTabbar.setBackgroundColor(navBg);

			mBidOfferListWidget.setBackgroundColor(mainBg);
		}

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
		// The instanceof test already rejects null, so any other model type is ignored without
		// change.
		if (viewModel != null && viewModel instanceof RealtimeViewModel) {
			int[] colors = null;
			String[] values = null;
			RealtimeViewModel realTimeViewModel = (RealtimeViewModel) viewModel;
			Stock stock = realTimeViewModel.getStock();
			double prevClose = realTimeViewModel.getPreClosePrice();
			ArrayList<Realtime.PriceVolumeItem> bidList = realTimeViewModel
					.getBuyPriceList();
			float fStocksPerHand = realTimeViewModel.getStocksPerHand();
			// When the bid list is null, neither side is updated, because the offer pass also sits
			// inside this branch.
			if (bidList != null) {
				values = new String[5];
				colors = new int[5];
				Realtime.PriceVolumeItem item;
				String[] valuesV = new String[5];
				for (int i = 0; i < 5; i++) {
					// A side with fewer than five levels is padded: the price is formatted from
					// 0.0, the volume shows "--", and the color is taken for 0 against 0.
					if (i < bidList.size()) {
						item = bidList.get(i);
						values[i] = QWFormatUtils.formatPrice(stock, item.price);
						// Futures volumes are shown as they are. Other instruments are converted
						// to hands, so 12,300 shares at 100 per hand shows as 123.
						if (QWQuoteBase.isFuture(stock)) {
							valuesV[i] = QWFormatUtils
									.formatBigNumber(item.volume);
						} else {
							valuesV[i] = QWFormatUtils
									.formatBigNumber(item.volume
											/ fStocksPerHand);
						}
						// Each level is colored by comparing its price against the previous close.
						colors[i] = QWColorUtils.getColor(item.price, prevClose);
					} else {
						values[i] = QWFormatUtils.formatPrice(stock, 0.0);
						valuesV[i] = String.valueOf("--");
						colors[i] = QWColorUtils.getColor(0.0f, 0.0f);
					}
				}
				mBidOfferListWidget.setBidPrices(values, colors);
				mBidOfferListWidget.setBidVolumes(valuesV);
				ArrayList<Realtime.PriceVolumeItem> offerList = realTimeViewModel
						.getSellPriceList();
				// The offer side follows the same padding, volume and color rules as the bid side.
				for (int i = 0; i < 5; i++) {
					if (i < offerList.size()) {
						item = offerList.get(i);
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
				mBidOfferListWidget.setOfferPrices(values, colors);
				mBidOfferListWidget.setOfferVolumes(valuesV);
			}
		}
	}

	/**
	 * Show bid offer.
	 */
	protected void showBidOffer() {
		// The tick list is null until the detail tab has been opened once, hence the check.
		if (mTradeDetailList != null) {
			mTradeDetailList.setVisibility(View.GONE);
		}
		mBidOfferListWidget.setVisibility(View.VISIBLE);
	}

	/**
	 * Show deal detail.
	 */
	@TargetApi(11)
	protected void showDealDetail() {
		mBidOfferListWidget.setVisibility(View.GONE);
		// Built once on first use with a transparent selector, the stored background color and a
		// 1dp divider in the stored divider color. It is then added to the shared container.
		if (mTradeDetailList == null) {
			mTradeDetailList = new ListView(getContext());
			mTradeDetailList.setCacheColorHint(0);
			mTradeDetailList.setSelector(android.R.color.transparent);
			mTradeDetailList.setAdapter(mTickAdapter);
			mTradeDetailList.setBackgroundColor(mBgColor);
			ColorDrawable cd = new ColorDrawable();
			cd.setColor(mDivideLineColor);
			mTradeDetailList.setDivider(cd);
			mTradeDetailList.setDividerHeight(QWResUtil.dip2px(getContext(),
					1.0f));
			mContainer.addView(mTradeDetailList);
			mTradeDetailList.setVerticalScrollBarEnabled(false);
			// Jumps to the last tick row, at index count minus one.
			mTradeDetailList.setSelection(mTickAdapter.getCount() - 1);
		}
		// On every call the list is made visible again after showBidOffer has hidden it.
		mTradeDetailList.setVisibility(View.VISIBLE);
		mTradeDetailList.setSelection(mTradeDetailList.getTop());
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
		// The chart field is null until initView has assigned it, so the guard skips it until
		// then. After that, invalidating this widget also repaints the chart.
		if (mQwTrendView != null) {
			mQwTrendView.invalidate();
		}
	}

	/**
	 * Sets the trend event.
	 *
	 * @param trendEvent
	 *            the new trend event
	 */
	public void setTrendEvent(Qw5DayTrendViewTouchable.ITrendEvent trendEvent) {
		mQwTrendView.setTrendEvent(trendEvent);
	}

	/**
	 * The Class StockTickAdapter.
	 */
	class StockTickAdapter extends BaseAdapter {

		/** The m deal details. */
		private ArrayList<StockTickItem> mDealDetails;

		/** The m inflater. */
		private LayoutInflater mInflater;

		/**
		 * Instantiates a new stock tick adapter.
		 *
		 * @param context
		 *            the context
		 */
		public StockTickAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Reports zero rows until setStockDatas has supplied a list.
			return mDealDetails == null ? 0 : mDealDetails.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public StockTickItem getItem(int position) {
			return mDealDetails == null ? null : mDealDetails.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sets the stock datas.
		 *
		 * @param value
		 *            the new stock datas
		 */
		public void setStockDatas(ArrayList<StockTickItem> value) {
			// Keeps the caller's list itself, not a copy, and refreshes any attached list view.
			mDealDetails = value;
			notifyDataSetChanged();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getCount is zero in this case, so a ListView asks for no rows.
			if (mDealDetails == null) {
				return null;
			}
			StockTickItem item = mDealDetails.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered. Its three TextViews are
			// cached in a ViewHolder tag so that reused rows skip the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(
						QWResUtil.getLayout(getContext(),
								"hlsdlg_qii_widget_deal_detail_item"), null);
				holder = new ViewHolder();
				holder.timeTv = (TextView) convertView.findViewById(QWResUtil
						.getID(getContext(), "quote_deal_time"));
				holder.priceTv = (TextView) convertView.findViewById(QWResUtil
						.getID(getContext(), "quote_deal_price"));
				holder.volumeTv = (TextView) convertView.findViewById(QWResUtil
						.getID(getContext(), "quote_deal_volume"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Depends on setTickViewModel having stored the model, both here and for the lot size
			// below.
			Stock stock = mTickViewModel.getStock();
			double price = item.getPrice();
			holder.priceTv.setText(QWFormatUtils.formatPrice(stock, price));
			// Divides the tick time by 100000, left-pads the result to at least three digits and
			// puts a colon before the last two. For example, 93000000 gives 930 and shows "9:30",
			// and 5 gives "005", shown as "0:05". A result of zero leaves the time text empty.
			long temp = item.getMinutes() / 100000;
			StringBuilder sb = new StringBuilder();
			if (temp != 0) {
				sb.append(temp);
				while (sb.length() < 3) {
					sb.insert(0, '0');
				}
				sb.insert(sb.length() - 2, ":");
			}
			holder.timeTv.setText(sb.toString());
			if (QWQuoteBase.isFuture(stock)) {
				holder.volumeTv.setText(QWFormatUtils.formatBigNumber(item
						.getTotalVolume()));
			} else {
				float fStocksPerHand = mTickViewModel.getStocksPerHand();
				// A lot size at or below 0.001 is replaced by 100, so the division below never
				// uses a near-zero divisor.
				if (fStocksPerHand <= 0.001) {
					fStocksPerHand = 100;
				}
				holder.volumeTv.setText(QWFormatUtils.formatBigNumber(item
						.getTotalVolume() / fStocksPerHand));
			}
			// The price is colored against the stock's previous close.
			int priceColor = QWColorUtils.getColor(price,
					stock.getPreClosePrice());
			holder.priceTv.setTextColor(priceColor);
			// A trade flag of 0 shows the volume in green; any other flag shows it in red.
			if (item.getTradeFlag() == 0) {
				holder.volumeTv.setTextColor(QWColorUtils.COLOR_GREEN);
			} else {
				holder.volumeTv.setTextColor(QWColorUtils.COLOR_RED);
			}
			return convertView;
		}

		/**
		 * The Class ViewHolder.
		 */
		class ViewHolder {

			/** The time tv. */
			TextView timeTv;

			/** The price tv. */
			TextView priceTv;

			/** The volume tv. */
			TextView volumeTv;
		}

	}

}
