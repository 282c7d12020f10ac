/*
 * Builds a bottom sheet in code with a header and rows for WeChat friends, Moments and cancel,
 * then hands the chosen platform to UMeng's ShareAction. A Builder carries everything the share
 * needs. showShareDialog only reads it, and the click handlers pass it on to share, which picks an
 * image or a web page from the share type and reports the outcome with toasts. The optional
 * ShareToOpenOutApp hook on the Builder runs when UMeng starts the share.
 */
package com.solvovia.ibuxing.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

// The share dialog: WeChat friends or Moments, through UMeng.
public class ShareUtil {

    /**
     * Any other share type value, 0 included, shares a web page.
     */
    public static final int TYPE_IMAGE = 1;

    // Called when the share to the outside app starts.
    public interface ShareToOpenOutApp {
        void start();
    }

    /**
     * Holds the share content; only mShareToOpenOutApp can change after construction, and because
     * it is read only when UMeng starts the share, setting it any time before the user taps a row
     * is enough.
     */
    public static class Builder {
        private final Activity mActivity;
        private final int mShareType;
        private final String mShareUrl;
        private final String mTitle;
        private final String mContent;
        private final String mImageUrl;
        private final Bitmap mBitmap;
        private final int mIconRes;
        public ShareToOpenOutApp mShareToOpenOutApp;

        // shareType TYPE_IMAGE shares the bitmap (or else the image at imageUrl); any other the page at shareUrl, iconRes as thumb.
        public Builder(Activity activity, int shareType, String shareUrl, String title, String content,
                       String imageUrl, Bitmap bitmap, int iconRes) {
            mActivity = activity;
            mShareType = shareType;
            mShareUrl = shareUrl;
            mTitle = title;
            mContent = content;
            mImageUrl = imageUrl;
            mBitmap = bitmap;
            mIconRes = iconRes;
        }
    }

    public static void showShareDialog(String title, Builder builder) {
        Activity activity = builder.mActivity;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A null or empty title falls back to the default header text.
        root.addView(item(activity, TextUtils.isEmpty(title) ? "分享到" : title, Color.GRAY));
        TextView wechat = item(activity, "微信好友", Color.BLACK);
        wechat.setOnClickListener(v -> {
            // Both share rows dismiss the sheet first and then share with the same Builder; only
            // the platform differs.
            dialog.dismiss();
            share(builder, SHARE_MEDIA.WEIXIN);
        });
        root.addView(wechat);
        TextView moments = item(activity, "朋友圈", Color.BLACK);
        moments.setOnClickListener(v -> {
            dialog.dismiss();
            share(builder, SHARE_MEDIA.WEIXIN_CIRCLE);
        });
        root.addView(moments);
        TextView cancel = item(activity, "取消", Color.GRAY);
        cancel.setOnClickListener(v -> dialog.dismiss());
        root.addView(cancel);

        dialog.setContentView(root);
        // Window settings come after setContentView; gravity BOTTOM with full width and wrapped
        // height makes the dialog sit as a sheet across the bottom of the screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView item(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        // 14 dp is converted to pixels for the screen density, e.g. 42 px at density 3.0, and
        // applied on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static void share(Builder builder, SHARE_MEDIA platform) {
        Activity activity = builder.mActivity;
        ShareAction action = new ShareAction(activity).setPlatform(platform);
        if (builder.mShareType == TYPE_IMAGE) {
            // The bitmap wins over imageUrl when both are given; title, content and iconRes are
            // not used for image shares.
            action.withMedia(builder.mBitmap != null ? new UMImage(activity, builder.mBitmap) : new UMImage(activity, builder.mImageUrl));
        } else {
            UMWeb web = new UMWeb(builder.mShareUrl);
            web.setTitle(builder.mTitle);
            web.setDescription(builder.mContent);
            // Resource id 0 is never a valid resource, so it means no thumbnail.
            if (builder.mIconRes != 0) {
                web.setThumb(new UMImage(activity, builder.mIconRes));
            }
            action.withMedia(web);
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                // The hook is optional; it fires on UMeng's start callback, before any result.
                if (builder.mShareToOpenOutApp != null) {
                    builder.mShareToOpenOutApp.start();
                }
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                // Success and error each show a toast on the sharing Activity; a cancel shows
                // nothing.
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
            }
        }).share();
    }
}
