/*
 * A TextView that shrinks its font in onDraw when the measured text is wider than the view. The
 * new pixel size comes from comparing a rough estimate, character count times text size, with the
 * measured width. refitText instead steps the size down one pixel at a time until the text fits
 * inside the padding.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

public class QiiAutoTextSizeView extends TextView {

	private Context mContext;
	private WindowManager mWindowManager;
	private DisplayMetrics mDisplayMetrics;
	private float mTextSize;
	private Paint mTextPaint;
	private Rect mRect;

	public QiiAutoTextSizeView(Context context) {
		super(context);
		init(context);
	}

	public QiiAutoTextSizeView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public QiiAutoTextSizeView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mTextPaint = new Paint();
		mRect = new Rect();
		mDisplayMetrics = new DisplayMetrics();
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Fills the display metrics from the default display.
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Shrink the text size when the text is wider than the view
		mTextPaint = getPaint();
		String text = getText().toString();
		float textsize = mTextPaint.getTextSize();
		float width = getWidth();

		// Width is zero before layout, so no resizing happens until the view has a size.
		if (width != 0) {
			float textwidth = mTextPaint.measureText(text);
			// Text up to 2px wider than the view is left at its current size.
			if (width < textwidth - 2.0f) {
				int lenth = text.length();
				// The ratio of this estimate to the measured width picks the formula. For example,
				// 10 chars at 20px measuring 100px in an 80px view gives 200 > 180, so the new
				// size is 80 / 10 × 1.8 = 14.4px.
				float fulllenth = lenth * textsize;
				if (fulllenth > textwidth * 1.8) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, width / lenth
							* 1.8f);
				} else if (fulllenth > textwidth * 1.5) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, width / lenth
							* 1.5f);
				} else if (fulllenth - textwidth < textsize) {
					// When the estimate is close to the measured width, the size is reduced by the
					// average per-character excess over the view width.
					setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize
							- (textwidth - width) / lenth);
				} else {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, width / lenth);
				}

			}

		}
		super.onDraw(canvas);
	}

	private void refitText(String text, int textWidth) {
		if ((text == null) || text.isEmpty() || (textWidth <= 0)) {
			return;
		}
		mTextPaint.setTextSize(getPaint().getTextSize());
		final int availableWidth = textWidth - getPaddingLeft()
				- getPaddingRight();

		float[] widths = new float[text.length()];

		mTextPaint.getTextBounds(text, 0, text.length(), mRect);
		int textwidth = mRect.width();

		mTextSize = getTextSize();
		int endsize = 4;
		// Tries sizes from the current one down to 5px. If none fits, the text size stays
		// unchanged.
		for (int i = (int) mTextSize; i > endsize; i--) {
			mTextPaint.setTextSize(i);
			if ((int) mTextPaint.measureText(text) <= availableWidth) {

				mTextSize = i;
				setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				break;
			}
		}
	}
}
