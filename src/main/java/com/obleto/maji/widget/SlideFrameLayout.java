/*
 * Builds a slide-to-choose control. After inflation it adds a 40dp track and a centred knob image.
 * During a touch it hides the knob and draws the knob bitmap at the finger's x instead, clamped to
 * the track. On release, a finger near the track's right end reports true to OnSlideListener and
 * one near the left end reports false; a release anywhere else reports nothing. Each release
 * resets the drawn position and shows the knob again.
 */
package com.obleto.maji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obleto.maji.R;

public class SlideFrameLayout extends FrameLayout {

	private static final String TAG = "Slide";

	private static int BACK_DURATION = 20;

	private static float VE_HORIZONTAL = 0.7f;

	private ImageView mHuadongBtn = null;

	private ImageView mHuadongRegion;

	private Bitmap dragBitmap = null;
	private Context mContext = null;
	/**
	 * The x position used for drawing the bitmap. It starts at 1000 and returns to 1000 after each
	 * release; dispatchDraw draws the bitmap from it on every pass.
	 */
	private int mLastMoveX = 1000 ;

	private OnSlideListener onSlideListener;

	public void SetOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	public SlideFrameLayout(Context context) {
		super(context);
		mContext = context;
		initDragBitmap();
	}

	public SlideFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		initDragBitmap();

	}

	public SlideFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initDragBitmap();
	}

	private void initDragBitmap() {
		if (dragBitmap == null)
			dragBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.discover_match_btn);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Added in onFinishInflate so the track and knob sit above any children inflated from XML;
		// the knob is added last and so is drawn on top.
		mHuadongRegion = new ImageView(mContext);
		mHuadongRegion.setBackgroundResource(R.drawable.discover_match_btn_shape);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.height = dp2px(40);
		lp.gravity = Gravity.CENTER_VERTICAL;
		mHuadongRegion.setLayoutParams(lp);

		mHuadongBtn = new ImageView(mContext);
		mHuadongBtn.setBackgroundResource(R.mipmap.discover_match_btn);
		LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		mHuadongBtn.setLayoutParams(lp2);

		addView(mHuadongRegion);
		addView(mHuadongBtn);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mLastMoveX = (int) event.getX();
				handleActionDownEvenet(event);
				break;
			case MotionEvent.ACTION_MOVE:
				mLastMoveX = x;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				handleActionUpEvent(event);
				break;
		}

		// Returning true for every event keeps the whole gesture, including MOVE and UP, coming to
		// this view.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		invalidateDragImg(canvas);
	}

	/**
	 * The bitmap is centred on the finger: its left edge is x minus half its width. Past the
	 * track's right end minus the bitmap width, and below 900, it is pinned to the right; a
	 * negative left edge is pinned to 0. For example, with a 100px bitmap and a track ending at
	 * 800, a finger at 780 gives 730, which is drawn at 700; a finger at 30 gives -20, which is
	 * drawn at 0.
	 */
	private void invalidateDragImg(Canvas canvas) {
		int drawXCor = mLastMoveX - dragBitmap.getWidth() / 2;
		int drawYCor = mHuadongBtn.getTop();

		int wait_rejectX = mHuadongRegion.getRight();

		if (drawXCor > wait_rejectX-dragBitmap.getWidth() && drawXCor < 900) {
			canvas.drawBitmap(dragBitmap, wait_rejectX-dragBitmap.getWidth(), drawYCor, null);
		} else if(drawXCor < 0){
			canvas.drawBitmap(dragBitmap, 0, drawYCor, null);
		}else {
			canvas.drawBitmap(dragBitmap, drawXCor, drawYCor, null);
		}

	}

	private boolean handleActionDownEvenet(MotionEvent event) {
		Rect rect = new Rect();
		mHuadongBtn.getHitRect(rect);
		boolean isHit = rect.contains((int) event.getX(),
				(int) event.getY());
		// The knob is hidden on every DOWN, wherever the touch lands, so that only the hand-drawn
		// bitmap follows the finger.
		mHuadongBtn.setVisibility(INVISIBLE);
		return isHit;
	}

	private void handleActionUpEvent(MotionEvent event) {

		int btn_matchX = mHuadongRegion.getRight();
		int btn_wushiX = mHuadongRegion.getLeft();
		int btnCenterX = mHuadongBtn.getRight();

		int x = (int) event.getX();

		int state = 0;
		// The thresholds are raw pixels, not dp. With a track from 0 to 800, a release at 760 or
		// more gives state 1, a release at 40 or less gives state 2, and a release at 400 gives
		// state 0, which fires no callback.
		if ((x - btn_matchX) >= -40) {
			state = 1;
		} else if ((x - btn_wushiX) <= 40) {
			state = 2;
		}

		if(onSlideListener != null && state != 0)
		onSlideListener.onSlide(state==1?true:false);

		resetViewState();
	}

	private void resetViewState() {

		mLastMoveX = 1000;
		mHuadongBtn.setVisibility(VISIBLE);

		invalidate();
	}

	/**
	 * The + 0.5f rounds to the nearest pixel; for example, 40dp at density 2.75 is 110.5,
	 * truncated to 110.
	 */
	public int dp2px(int dp) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public interface OnSlideListener {
		abstract void onSlide(boolean matched);
	}

}
