/*
 * Animates ViewPager pages during swipes by scaling and fading each one by its position, where 0
 * is centred and -1 or 1 is one page to either side. Pages further out rest at 0.8 scale and 0.5
 * alpha.
 */
package com.obleto.maji.tools;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;
    @Override
    @TargetApi(11)
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if( position <= 1){ // [-1,1]
            // The page size is scaled by 1 - 0.3 × |position|: position 0.1 gives 0.97 and
            // position -0.5 gives 0.85. scaleFactor moves the page sideways and sets the fade.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
                view.setScaleX(1 + 0.3f*position);
                view.setScaleY(1 + 0.3f*position);
            }
            else {
                view.setTranslationX(- horzMargin + vertMargin / 2);
                view.setScaleX(1 - 0.3f*position);
                view.setScaleY(1 - 0.3f*position);
            }
            // Alpha rises from 0.5 to 1 as scaleFactor rises from 0.8 to 1. Position 0.1 gives
            // scaleFactor 0.9 and alpha 0.75, and position 0 gives 1.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else { // (1,+Infinity]
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
