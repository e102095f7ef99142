/*
 * Loads the image at a URL string into an ImageView using Glide, tied to the given context.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void dispalyImg(Context context,String url,ImageView imageView){
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

}
