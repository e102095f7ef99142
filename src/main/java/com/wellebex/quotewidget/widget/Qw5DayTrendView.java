/*
 * Draws a five-day intraday trend chart on a Canvas on top of QwTrendView. computeTimes turns the
 * session open/close times, held as HHMM integers, into a slot count; drawTrend uses that count to
 * space the points. drawTrend draws the average line and the price line, splitting both at each
 * change of day value and filling under each day's price run, then adds price and percent labels.
 * drawBorder draws the frames, four dashed day dividers and a midline, then calls drawTimeTexts to
 * write one date under each day column. Each step resets the color, style or stroke it needs on
 * the shared mPaint.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;

import com.wellebex.quotewidget.item.Market;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;

import java.util.ArrayList;
import java.util.List;

public class Qw5DayTrendView extends QwTrendView {

    /**
     * Holds the value passed to setmTotalCountOther.
     */
    private int mTotalCountother;

    public Qw5DayTrendView(Context context) {
        super(context);

        init(context);
    }

    public Qw5DayTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public Qw5DayTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    protected void computeTimes() {
        if (null != mViewModel && 0 != mViewModel.getTrendsCount()) {
            List<TradeTime> times = mViewModel.getOpenCloseTime();
            int count = 0;
            for (TradeTime time : times) {
                int close = time.getCloseTime();
                int open = time.getOpenTime();

                // 收盘时间小于开盘时间，交易时段跨越零点
                if (close < open) {
                    // A session that crosses midnight counts the hours to 24 and the hours after
                    // 0; e.g. open 2100 and close 0230 give 180 + 120 - 0 + 30 = 330 minutes.
                    count += ((24 - open / 100) * 60 + (close / 100) * 60);

                    count -= open % 100;
                    count += (close % 100);

                } else {
                    // A same-day session is the hour difference in minutes plus the minute
                    // difference; e.g. 0930 to 1130 gives 120 + 0 = 120.
                    count += (close / 100 - open / 100) * 60;
                    count += (close % 100 - open % 100);
                }
            }

            // Five days of minutes plus one slot; e.g. sessions of 120 + 120 minutes give 240 * 5
            // + 1 = 1201. A zero or negative total leaves mTotalCount unchanged.
            if (count > 0) {
                mTotalCount = count * 5 + 1;
            }
        }

    }

    /**
     * 计算一个交易日的分钟数，作为日期分割周期
     */
    private int computeCycleTimes(TrendViewModel model){
        // Same session arithmetic as computeTimes but for one day and without the five-day factor;
        // it returns 0 for a null or empty model.
        int count = 0;
        if (null != model && 0 != model.getTrendsCount()) {
            List<TradeTime> times = model.getOpenCloseTime();
            for (TradeTime time : times) {
                int close = time.getCloseTime();
                int open = time.getOpenTime();

                // 收盘时间小于开盘时间，交易时段跨越零点
                if (close < open) {
                    count += ((24 - open / 100) * 60 + (close / 100) * 60);

                    count -= open % 100;
                    count += (close % 100);

                } else {
                    count += (close / 100 - open / 100) * 60;
                    count += (close % 100 - open % 100);
                }
            }
        }
        return count;
    }


    public void setmTotalCountOther(int value) {
        this.mTotalCountother = value;
    }

    @Override
    protected void drawTrend(Canvas canvas) {
    	if (null != mViewModel) {
			int count = mViewModel.getTrendsCount();

			if (count > 0) {
				/** 昨收价 */
				double preClose = 0;
				if(mViewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE)){
				    if(mViewModel.getRealtime() != null){
				        preClose = mViewModel.getRealtime().getFuturesPrevSettlement();
				    }else{
				        preClose = mViewModel.getStock().getPreClosePrice();
				    }
				}else{
				    preClose = mViewModel.getStock().getPreClosePrice();
				}

				/** 每个时间点的平均X轴距离 */
				double x = (mChartWidth - mMargin * 2) / (double) (mTotalCount);

				 /** 第一个分时点 */
		         StockTrend.Item item = mViewModel.getTrendItem(0);
				// 画分时均线
				mPaint.setStrokeWidth(getResources().getDimension(QWResUtil.getDimensionId(getContext(), "hlsdb_5daytrend_line_width")));
				Path path = new Path();

				mPaint.setAntiAlias(true);
				mPaint.setColor(QWColorUtils.TREND_AVERAGE_LINE_COLOR);

				double tmp = item.getWavg();
		         float tmpy = getCorrectTrendY(tmp);
		         // Point x positions start three border widths inside the chart's left edge and
		         // advance by one slot width per drawn point.
		         float tmpx = mTrendChartRect.left + mBorderWidth * 3;
		         
		         // When the first average is 0, no average line is drawn at all.
		         if (0 != tmp) {

					 path.moveTo(mTrendChartRect.left + mBorderWidth * 3, tmpy);

					 for (int i = 1; i < count; i++) {
						 tmp = mViewModel.getTrendItem(i).getWavg();
						 // Zero averages are skipped without advancing tmpx, so later points shift
						 // left by one slot for each skipped item.
						 if (0 == tmp) {
							 continue;
						 }
						 tmpy = getCorrectTrendY(tmp);
						 tmpx += x;
						 // A change of day value between neighbouring items starts a new subpath,
						 // so the line is not joined across days.
						 if (mViewModel.getTrendItem(i).getDay5TrendDipPlayDate() != mViewModel.getTrendItem(i - 1).getDay5TrendDipPlayDate()) {
							 path.moveTo(tmpx, tmpy);
						 } else {
							 path.lineTo(tmpx, tmpy);
						 }
					 }

					 canvas.drawPath(path, mPaint);
		         }
				 // The same Path object is cleared and reused for the price line.
				 path.reset();
		         
		         item = mViewModel.getTrendItem(0);

		         mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
				 tmpy = getCorrectTrendY(item.getPrice());
				 path.moveTo(mTrendChartRect.left + mBorderWidth, tmpy);
				 tmpx = mTrendChartRect.left + mBorderWidth * 3;
		         float startx = tmpx;
		         float trendHeight = getTrendChartHeight();
		         int startIndex = 0;
		         
		         // 画线要按照交易日分段进行画
		         for (int i = 1; i < count; i++) {

		        	tmp = mViewModel.getTrendItem(i).getPrice();
		        	if (0 == tmp) {
						continue;
					}
		        	
					tmpy = getCorrectTrendY(tmp);
		 			// At a day boundary the finished day's line is stroked first; only then is the
		 			// path closed down to trendHeight, back to startx and up to that day's first
		 			// price, and filled with the background color.
		 			if(mViewModel.getTrendItem(i).getDay5TrendDipPlayDate() != mViewModel.getTrendItem(i-1).getDay5TrendDipPlayDate()){
		 				mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
			    		mPaint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(path, mPaint);
						
		 				path.lineTo(tmpx, trendHeight);
		 				path.lineTo(startx, trendHeight);
		 				// 每个交易日，开始的时间
		 				item = mViewModel.getTrendItem(startIndex);
		 				// The next day's fill will anchor at the first item of the new day.
		 				startIndex = i;
		 				tmp = item.getPrice();
		 				if (0 == tmp) {
		 					continue;
		 				}
		 				float starty = getCorrectTrendY(tmp);
		 				path.lineTo(startx, starty);
		 				mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
		 				mPaint.setStyle(Paint.Style.FILL);
		 				canvas.drawPath(path, mPaint);
		 				
		 				// The new day's path starts one slot to the right, and startx records that
		 				// x for its later fill.
		 				tmpx += x;
		 				path = new Path();
		 				path.moveTo(tmpx, tmpy);
		 				startx = tmpx;
		 			}else{
		 				tmpx += x;
		 				path.lineTo(tmpx, tmpy);
		 			}
		         }
		         // After the loop, the last day's line is still open and is stroked here.
		         mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR);
		 		 mPaint.setStyle(Paint.Style.STROKE);
				 canvas.drawPath(path, mPaint);
		         // 最后一个交易日
		         item = mViewModel.getTrendItem(startIndex);
		         // The last day is closed and filled the same way, from its first item at
		         // startIndex.
		         if(null != item){
		        	tmp = item.getPrice();
					tmpy = getCorrectTrendY(tmp);
					
					path.lineTo(tmpx, trendHeight);
					path.lineTo(startx, trendHeight);
					path.lineTo(startx, tmpy);
					
					mPaint.setColor(QWColorUtils.TREND_PRICE_LINE_COLOR_BG);
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawPath(path, mPaint);
		         }

		 		mPaint.setStyle(Paint.Style.FILL);

				/** 以下是画左侧的价格和右侧的涨幅 */
				tmp = preClose + mPriceIntervals / 2.0;
				// The percent label is half the price interval over the previous close; e.g.
				// preClose 10.0 and mPriceIntervals 1.0 give the ratio 0.05.
				String risePercent = QWFormatUtils.formatPercent(mPriceIntervals / 2.0 / preClose);
				mPaint.setColor(QWColorUtils.getColor(tmp, preClose));
				String rf = QWFormatUtils.formatPrice(mViewModel.getStock(), tmp);
				/** 高位文字 */
				int fontHeight = getTextHeight(mPaint);
				int ypos = fontHeight + 2 + mValueMargin;
				int xposp = mBorderWidth + mValueMargin + mMargin;
				// Inside mode right-aligns the percent text against the chart's right edge; xposr2
				// does the same for the fixed "0.00%" text.
				int xposr = mTrendChartRect.right - Math.round(mPaint.measureText(risePercent) + 0.5f) - mValueMargin;
				int xposr2 = mTrendChartRect.right - Math.round(mPaint.measureText("0.00%") + 0.5f) - mValueMargin;
				// 如果为外部画上下轴标签
				if (!mIsDrawAxisInside) {

					// Outside mode right-aligns the price left of the chart and left-aligns the
					// percents right of it.
					xposp = mTrendChartRect.left - (int) mPaint.measureText(rf) - mBorderWidth - mValueMargin;
					xposr = mTrendChartRect.right + mBorderWidth + mValueMargin;
					xposr2 = mTrendChartRect.right + mBorderWidth + mValueMargin;
				}
				canvas.drawText(rf, xposp, ypos, mPaint);
				/** 涨幅 */
				canvas.drawText(risePercent, xposr, ypos, mPaint);

				// The middle label compares preClose with itself to pick its color.
				mPaint.setColor(QWColorUtils.getColor(preClose, preClose));
				rf = QWFormatUtils.formatPrice(mViewModel.getStock(), preClose);
				/** 昨收点 */
				canvas.drawText(rf, xposp, trendHeight / 2f + fontHeight / 2 + 2, mPaint);
				// The baseline is placed so the text sits roughly centred on the chart's vertical
				// middle.
				canvas.drawText("0.00%", xposr2, trendHeight / 2f + fontHeight / 2 + 2, mPaint);

				/** 低位文字 */

				tmp = preClose - mPriceIntervals / 2.0;
				mPaint.setColor(QWColorUtils.getColor(tmp, preClose));
				rf = QWFormatUtils.formatPrice(mViewModel.getStock(), preClose - mPriceIntervals / 2.0);
				canvas.drawText(QWFormatUtils.formatPrice(mViewModel.getStock(), preClose - mPriceIntervals / 2.0), xposp, trendHeight - 2.0f - mValueMargin, mPaint);
				/** 低位是负数，涨幅需要加-号 */
				if (mIsDrawAxisInside) {
					// In inside mode the added minus sign widens the text, so the right alignment
					// is measured again; outside mode is left-aligned and needs no change.
					xposr = mTrendChartRect.right - Math.round(mPaint.measureText("-" + risePercent) + 0.5f) - mValueMargin;
				}
				canvas.drawText("-" + risePercent, xposr, trendHeight - 2.0f - mValueMargin, mPaint);
			}
    	}
    }

    @Override
    /** 填充边框和格式化边框 */
    void drawBorder(Canvas canvas) {
    	mPaint.setColor(QWColorUtils.BORDER_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setAntiAlias(true);
		
		canvas.drawRect(mTrendChartRect, mPaint);
        canvas.drawRect(mVolumeChartRect, mPaint);
        
		// The dash effect is saved and restored at the end so that only the day dividers are
		// dashed.
		PathEffect oldPathEffect = mPaint.getPathEffect();
        mPaint.setPathEffect(mDashPath);
        
		/** 一天为一个单位 */
		int dayTime = 5;
		// Each day gets an equal width; e.g. a 600 px chart with a 10 px margin gives 580 / 5 =
		// 116 px, and dividers are drawn at i = 1 to 4.
		float inval = (float) ((mChartWidth - mMargin * 2) / (dayTime * 1.0));

		for (int i = 1; i < dayTime; i++) {
			
		     float linex = i * inval + mTrendChartRect.left;
			
			// 加两个边框宽度偏移量
			linex += (2 * mPaint.getStrokeWidth());
            // Every divider spans both the trend and the volume rectangles.
            canvas.drawLine(linex, mTrendChartRect.top, linex, mTrendChartRect.bottom, mPaint);
            canvas.drawLine(linex, mVolumeChartRect.top, linex, mVolumeChartRect.bottom, mPaint);
		}
        mPaint.setPathEffect(oldPathEffect);
		/** 中间的分隔线 */
        float y = (mTrendChartRect.bottom + mTrendChartRect.top) / 2f;
        // The midline is drawn after the dash effect has been restored, so it is solid.
        canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
		
		if (null != mViewModel) {
            // The stroke width and style are changed for the date text, and the style is put back
            // afterwards.
            mPaint.setStrokeWidth(getResources().getDimension(QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width")));

            Paint.Style style = mPaint.getStyle();
            mPaint.setStyle(Paint.Style.FILL);
            drawTimeTexts(canvas);
            mPaint.setStyle(style);
		}
    }
	


	@Override
	/** 填充各个时间划分点的时间 */
	void drawTimeTexts(Canvas canvas) {
		List<String> dataList = new ArrayList<String>();
		
		// 日期的分割
		int count = mViewModel.getTrendsCount();
		int cycletimes = computeCycleTimes(mViewModel);
		// Each day's date is read from the last item of that day; e.g. 240-minute days and 1200
		// items give indices 239, 479, 719, 959 and 1199. The cycletimes > 0 check stops the loop
		// when the day length is 0.
		for (int indext = cycletimes - 1; cycletimes > 0 && indext < count; indext += cycletimes) {
			dataList.add("" + mViewModel.getTrendItem(indext).getDay5TrendDipPlayDate());
		}
		// The market's current trade date is added when it is missing, so an unfinished day still
		// gets a label.
		Market marketInfo = QWQuoteBase.sMarketItem.get(mViewModel.getStock().getMarketType());
		if(marketInfo != null){
			String tradeDate = "" + marketInfo.getTradeDate();
		    if(!dataList.contains(tradeDate)){
		       dataList.add(tradeDate);
		    }
		}
		
		String time = "";
		int index = 0;

		int textHeight = QWResUtil.getTextHeight(mPaint);

		/** 时间文字起始纵坐标 */
		int ypos = (int) (mTrendChartRect.bottom + textHeight * 1.5);
		/** 每天拥有的像素长度 */
		int individualWidth = mTrendChartRect.width() / 5;

		/** 五日分时图时间下方的日期显示 */
		float xoffset = (individualWidth - mPaint.measureText("04-22")) / 2.0f;

		int dataCount = dataList.size();
		for (int i = 0; i < dataCount; i++) {
			index = i;
			time = dataList.get(index);

			// A "0" date is skipped without advancing xoffset, so the following dates shift one
			// column left.
			if (time.equals("0")) {
				continue;
			}

			// Characters 4 and 5, a dash, and then the characters from position 6 to the end form
			// the displayed label.
			time = time.substring(4, 6) + "-" + time.substring(6, time.length());
			canvas.drawText(time, mTrendChartRect.left + xoffset, ypos, mPaint);

			// Each label is moved one day width to the right, centred by the offset based on the
			// width of a five-character sample.
			xoffset += individualWidth;
		}

	}
}
