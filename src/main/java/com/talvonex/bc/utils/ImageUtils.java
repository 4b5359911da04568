/*
 * Loads images with Glide, either straight into an ImageView or as a decoded bitmap that becomes a
 * view's background. Glide.with(context) ties each load to the lifecycle of the context it is
 * given.
 */
package com.talvonex.bc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageUtils {

    /** Loads the image at url into imageView. */
    public static void setImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads the image at url as the background of view. */
    public static void loadLayoutBg(final Context context, String url, final View view) {
        // asBitmap yields a Bitmap that can be wrapped in a BitmapDrawable. The background changes
        // only when the load finishes, and a failed load leaves the old background in place.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setBackground(new BitmapDrawable(context.getResources(), resource));
            }
        });
    }
}
