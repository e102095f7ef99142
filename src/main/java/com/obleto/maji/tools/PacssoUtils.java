/*
 * Loads an image from a Uri into an ImageView with Picasso, bound to the given context.
 */
package com.obleto.maji.tools;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PacssoUtils {

    public static void loadImg(Context context, Uri res, ImageView imageView){
        Picasso.with(context)
                .load(res)
                .into(imageView);
    }

}
