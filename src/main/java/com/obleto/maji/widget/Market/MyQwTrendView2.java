/*
 * Draws an intraday price chart as a custom Android View: a bordered chart area with a dashed
 * grid, time labels under it, an average-price line, a latest-price line, and price and percent
 * labels down the sides. Each onDraw first runs computeTimes to count the minute slots across all
 * trading sessions, then measureChart to size the axes and the chart rectangle, then drawBorder
 * for the grid and time labels. It then derives a price span centred on the previous close and
 * calls drawTrend, which maps prices and slot indexes to pixels. Every step shares one Paint, so
 * steps that change its style or path effect put them back afterwards. Setters store flags; only
 * setTrendViewModel and setIsDrawAxisInside post a redraw.
 */
package com.obleto.maji.widget.Market;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockTrend;
import com.wellebex.quotewidget.item.TradeTime;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWResUtil;
import com.wellebex.quotewidget.viewmodel.TrendViewModel;
import com.obleto.maji.ui.market.utils.MyQWColorUtils;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

public class MyQwTrendView2 extends View {
	/**
	 * API level from which setLayerType exists; below it the reflective call is skipped.
	 */
	private static final int VERSION_CODES_HONEYCOMB = 11;
	/**
	 * Matches View.LAYER_TYPE_SOFTWARE and is passed to setLayerType through reflection.
	 */
	private static final int LAYER_TYPE_SOFTWARE = 1;
	//text 字体
	public static final Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.DEFAULT, Typeface.NORMAL);
	public MyQwTrendView2(Context context) {
		super(context);
		init(context);
	}
	public MyQwTrendView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public MyQwTrendView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/**
	 * Looks up setLayerType(int, Paint) by reflection and calls it with the software layer and a
	 * null paint. Any Throwable, such as a missing method, is logged at verbose level and
	 * swallowed so construction still finishes.
	 */
	public void setViewUseSoftwareLayerType() {
		if (Build.VERSION.SDK_INT >= VERSION_CODES_HONEYCOMB) {
			try {
				Method method = getClass().getMethod("setLayerType",
						new Class[] { Integer.TYPE, Paint.class });
				method.invoke(this, new Object[] { Integer.valueOf(LAYER_TYPE_SOFTWARE), null });
			} catch (Throwable localThrowable) {
				Log.v("qii view", "not support setLayerType!");
			}
		}
	}
	/**
	 * Every constructor runs this. It sets the defaults the draw code relies on: a 1 px border,
	 * 241 slots until computeTimes finds sessions, and axis text outside the chart.
	 */
	void init(Context context) {
		//使用软件方式绘制
		setViewUseSoftwareLayerType();
		mPaint = new Paint();
		mPaint.setTextSize(QWResUtil.dip2px(context, 12));
		mPaint.setTypeface(REGULAR_TEXT_FONT);
		
		mBorderWidth = 1;
		mTotalCount = 241;
		mIsDrawAxisInside = false;

		mTrendChartRect = new Rect();
		mRepaintHandler = new Handler();
		// Dash pattern of 1 px drawn and 2 px skipped, used only for the grid lines in drawBorder.
		mDashPath = new DashPathEffect(new float[] {1, 2},0);
	}
	
	//////////////////////////// Public Start ////////////////////////
	/** 坐标轴文字
	 * <li>true 画在图内</li>
	 * <li>false 画在图外两侧</li>
	 */
	public boolean isDrawAxisInside() {
		return mIsDrawAxisInside;
	}
	public void setIsDrawAxisInside(boolean isDrawAxisInside) {
		mIsDrawAxisInside = isDrawAxisInside;
		// Without a model onDraw draws only the border, so there is nothing new to show yet.
		if(mViewModel != null) {
			repaint();
		}
	}

	public void setIsShowBjTime(Boolean ShowBjTime){
		this.showBjTime = ShowBjTime;
	}

	/** 设置走势数据 */
	public void setTrendViewModel(TrendViewModel viewModel) {
		// A null model is ignored and the previous one is kept.
		if (viewModel != null) {
			this.mViewModel = viewModel;
			repaint();
		}
	}
	//////////////////////////// Public End ////////////////////////
	
	/** 计算当日总共的时间  单位为分钟*/
	protected void computeTimes() {
		// With no model or no points, mTotalCount keeps its previous value, which starts at 241.
		if(mViewModel == null || mViewModel.getTrendsCount() == 0) {
			return;
		}
		// Times are HHMM integers, split by /100 for hours and %100 for minutes.
		List<TradeTime> list = mViewModel.getOpenCloseTime();
		int totalCount = 0;
		for(TradeTime time : list) {
			int closeTime = time.getCloseTime();
			int openTime = time.getOpenTime();
			//跨过零点的交易时段
			if(closeTime < openTime) {
				totalCount += (24 - openTime / 100)*60 + (closeTime / 100)*60;
				totalCount -= openTime % 100;
				totalCount += closeTime % 100;
			}else {
				// Example: 0930 to 1130 gives (11-9)*60 + (30-30) = 120 minutes.
				totalCount += (closeTime / 100 - openTime / 100)*60;
				totalCount += (closeTime % 100 - openTime % 100);
			}
		
		}
		//包含收盘整点
		if(totalCount > 0) {
			mTotalCount = totalCount + 1;
		}
	}
	/** 计算某一段时间到另外一段时间的 中间的分钟数<br>
	 * stareIndex <= endIndex
	 * @param stareIndex
	 * @param endIndex
	 */
	private int getMinute(int stareIndex, int endIndex) {
		// Uses the same minute arithmetic as computeTimes, over sessions stareIndex through
		// endIndex inclusive and capped at the list size, with no extra end slot. drawTimeTexts
		// uses it to place each session break.
		if(mViewModel == null || mViewModel.getTrendsCount() == 0) {
			return 0;
		}
		List<TradeTime> list = mViewModel.getOpenCloseTime();
		int totalCount = 0;
		for(int i=stareIndex;i<list.size() && i<=endIndex;i++) {
			TradeTime time = list.get(i);
			int closeTime = time.getCloseTime();
			int openTime = time.getOpenTime();
			//跨过零点的交易时段
			if(closeTime < openTime) {
				totalCount += (24 - openTime / 100)*60 + (closeTime / 100)*60;
				totalCount -= openTime % 100;
				totalCount += closeTime % 100;
			}else {
				totalCount += (closeTime / 100 - openTime / 100)*60;
				totalCount += (closeTime % 100 - openTime % 100);
			}
		}
		return totalCount;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both must run before drawBorder, because the grid and time labels read mTotalCount and
		// mTrendChartRect.
		computeTimes();
		measureChart();
		drawBorder(canvas);
		if (mViewModel != null) {
			int count = mViewModel.getTrendsCount();
			if (count > 0) {
				Stock stock = mViewModel.getStock();
				if (stock != null) {
					double maxPrice = mViewModel.getMaxPrice();
					double minPrice = mViewModel.getMinPrice();
					double closePrice = stock.getPreClosePrice();
					// The y axis is symmetric about the previous close. For close 10, max 10.3 and
					// min 9.8, delta is 0.3, so the span is 0.6 and the axis runs from 9.7 to
					// 10.3.
					double delta = Math.max(Math.abs(maxPrice - closePrice), Math.abs(minPrice- closePrice));
					mPriceIntervals = 2 * delta;
					// On a flat day the span falls back to 2% of the close, i.e. ±1%. With a close
					// of 0 it stays 0, and getCorrectTrendY then returns 0 for every price.
					if(0 == mPriceIntervals) {
						mPriceIntervals = closePrice * 0.02;
					}
					drawTrend(canvas);
				}
			}
		}
	}
	/** 测量各个区域的尺寸 */
	protected void measureChart() {
		// Nothing is updated before layout or without a model, so mTrendChartRect keeps its
		// previous bounds, which start empty.
		int width = getWidth();
		int height = getHeight();
		if (width > 0 && height > 0 && mViewModel != null) {
			if (!mIsDrawAxisInside) {
				//左右标尺文本长度均按照最长的来绘制，防止在宽度变化时，长度不正确
				mRightAxisWidth = Math.round(mPaint.measureText("+10.00%") + 0.5f)	;
				Stock stock = mViewModel.getStock();
				String maxPriceStr = QWFormatUtils.formatPrice(stock,mViewModel.getMaxPrice());
				int maxPriceWidth = Math.round(mPaint.measureText(maxPriceStr) + 0.5f);
				String maxVolStr = "" + mViewModel.getMaxVolume();
				int maxVolWidth = Math.round(mPaint.measureText(maxVolStr) + 0.5f);
				// The left axis must fit the wider of the formatted max price and the max volume
				// text.
				mLeftAxisWidth = Math.max(maxVolWidth, maxPriceWidth);
			} else {
				mRightAxisWidth = 0;
				mLeftAxisWidth = 0;
			}
			// Takes off six border widths and both axis widths but not mMargin. The x mappings
			// subtract 2 * mMargin themselves.
			mChartWidth = width - mBorderWidth * 6 - mLeftAxisWidth
					- mRightAxisWidth;
			// Text height has a 30 px floor. Outside mode doubles it, and the bottom then keeps
			// twice that, e.g. 30 → 60 → bottom = height - 120.
			int textHeight = Math.max(30,getTextHeight(mPaint));
			//坐标文字画在图外时底部留出双倍高度
			if(!mIsDrawAxisInside){
				textHeight = textHeight * 2;
			}

			mTrendChartRect.left = mBorderWidth + mLeftAxisWidth + mMargin;
			mTrendChartRect.right = width - mBorderWidth - mRightAxisWidth - mMargin;
			mTrendChartRect.top = mBorderWidth;
			mTrendChartRect.bottom = height - 2 * textHeight;
		}
	}

	/** 计算传入的 index在 分时线中的坐标值 */
	public float getCorrectTrendX(int index) {
		float x;
		// Example: mChartWidth 530 and mMargin 15 leave 500 px. Index 120 of 241 lands 500*120/241
		// ≈ 249 px past left + 3 borders.
		x =  (float) ((mChartWidth - mMargin * 2) * index / (double) mTotalCount)
				+ mTrendChartRect.left + mBorderWidth * 3;
		return x;
	}

	/** 计算传入的Price在 分时线中的坐标值 */
	public float getCorrectTrendY(double price) {
		float y;
		// Price 0 marks a missing value and maps to y 0.
		if (price == 0 || mPriceIntervals == 0) {
			y = 0;
		} else {
			int height = mTrendChartRect.bottom;
			// Maps close + span/2 to y 0 and close - span/2 to y = bottom. Close 10, span 0.6 and
			// bottom 400 put price 10 at y 200.
			double scale = height / mPriceIntervals;
			double closePrice = mViewModel.getStock().getPreClosePrice();
			double upPrice = closePrice + mPriceIntervals / 2;
			y = (float) ((upPrice - price) * scale);
			int maxCount =  mBorderWidth * 3;
			// These loops step y by one border width until it sits at least three border widths
			// inside the top and bottom edges. With top 1, a y of 0 ends at 4.
			while (y  - mTrendChartRect.top < maxCount) {
				y += mBorderWidth;
			}
			while (mTrendChartRect.bottom - y < maxCount) {
				y -= mBorderWidth;
			}
		}
		return y;
	}

	/** 画出分时线 */
	protected void drawTrend(Canvas canvas) {
		if (mViewModel != null) {
			int count = mViewModel.getTrendsCount();
			if (count > 0) {
				double closePrice = mViewModel.getStock().getPreClosePrice();
				//每分钟占用的宽度
				double minuteWidth = (mChartWidth - mMargin * 2) / (double)mTotalCount;
				StockTrend.Item item = mViewModel.getTrendItem(0);
				// The line width is a dimension resource looked up by name.
				mPaint.setStrokeWidth(getResources().getDimension(QWResUtil.getDimensionId(getContext(), "hlsdb_trend_line_width")));
				Path avgPath = new Path();
				mPaint.setAntiAlias(true);
				mPaint.setColor(MyQWColorUtils.TREND_AVERAGE_LINE_COLOR);
				//均值
				double price = item.getWavg();
				float y = getCorrectTrendY(price);
				float x = mTrendChartRect.left + mBorderWidth * 3;
				// If the first point's average is 0, the whole average line is skipped.
				if(price != 0) {
					avgPath.moveTo(mTrendChartRect.left + mBorderWidth * 3, y);
					for (int i = 1; i < count; ++i) {
						item = mViewModel.getTrendItem(i);
						price = item.getWavg();
						//数据为0，则数据应该不动画在此部位
						if(0 == price) {
							continue;
						}
						y = getCorrectTrendY(price);
						x =   (float) (i * minuteWidth)  + mTrendChartRect.left + mBorderWidth * 3;
						avgPath.lineTo(x, y);
					}
					canvas.drawPath(avgPath, mPaint);
				}
				//绘制需要屏幕重绘，所以在适当的时候需要将之前的数据清空
				avgPath.reset();
				//最新价
				item = mViewModel.getTrendItem(0);
				mPaint.setColor(MyQWColorUtils.TREND_PRICE_LINE_COLOR);
				price = item.getPrice();
				y = getCorrectTrendY(price);
				// This line is drawn whatever the first price is; a first price of 0 starts it at
				// y 0.
				avgPath.moveTo(mTrendChartRect.left + mBorderWidth * 3, y);
				for (int i = 1; i < count; ++i) {
					item = mViewModel.getTrendItem(i);
					price = item.getPrice();
					//数据为0，则数据应该不动画在此部位
					if(0 == price) {
						continue;
					}
					y = getCorrectTrendY(price);
					x =   (float) (i * minuteWidth) + mTrendChartRect.left + mBorderWidth * 3;
					avgPath.lineTo(x, y);
				}
				canvas.drawPath(avgPath, mPaint);
				// The chart height; labels sit at its top, half and bottom, and at its quarters
				// when enabled.
				float unitLength = getTrendChartHeight();
				//最大值
				mPaint.setStyle(Paint.Style.FILL);
				price = closePrice + mPriceIntervals / 2;
				// Half the span over the close, e.g. 0.3 / 10 gives 0.03, formatted as a percent.
				String percentStr = QWFormatUtils.formatPercent(mPriceIntervals / closePrice / 2);
				// One-colour mode colours the top label as if it equalled the close.
				if (mIsOnePriceColor) {
					mPaint.setColor(MyQWColorUtils.getColor(closePrice, closePrice));
				} else {
					mPaint.setColor(MyQWColorUtils.getColor(price, closePrice));
				}
				//绘制 最大值
				String priceStr = QWFormatUtils.formatPrice(
						mViewModel.getStock(), price);
				int textHeight = getTextHeight(mPaint);
				// Inside mode puts prices inside the left edge and right-aligns percents inside
				// the right edge.
				int priceX = mBorderWidth + mValueMargin + mMargin;
				int percentX = mTrendChartRect.right
						- Math.round(mPaint.measureText(percentStr) + 0.5f)
						- mValueMargin;
				//建议涨幅中预配置字符进行显示
				int defaultPerCentX = mTrendChartRect.right
						- Math.round(mPaint.measureText("0.00%") + 0.5f)
						- mValueMargin;
				// Outside mode right-aligns prices just left of the chart and starts percents just
				// right of it.
				if (!mIsDrawAxisInside) {
					priceX = mTrendChartRect.left
							- (int) mPaint.measureText(priceStr) - mBorderWidth
							- mValueMargin;
					percentX = mTrendChartRect.right + mBorderWidth + mValueMargin;
					defaultPerCentX = mTrendChartRect.right + mBorderWidth + mValueMargin;
				}
				// The baseline sits one text height plus a small gap below the top, so the top
				// label stays inside the view.
				y = textHeight + 2 + mValueMargin;
				// 最大值
				canvas.drawText(priceStr, priceX, y, mPaint);
				//涨幅
				canvas.drawText(percentStr, percentX, y, mPaint);
				//中点值
				mPaint.setColor(MyQWColorUtils.getColor(closePrice, closePrice));
				priceStr = QWFormatUtils.formatPrice(mViewModel.getStock(),
						closePrice);
				// Adding half the text height centres the close label on the middle grid line.
				canvas.drawText(priceStr, priceX, unitLength / 2 + textHeight /2 + 2f, mPaint);
				canvas.drawText("0.00%", defaultPerCentX, unitLength / 2 + textHeight /2 + 2f, mPaint);
				//最小值
				price = closePrice - mPriceIntervals / 2;
				// In one-colour mode the colour set for the close label carries over to the bottom
				// label.
				if(!mIsOnePriceColor){
					mPaint.setColor(MyQWColorUtils.getColor(price, closePrice));
				}
				priceStr = QWFormatUtils.formatPrice(mViewModel.getStock(),price);
				//绘制最小值
				canvas.drawText(priceStr, priceX, unitLength  - 2 - mValueMargin, mPaint);
				// The minus sign makes the label wider, so the right alignment is measured again.
				if (mIsDrawAxisInside) {
					//画在图内时跌幅文字右对齐
					percentX = mTrendChartRect.right
							- Math.round(mPaint.measureText("-" + percentStr) + 0.5f)
							- mValueMargin;
				}
				//绘制最小值
				canvas.drawText("-" + percentStr, percentX, unitLength  - 2 - mValueMargin, mPaint);
				//绘制中间两个值
				if(mIsShowMorePrice && !mIsDrawAxisInside){
					//四分之一价
					price = closePrice + mPriceIntervals / 4;
					// Quarter labels are drawn only with axis text outside. Close 10 and span 0.6
					// give 10.15 and 9.85, labelled ±1.5%.
					if(!mIsOnePriceColor){
						mPaint.setColor(MyQWColorUtils.getColor(price, closePrice));
					}
					priceStr = QWFormatUtils.formatPrice(mViewModel.getStock(),price);
					canvas.drawText(priceStr, priceX, unitLength / 4 + textHeight / 2 + 2f, mPaint);
					percentStr = QWFormatUtils.formatPercent(mPriceIntervals
							/ closePrice / 4);
					canvas.drawText(percentStr, percentX, unitLength / 4 + textHeight / 2 + 2f, mPaint);
					//四分之三价
					price = closePrice - mPriceIntervals / 4;
					if(!mIsOnePriceColor){
						mPaint.setColor(MyQWColorUtils.getColor(price, closePrice));
					}
					priceStr = QWFormatUtils.formatPrice(mViewModel.getStock(),price);
					canvas.drawText(priceStr, priceX,unitLength  * 3 / 4 + textHeight / 2 + 2f, mPaint);
					canvas.drawText("-" + percentStr, percentX,unitLength  * 3 / 4 + textHeight / 2 + 2f, mPaint);
				}
			}
		}
	}
	/** 绘制边框 */
	void drawBorder(Canvas canvas) {
		// The outline uses the chart rectangle from measureChart; before the first measure it is
		// empty.
		mPaint.setColor(MyQWColorUtils.BORDER_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setAntiAlias(true);
		canvas.drawRect(mTrendChartRect, mPaint);

		//此处加入网格线的样式
		PathEffect effect = mPaint.getPathEffect();
		mPaint.setPathEffect(mDashPath);
		int hlineNum;
		// By default there is one vertical division per 30 slots: 241 / 30 = 8 divisions, drawn as
		// 7 inner lines. A positive mVlineNum overrides this.
		int vlineNum = mTotalCount / 30;
		if(mVlineNum > 0){
			vlineNum = mVlineNum;
		}
		float x;
		// Grid spacing is measured from rect.left, without the 3-border offset used for the price
		// lines.
		float minuteWidth = (float) ((mChartWidth - mMargin * 2) / (vlineNum * 1.0));
		float y;
		// Starting at 1 and stopping before vlineNum skips both edges, which the outline already
		// draws.
		for(int i=1;i<vlineNum;i++){
			x = i * minuteWidth + mTrendChartRect.left;
			canvas.drawLine(x, mTrendChartRect.top, x, mTrendChartRect.bottom, mPaint);
		}

		// A count of 0 means 2 divisions, which draws only the middle line at the previous close.
		if(mHlineNum == 0){
			hlineNum = 2;
		}else {
			hlineNum = mHlineNum;
		}

		float xWidth =  (float) ((mTrendChartRect.bottom-mTrendChartRect.top)/(hlineNum*1.0));

		for(int i=1;i<hlineNum;i++){
			y = i * xWidth + mTrendChartRect.top;
			canvas.drawLine(mTrendChartRect.left, y, mTrendChartRect.right, y, mPaint);
		}
		// 画完了之后将路径效果重新设置回来，否则其他的东西也会跟着用这路径效果
		mPaint.setPathEffect(effect);
		if(mViewModel != null) {
			mPaint.setStrokeWidth(getResources().getDimension(QWResUtil.getDimensionId(getContext(),"hlsdb_trend_line_width")));
			//设置为填充
			Paint.Style style = mPaint.getStyle();
			mPaint.setStyle(Paint.Style.FILL);
			drawTimeTexts(canvas);
			mPaint.setStyle(style);
		}
	}

	/** 绘制时间文本 开始时间 中间时间 结束时间 分割段的时间*/
	void drawTimeTexts(Canvas canvas) {
		// The baseline uses QWResUtil's text height, 1.5 text heights below the chart bottom.
		int textHeight = QWResUtil.getTextHeight(mPaint);
		int y = (int) (mTrendChartRect.bottom + textHeight  * 1.5);
		String starTime;
		String endTime;
		List<TradeTime> openClsoeList = mViewModel.getOpenCloseTime();
		// Needs at least one session; an empty list fails here.
		starTime = formatTime(openClsoeList.get(0).getOpenTime());
		canvas.drawText(starTime, mTrendChartRect.left, y, mPaint);
		endTime = formatTime(openClsoeList.get(openClsoeList.size() - 1).getCloseTime());
		// The end time is right-aligned using the width of "16:00" as a fixed template.
		canvas.drawText(endTime, mTrendChartRect.right -  mPaint.measureText("16:00") - mBorderWidth, y, mPaint);
		if(mIsShowMidTime){
			// 先把中间时间给算出来
			int totalH =  openClsoeList.get(openClsoeList.size() - 1).getCloseTime() / 100
					+ openClsoeList.get(0).getOpenTime() / 100;
			int totalM =  openClsoeList.get(openClsoeList.size() - 1).getCloseTime()
					% 100 + openClsoeList.get(0).getOpenTime() % 100;
			int midTime = (totalH % 2 * 60 + totalM) / 2;
			midTime = (totalH / 2) * 100 + (midTime / 60) * 100 + (midTime % 60);
			starTime = formatTime(midTime);
			canvas.drawText(starTime, (mTrendChartRect.left + mTrendChartRect.right -  mPaint.measureText("16:00")) / 2, y, mPaint);
		}

		int size = openClsoeList.size();
		double minuteWidth = (mChartWidth - mMargin * 2) / (double)mTotalCount;
		if(size > 1) {
			int x = -1;
			// Each break between sessions i-1 and i is labelled "close/open" and centred on the
			// minutes elapsed through session i-1. For 0930–1130 and 1300–1500, "11:30/13:00" is
			// centred at 120 slots.
			for(int i = 1; i < size; ++i) {
				//断开时间
				starTime = formatTime(openClsoeList.get(i - 1).getCloseTime());
				endTime = formatTime(openClsoeList.get(i).getOpenTime());
				starTime = starTime + "/" + endTime;
				//绘制时y坐标保持不动，实时动态更改x,防止出现断开时间被截断的情况
				int startIndex = getMinute(0,i -1);
				// A zero offset would put the label on the start time, so it is skipped.
				if(startIndex != 0) {
					x=  (int)(startIndex * minuteWidth + mTrendChartRect.left - QWResUtil.getTextWidth(starTime, mPaint) /2.0f);
					canvas.drawText(starTime, x, y, mPaint);
				}
			}
		}
	}
	/** 格式化时间 默认的时间是2位的整数*/
	String formatTime(int time) {
		// Turns HHMM into "HH:MM". With the shift flag, hours move by 12 mod 24, so 2130 becomes
		// "09:30".
		return mIsTransTradeTime? DECIMALFORMAT_0.format((time/100+12)%24) + ":"
				+ DECIMALFORMAT_0.format(time%100) : DECIMALFORMAT_0
			.format(time / 100) + ":" + DECIMALFORMAT_0.format(time % 100);
	}
	//数字格式化
	DecimalFormat DECIMALFORMAT_0 = new DecimalFormat("#00");
	/** 测量画笔的文本高度 */
	protected int getTextHeight(Paint paint) {
		Rect rect = new Rect();
		// Measures only the first character, "1", so the height is that of a digit.
		paint.getTextBounds("123", 0, 1, rect);
		return Math.abs(rect.bottom - rect.top);
	}
	/** 获取分时图高度 */
	protected int getTrendChartHeight() {
		return mTrendChartRect.bottom - mTrendChartRect.top;
	}
	/** 获取分时图宽度*/
	protected int getTrendChartWidth() {
		return mTrendChartRect.right - mTrendChartRect.left;
	}
	//////////////////////////// 获取边界 Start ////////////////////////
	/** 获取分时图坐标  */
	public Rect getUpRect() {
		// Returns the live rectangle that measureChart updates, not a snapshot.
		return mTrendChartRect;
	}
	//////////////////////////// 获取边界 End ////////////////////////

	public void setVlineNum(int vlineNum){
		// Like the other plain setters below, this stores the value without repainting; it takes
		// effect on the next onDraw.
		this.mVlineNum = vlineNum;
	}

	public void setHlineNum(int hlineNum){
		this.mHlineNum = hlineNum;
	}
	public void setShowMidTime(boolean isShow){
		this.mIsShowMidTime= isShow;
	}

	public void setNeedToTransTradeTime(boolean flag){
		this.mIsTransTradeTime = flag;
	}

	public void setOnePriceColor(boolean isOnlyOne){
		this.mIsOnePriceColor = isOnlyOne;
	}
	public void setUpDownColor(int upColor,int downColor){
		// UPDOWN_COLOR is reached through the class, so this changes the colours for every user of
		// MyQWColorUtils, not only this view.
		MyQWColorUtils.UPDOWN_COLOR[0] = upColor;
		MyQWColorUtils.UPDOWN_COLOR[1] = downColor;
	}
	public void setShowMorePrice(boolean isShow){
		this.mIsShowMorePrice = isShow;
	}

	void repaint() {
		// Posts to the Handler made in init, which is bound to the Looper of the constructing
		// thread, so invalidate runs on that thread.
		mRepaintHandler.post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}
	protected Paint mPaint;
	//用于显示网格线样式等
	protected DashPathEffect mDashPath;
	//此处一般为左右两个坐标轴
	protected int mLeftAxisWidth;
	protected int mRightAxisWidth;
	protected int mChartWidth;
	protected int mBorderWidth;
	//内容与边界之间的Margin
	protected int mMargin = 15;
	//价格与文本的空隙
	protected int mValueMargin = 3;
	/**
	 * Full price height of the y axis, recomputed in every onDraw.
	 */
	protected double mPriceIntervals;
	/**
	 * Number of minute slots across the x axis.
	 */
	protected int mTotalCount;
	protected Handler mRepaintHandler;
	protected Rect mTrendChartRect;
	//数据模型
	protected TrendViewModel mViewModel;
	//是否将坐标文字显示在图内
	protected boolean mIsDrawAxisInside;
	/**
	 * A value of 0 selects the default of two horizontal divisions.
	 */
	private int mHlineNum=0;
	private int mVlineNum=0;
	//是否显示中间的时间
	private boolean mIsShowMidTime = false;
	//是否显示更多价格
	private boolean mIsShowMorePrice = false;
	//最大值的颜色是否与最小值相同
	private boolean mIsOnePriceColor = false;
	//是否需要继续转换交易时间，默认为不需要转换交易时间
	private boolean mIsTransTradeTime = false;
	private boolean showBjTime = false;
}
