/*
 * Shows an intraday trend chart beside a tabbed panel that switches between an order-book list and
 * a scrolling list of individual trades. initView inflates the layout, finds the chart, the
 * order-book widget and the tab bar, and wires the tab clicks. The trade list is built lazily the
 * first time its tab is chosen. Realtime view models fill the order book, and trend view models go
 * straight to the chart. The tick view model supplies both the trade rows and the stock used to
 * format them, and optional constructor colours replace the default background and divider colours
 * that the trade list picks up when it is built.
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
 * @description 横屏的分时走势图
 */

public class QiiTrendLandscapeWidget extends FrameLayout implements ITrendWidget {

	private QwTrendViewTouchable mQwTrendView = null;

	private FrameLayout mContainer;

	private QiiButtonGroup mTabbar;

	private QiiStockBidOfferListWidget mBidOfferListWidget;

	private ListView mTradeDetailList;

	/**
	 * Adapter for the trade list; it is created in initView even though the list itself only
	 * appears when the detail tab is first opened, so setTickViewModel can feed it rows at any
	 * time.
	 */
	private StockTickAdapter mTickAdapter;

	/**
	 * Supplies the stock and the per-hand figure read by every trade row; assigned only through
	 * setTickViewModel.
	 */
	private TickViewModel mTickViewModel;

	// 详细列表的背景
	private int mBgColor = 0xfff6f6f6;

	// 分隔线
	private int mDivideLineColor = 0xfff4f4f4;

	private OnClickListener mOnTabChangeListener;

	public QiiTrendLandscapeWidget(Context context) {
		super(context);
		// Integer.MIN_VALUE marks every colour as not supplied, so initView keeps the default
		// background and divider colours and leaves the container and tab bar backgrounds as
		// inflated.
		initView(context, Integer.MIN_VALUE, Integer.MIN_VALUE,
				Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	public QiiTrendLandscapeWidget(Context context, int tabviewTvSelectBgC,
			int tabviewTvBgC, int mainBg, int navBg) {
		super(context);
		initView(context, tabviewTvSelectBgC, tabviewTvBgC, mainBg, navBg);
	}

	public void setTickViewModel(TickViewModel tickViewModel) {
		mTickViewModel = tickViewModel;
		// The tab label depends on whether the stock is a future; the button is addressed by the
		// same resource id that initView gave it.
		if (QWQuoteBase.isFuture(mTickViewModel.getStock())) {
			mTabbar.setButtonText("买卖", QWResUtil.getID(getContext(),
					"hlsdlg_qii_bar_bid_offer_button"));

		} else {
			mTabbar.setButtonText("五档", QWResUtil.getID(getContext(),
					"hlsdlg_qii_bar_bid_offer_button"));
		}

		// The adapter only gets rows here, right after mTickViewModel is assigned, so getView can
		// rely on mTickViewModel being set whenever there is a row to draw.
		mTickAdapter.setStockDatas(tickViewModel.getDealDetailsData()
				.getDealDetails());
		mTickAdapter.notifyDataSetChanged();
	}

	@Override
	public void setTrendViewModel(TrendViewModel viewModel) {
		mQwTrendView.setTrendViewModel(viewModel);
	}

	/**
	 * Runs once from a constructor: it inflates the landscape layout into this view so every
	 * findViewById below resolves against it, and later methods use these fields without null
	 * checks.
	 */
	private void initView(Context context, int tabviewTvSelectBgC,
			int tabviewTvBgC, int mainBg, int navBg) {
		inflate(context,
				QWResUtil.getLayout(context,
						"hlsdlg_qii_widget_trend_landspace"), this);

		mContainer = (FrameLayout) findViewById(QWResUtil.getID(context,
				"quote_bidoffer_deal_widget"));

		mBidOfferListWidget = (QiiStockBidOfferListWidget) findViewById(QWResUtil
				.getID(context, "quote_bid_offer_view"));

		mQwTrendView = (QwTrendViewTouchable) findViewById(QWResUtil.getID(
				context, "quote_trend_view"));

		mTabbar = (QiiButtonGroup) findViewById(QWResUtil.getID(context,
				"qii_bid_offer_bar"));

		mTabbar.setButtonBackgroundResId(QWResUtil.getDrawableId(context,
				"hlsdlg_selector_tabbar_transparent_btn"));

		// Both tab buttons share one text style; the detail button's id is what the click listener
		// below compares against to choose the panel.
		mTabbar.addButton("五档", QWResUtil.getID(context,
				"hlsdlg_qii_bar_bid_offer_button"), QWResUtil.getResourceId(
				context, QWResUtil.ResType.STYLE, "hlsdlg_qii_quote_bar_nomal_value"),
				tabviewTvSelectBgC, tabviewTvBgC);
		mTabbar.addButton("明细", QWResUtil.getID(context,
				"hlsdlg_qii_bar_deal_detail_button"), QWResUtil.getResourceId(
				context, QWResUtil.ResType.STYLE, "hlsdlg_qii_quote_bar_nomal_value"),
				tabviewTvSelectBgC, tabviewTvBgC);

		mTickAdapter = new StockTickAdapter(getContext());

		mOnTabChangeListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				// Any click whose id is not the detail button's, including the order-book button,
				// shows the order book.
				if (QWResUtil.getID(getContext(),
						"hlsdlg_qii_bar_deal_detail_button") == id) {
					showDealDetail();
				} else {
					showBidOffer();
				}
			}
		};
		mTabbar.setOnButtonClick(mOnTabChangeListener);

		// A supplied background is also kept in mBgColor so the lazily built trade list uses the
		// same colour.
		if (mainBg != Integer.MIN_VALUE) {
			mBgColor = mainBg;
			mContainer.setBackgroundColor(mainBg);
		}

		// The nav colour also becomes the trade list divider through mDivideLineColor, which
		// showDealDetail reads when it first builds the list.
		if (navBg != Integer.MIN_VALUE) {
			mDivideLineColor = navBg;
			mTabbar.setBackgroundColor(navBg);
			mBidOfferListWidget.setBackgroundColor(mainBg);
		}
	}

