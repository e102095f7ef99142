/*
 * Loads a URL into an ImageView through Picasso's shared instance, and clears the view when the
 * URL is null or blank.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Picasso 加载图片
 */
public class PicassoUtils {

    /**
     * 加载网络图片到 imageView，url 为空时只清空图片
     */
    public static void loadImg(Context context, String url, ImageView imageView) {
        if (url == null || url.trim().length() == 0) {
            // Picasso 不接受空字符串
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Picasso.with(context)
                .load(url)
                .into(imageView);
    }
}
