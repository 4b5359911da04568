/*
 * createView builds and keeps a single ImageView, and UpdateUI loads the given url into that kept
 * view with Glide, so createView has to run on a holder before UpdateUI.
 */
package com.talvonex.bc.enty;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * A banner page: an image loaded from its url.
 */
public class LocalImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // dontAnimate turns off Glide's transition, so the image is shown without an animation.
        Glide.with(context).load(data).dontAnimate().into(imageView);
    }
}