	@Override
	public void setRealtimeViewModel(ViewModel viewModel) {
		// Anything other than a RealtimeViewModel is ignored, leaving the order book as it was.
		if (viewModel == null || !(viewModel instanceof RealtimeViewModel)) {
			return;
		}
		RealtimeViewModel realTimeViewModel = (RealtimeViewModel) viewModel;

		Stock stock = realTimeViewModel.getStock();

		// 设置买盘五档(五档量)
		double prevClose = realTimeViewModel.getPreClosePrice();
		ArrayList<Realtime.PriceVolumeItem> bidList = realTimeViewModel
				.getBuyPriceList();
		ArrayList<Realtime.PriceVolumeItem> offerList = realTimeViewModel
				.getSellPriceList();
		// Per-hand divisor from the view model; non-future volumes are divided by it, e.g. a
		// volume of 12300 with 100 per hand is formatted as 123.
		float hand = realTimeViewModel.getStocksPerHand();
		if (bidList != null) {
			// Futures use one-element arrays, so the order-book widget receives only the first bid
			// and first offer entries.
			if (QWQuoteBase.isFuture(stock)) {
				// 如果为期货则只显示买一卖一
				String prices[] = new String[1];
				int colors[] = new int[1];
				String volumes[] = new String[1];
				Realtime.PriceVolumeItem item;
				// 买盘
				if (bidList.size() > 0) {
					item = bidList.get(0);
					prices[0] = QWFormatUtils.formatPrice(stock, item.price);
					volumes[0] = QWFormatUtils.formatBigNumber((item.volume));
					colors[0] = QWColorUtils.getColor(item.price, prevClose);
				} else {
					// With no entry available the row still gets a price formatted from 0.0, a
					// "--" volume and the colour for zero against zero.
					prices[0] = QWFormatUtils.formatPrice(stock, 0.0);
					volumes[0] = String.valueOf("--");
					colors[0] = QWColorUtils.getColor(0.0F, 0.0F);
				}
				mBidOfferListWidget.setBidPrices(prices, colors);
				mBidOfferListWidget.setBidVolumes(volumes);

				// 卖盘
				if (offerList.size() > 0) {
					item = offerList.get(0);
					prices[0] = QWFormatUtils.formatPrice(stock, item.price);
					volumes[0] = QWFormatUtils.formatBigNumber(item.volume);
					colors[0] = QWColorUtils.getColor(item.price, prevClose);
				} else {
					prices[0] = QWFormatUtils.formatPrice(stock, 0.0);
					volumes[0] = String.valueOf("--");
					colors[0] = QWColorUtils.getColor(0.0F, 0.0F);
				}
				mBidOfferListWidget.setOfferPrices(prices, colors);
				mBidOfferListWidget.setOfferVolumes(volumes);

			} else {

				// Stocks fill five levels per side; slot i takes the i-th list entry, and slots
				// past the list's size become placeholder rows, so a three-entry list yields two
				// "--" rows.
				String prices[] = new String[5];
				int colors[] = new int[5];
				String volumes[] = new String[5];
				Realtime.PriceVolumeItem item;
				for (int i = 0; i < 5; ++i) {
					if (i < bidList.size()) {
						item = bidList.get(i);
						prices[i] = QWFormatUtils.formatPrice(stock, item.price);

						if (QWQuoteBase.isFuture(stock)) {
							volumes[i] = QWFormatUtils
									.formatBigNumber(item.volume);
						} else {
							volumes[i] = QWFormatUtils
									.formatBigNumber(item.volume / hand);
						}
						// Each price is coloured by comparing it with the previous close.
						colors[i] = QWColorUtils.getColor(item.price, prevClose);
					} else {
						prices[i] = QWFormatUtils.formatPrice(stock, 0.0);
						volumes[i] = String.valueOf("--");
						colors[i] = QWColorUtils.getColor(0.0F, 0.0F);
					}
				}
				mBidOfferListWidget.setBidPrices(prices, colors);
				mBidOfferListWidget.setBidVolumes(volumes);

				// 设置卖盘五档(五档量)
				for (int i = 0; i < 5; ++i) {
					// The offer side reuses the same arrays, overwriting all five slots after the
					// bid arrays have been handed to the widget.
					if (i < offerList.size()) {
						item = offerList.get(i);
						prices[i] = QWFormatUtils.formatPrice(stock, item.price);
						if (QWQuoteBase.isFuture(stock)) {
							volumes[i] = QWFormatUtils
									.formatBigNumber(item.volume);
						} else {
							volumes[i] = QWFormatUtils
									.formatBigNumber(item.volume / hand);
						}
						colors[i] = QWColorUtils.getColor(item.price, prevClose);
					} else {
						prices[i] = QWFormatUtils.formatPrice(stock, 0.0);
						volumes[i] = String.valueOf("--");
						colors[i] = QWColorUtils.getColor(0.0F, 0.0F);
					}
				}
				mBidOfferListWidget.setOfferPrices(prices, colors);
				mBidOfferListWidget.setOfferVolumes(volumes);
			}
		}
	}

