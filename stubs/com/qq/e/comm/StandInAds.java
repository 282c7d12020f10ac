// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: what its placeholder ads share (not an SDK class).
package com.qq.e.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.io.ByteArrayOutputStream;

/**
 * Ads fill for any non-empty position id; every callback comes on the main thread. The Pangolin
 * stand-in shows the same placeholder and image.
 */
public final class StandInAds {
    /** How long a reward video "plays" before it is rewarded and closes. */
    public static final long VIDEO_MILLIS = 3000;
    /** How long a splash ad stays, ticking each second, before it is dismissed. */
    public static final long SPLASH_MILLIS = 3000;

    private static String sImageUrl;

    private StandInAds() {
    }

    /** A handler on the main looper; an ad keeps its own so it can drop what it still has pending. */
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** The error for a request without a position id, or null when the id is set. */
    public static AdError checkPosId(String posId) {
        return TextUtils.isEmpty(posId) ? new AdError(4001, "广告位id为空") : null;
    }

    /** The view an ad shows: a plain text with the word "广告". */
    public static TextView placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** A small grey PNG as a data URL, so the ad's image loads without a network. */
    public static synchronized String imageUrl() {
        if (sImageUrl == null) {
            Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.LTGRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            sImageUrl = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        return sImageUrl;
    }
}
