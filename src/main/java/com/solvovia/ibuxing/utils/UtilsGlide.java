/*
 * Loads an image with Glide and, once it is ready, resizes the ImageView's height so the whole
 * picture shows at the view's width without distortion.
 */
package com.solvovia.ibuxing.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide 加载图片的辅助方法。
 */
public class UtilsGlide {

    /** 图片按控件宽度铺满，高度按图片宽高比算出 */
    public static void loadIntoUseFitWidth(Context context, String url, final ImageView imageView) {
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Content width excludes horizontal padding; with 1080 px and a 750x1334 image,
                // height becomes round(1080*1334/750) = 1921 plus vertical padding.
                int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                int drawableWidth = resource.getIntrinsicWidth();
                // A view not yet laid out (width 0) or a drawable without an intrinsic size (-1)
                // keeps its current height, but the image is still set.
                if (width > 0 && drawableWidth > 0) {
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    params.height = Math.round(width * (float) resource.getIntrinsicHeight() / drawableWidth)
                            + imageView.getPaddingTop() + imageView.getPaddingBottom();
                    imageView.setLayoutParams(params);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageDrawable(resource);
            }
        });
    }
}