	/**
	 * 显示五档行情列表
	 */
	protected void showBidOffer() {
		// The trade list does not exist until the detail tab has been opened once, hence the null
		// check.
		if (mTradeDetailList != null)
			mTradeDetailList.setVisibility(View.GONE);

		mBidOfferListWidget.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示分笔成交
	 */
	@TargetApi(11)
	protected void showDealDetail() {
		mBidOfferListWidget.setVisibility(View.GONE);

		// Built on first use only; later calls just toggle visibility, so the background and
		// divider colours read from mBgColor and mDivideLineColor here are fixed from then on.
		if (mTradeDetailList == null) {
			mTradeDetailList = new ListView(getContext());
			// A cache colour hint of 0 and a transparent selector stop the list from painting its
			// own colours over mBgColor while scrolling or when a row is pressed.
			mTradeDetailList.setCacheColorHint(0);
			mTradeDetailList.setSelector(android.R.color.transparent);
			mTradeDetailList.setAdapter(mTickAdapter);

			mTradeDetailList.setBackgroundColor(mBgColor);

			ColorDrawable cd = new ColorDrawable();
			cd.setColor(mDivideLineColor);
			mTradeDetailList.setDivider(cd);

			// The divider is one density-independent pixel tall, converted to pixels for the
			// current screen.
			mTradeDetailList.setDividerHeight(QWResUtil.dip2px(getContext(),
					1.0F));

			mContainer.addView(mTradeDetailList);

			mTradeDetailList.setVerticalScrollBarEnabled(false);
			// On creation the list is positioned at its last row.
			mTradeDetailList.setSelection(mTickAdapter.getCount() - 1);
		}
		mTradeDetailList.setVisibility(View.VISIBLE);
		mTradeDetailList.setSelection(mTradeDetailList.getTop());
	}

	public void setIsDrawAxisInside(boolean isDrawAxisInside) {
		mQwTrendView.setIsDrawAxisInside(isDrawAxisInside);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// The chart is redrawn together with this view; the null check covers invalidate calls
		// that arrive before initView has found it.
		if (mQwTrendView != null)
			mQwTrendView.invalidate();
	}

	public void setTrendEvent(QwTrendViewTouchable.ITrendEvent trendEvent) {
		mQwTrendView.setTrendEvent(trendEvent);
	}

	public QwTrendViewTouchable getTrendView() {
		return mQwTrendView;
	}

	/**
	 * Backs the trade list with the tick view model's deal details, recycling row views through
	 * ViewHolder tags.
	 */
	class StockTickAdapter extends BaseAdapter {

		private ArrayList<StockTickItem> mDealDetails;
		private LayoutInflater mInflater;

		public StockTickAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setStockDatas(ArrayList<StockTickItem> data) {
			// Keeps the caller's list itself rather than a copy, so rows show that list's contents
			// at each refresh.
			mDealDetails = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows until data arrives.
			return mDealDetails == null ? 0 : mDealDetails.size();
		}

		@Override
		public StockTickItem getItem(int position) {
			return mDealDetails == null ? null : mDealDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mDealDetails == null)
				return null;

			StockTickItem item = mDealDetails.get(position);
			ViewHolder viewHolder;
			// New rows inflate the item layout without a parent and cache their three TextViews in
			// a ViewHolder tag; recycled rows reuse that tag.
			if (convertView == null) {
				convertView = mInflater.inflate(QWResUtil.getLayout(
						getContext(), "hlsdlg_qii_widget_deal_detail_item"),
						null);
				viewHolder = new ViewHolder();
				viewHolder.timeTv = (TextView) convertView.findViewById(QWResUtil
						.getID(getContext(), "quote_deal_time"));
				viewHolder.priceTv = (TextView) convertView.findViewById(QWResUtil
						.getID(getContext(), "quote_deal_price"));
				viewHolder.volumeTv = (TextView) convertView
						.findViewById(QWResUtil.getID(getContext(),
								"quote_deal_volume"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The stock comes from mTickViewModel rather than from the row, so formatting and
			// colouring follow the current view model.
			Stock stock = mTickViewModel.getStock();

			double price = item.getPrice();
			viewHolder.priceTv.setText(QWFormatUtils.formatPrice(stock, price));

			// 时间
			long timestamp = item.getMinutes();
			// Dividing by 100000 drops the low digits, e.g. 93000000 becomes 930 and is shown as
			// "9:30", while 500000 becomes 5, padded to "005" and shown as "0:05".
			timestamp = timestamp / 100000;
			StringBuilder timBuilder = new StringBuilder();
			// A zero time leaves the cell empty. Values below 100 are padded with leading zeros
			// so the colon always has an hour digit before it.
			if (timestamp != 0) {
				timBuilder.append(timestamp);
				while (timBuilder.length() < 3) {
					timBuilder.insert(0, '0');
				}
				// The colon goes before the last two digits, so "1459" becomes "14:59".
				timBuilder.insert(timBuilder.length() - 2, ":");
			}
			viewHolder.timeTv.setText(timBuilder.toString());

			// Futures show the raw total volume; all other stocks divide it by the per-hand
			// figure.
			if (QWQuoteBase.isFuture(stock)) {
				viewHolder.volumeTv.setText(QWFormatUtils.formatBigNumber(item
						.getTotalVolume()));
			}else{
				float hand = mTickViewModel.getStocksPerHand();
				// A per-hand value of 0.001 or less is replaced by 100 to keep the division away
				// from zero, e.g. a total of 12300 with a zero per-hand figure shows as 123.
				if(hand <= 0.001)
					hand = 100;
				viewHolder.volumeTv.setText(QWFormatUtils.formatBigNumber(item
						.getTotalVolume() / hand));
			}

			// The trade price is coloured against the stock's previous close.
			int priceColor = QWColorUtils.getColor(price, stock.getPreClosePrice());
			viewHolder.priceTv.setTextColor(priceColor);

			// A trade flag of 0 colours the volume green; every other value colours it red.
			switch (item.getTradeFlag()) {
			case 0:
				viewHolder.volumeTv.setTextColor(QWColorUtils.COLOR_GREEN);
				break;

			default:
				viewHolder.volumeTv.setTextColor(QWColorUtils.COLOR_RED);
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView timeTv;
			TextView priceTv;
			TextView volumeTv;
		}

	}
}
