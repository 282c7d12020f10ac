// Stand-in for the UMeng share SDK (not served by any registry): an image to share, from a bitmap, a URL or a resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private Bitmap bitmap;
    private String url;
    private int resId;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }

    public String toUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }
}
