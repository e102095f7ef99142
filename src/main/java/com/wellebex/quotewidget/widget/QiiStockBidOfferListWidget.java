/*
 * Shows a five-level bid/offer price table and reports a tapped price to a listener. Inflating the
 * layout fills parallel arrays of rows and of price and volume text views, where index i is level
 * i+1. A single click listener on every price row reads the price view stored as the row's tag and
 * forwards its text only if it parses as a number. The price setters fill the first items.length
 * levels, show those rows and hide the rest. The volume setters only replace text.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.quotewidget.utils.QWResUtil;

public class QiiStockBidOfferListWidget extends FrameLayout {
	TextView[] mBidPrices;
	TextView[] mOfferPrices;
	TextView[] mBidVolumes;
	TextView[] mOfferVolumes;

	TableRow[] mOfferRow;
	TableRow[] mBidRow;
	/**
	 * Receives the price exactly as the text view displays it, not a parsed number.
	 */
	public interface IOnPriceSelected{
		void onPriceSelected(String price);
	}
	/**
	 * Stays null until setOnPriceSelected is called, and clicks are dropped while it is null.
	 */
	private IOnPriceSelected mOnPriceSelected;
	public void setOnPriceSelected(IOnPriceSelected mOnPriceSelected) {
		this.mOnPriceSelected = mOnPriceSelected;
	}
	public QiiStockBidOfferListWidget(Context context) {
		this(context, null);
	}

	public QiiStockBidOfferListWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	/**
	 * One shared instance serves every price row, so it relies on initEvents having set each row's
	 * tag to that row's price TextView.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 TextView tv = (TextView) v.getTag();
            final String price = tv.getText().toString();
            Log.d("1", "price is :" + price);
            boolean isRight = false;
            // The parse only checks the text: an empty or non-numeric price such as "--" throws
            // NumberFormatException, which is printed, and the listener is not called.
            try {
                Double.parseDouble(price);
                isRight = true;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (mOnPriceSelected != null && isRight){
                mOnPriceSelected.onPriceSelected(price);
            }
		}
	};
	/**
	 * Inflation must come before the lookups, and initEvents must run last because it reads each
	 * price view's parent.
	 */
	void initViews(Context context) {
		inflate(context, QWResUtil.getLayout(getContext(), "hlsdb_widget_stock_bid_offer"), this);
		// All six arrays are fixed at five entries, so callers may pass at most five items per
		// setter.
		mBidPrices = new TextView[5];
		mOfferPrices = new TextView[5];
		mBidVolumes = new TextView[5];
		mOfferVolumes = new TextView[5];
		
		mOfferRow = new TableRow[5];
		mBidRow = new TableRow[5];
		mOfferRow[0] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer1_tr"));
		mOfferRow[1] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer2_tr"));
		mOfferRow[2] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer3_tr"));
		mOfferRow[3] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer4_tr"));
		mOfferRow[4] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer5_tr"));
		
		mBidRow[0] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid1_tr"));
		mBidRow[1] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid2_tr"));
		mBidRow[2] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid3_tr"));
		mBidRow[3] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid4_tr"));
		mBidRow[4] = (TableRow) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid5_tr"));
		
		mBidPrices[0] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_price1"));
		mBidPrices[1] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_price2"));
		mBidPrices[2] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_price3"));
		mBidPrices[3] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_price4"));
		mBidPrices[4] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_price5"));
		mBidVolumes[0] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_volume1"));
		mBidVolumes[1] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_volume2"));
		mBidVolumes[2] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_volume3"));
		mBidVolumes[3] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_volume4"));
		mBidVolumes[4] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_bid_volume5"));
		
		mOfferPrices[0] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_price1"));
		mOfferPrices[1] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_price2"));
		mOfferPrices[2] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_price3"));
		mOfferPrices[3] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_price4"));
		mOfferPrices[4] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_price5"));
		mOfferVolumes[0] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_volume1"));
		mOfferVolumes[1] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_volume2"));
		mOfferVolumes[2] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_volume3"));
		mOfferVolumes[3] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_volume4"));
		mOfferVolumes[4] = (TextView) findViewById(QWResUtil.getID(getContext(), "hlsdb_quotre_offer_volume5"));
		
		initEvents(mOfferPrices);
		initEvents(mBidPrices);
	}
	/**
	 * Makes the whole row the click target. Each price view's parent must be a TableRow or the
	 * cast throws, and the tag links the row back to its own price view.
	 */
	private void initEvents(TextView[] prices){
		for (int i = 0; i < prices.length; i++) {
			TableRow row = (TableRow) prices[i].getParent();
			row.setOnClickListener(mOnClickListener);
			row.setTag(prices[i]);
		}
	}
	

	/**
	 * colors must be at least as long as items, and items may hold at most five entries, or
	 * indexing throws. Example: three items fill and show levels 1–3 and hide rows 3 and 4 with
	 * GONE.
	 */
	public void setBidPrices(String[] items,int[] colors) {
		for (int i = 0; i < items.length; i++) {
			mBidPrices[i].setText(items[i]);
			mBidPrices[i].setTextColor(colors[i]);

			// isShown is also false when an ancestor is hidden, so VISIBLE may be set again on a
			// row that is already visible.
			if(!mBidRow[i].isShown())
				mBidRow[i].setVisibility(VISIBLE);
		}
		if(items.length < mBidPrices.length){
			for (int i = items.length; i < mBidRow.length; i++) { //如果个数没挡住
				mBidRow[i].setVisibility(GONE);
			}
		}
	}

	/**
	 * Uses the same rules as setBidPrices: the lengths must match the bid side, rows past
	 * items.length become GONE, and two items hide levels 3–5.
	 */
	public void setOfferPrices(String[] items,int[] colors) {
		for (int i = 0; i < items.length; i++) {
			mOfferPrices[i].setText(items[i]);
			mOfferPrices[i].setTextColor(colors[i]);

			if(!mOfferRow[i].isShown())
				mOfferRow[i].setVisibility(VISIBLE);
		}
		
		if(items.length < mOfferRow.length){
			for (int i = items.length; i < mOfferRow.length; i++) { //如果个数没挡住
				mOfferRow[i].setVisibility(GONE);
			}
		}
	}

	/**
	 * Entries past items.length keep their old text. Whether a level appears is decided only by
	 * setBidPrices, so call it to hide unused levels.
	 */
	public void setBidVolumes(String[] items) {
		for (int i = 0; i < items.length; i++) {
			mBidVolumes[i].setText(items[i]);
		}
	}

	public void setOfferVolumes(String[] items) {
		for (int i = 0; i < items.length; i++) {
			mOfferVolumes[i].setText(items[i]);
		}
	}
}
