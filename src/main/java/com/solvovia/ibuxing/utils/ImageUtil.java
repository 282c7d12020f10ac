/*
 * Loads URL images into views with Glide, either plain or with rounded corners of CORNER_DP
 * converted to pixels for the view's screen.
 */
package com.solvovia.ibuxing.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvovia.ibuxing.widget.circleprogress.MiscUtil;

/**
 * Loads pictures from a URL into image views through Glide.
 */
public class ImageUtil {
    private static final int CORNER_DP = 8;

    public static void display(String url, ImageView imageView) {
        // Glide.with(imageView) ties the request to the view's host lifecycle, so a load stops
        // when that host is destroyed.
        Glide.with(imageView).load(url).into(imageView);
    }

    public static void displayRoundedCorner(String url, ImageView imageView) {
        int radius = MiscUtil.dipToPx(imageView.getContext(), CORNER_DP);
        Glide.with(imageView).load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(imageView);
    }
}
