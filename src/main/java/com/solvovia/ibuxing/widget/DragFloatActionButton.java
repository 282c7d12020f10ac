/*
 * Builder collects gravity, margins, a click listener, an image URL and a circle option. create
 * then builds a 60dp square ImageView, loads the image through Glide tied to the bound fragment,
 * and adds the view to that fragment's root, pinned to the top edge and the chosen horizontal
 * side.
 */
package com.solvovia.ibuxing.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvovia.ibuxing.widget.circleprogress.MiscUtil;

/**
 * A floating image button laid over a fragment's view, built with Builder. It stays where it is put:
 * setCanMove and isStickySide are kept for their caller, which turns both off.
 */
public class DragFloatActionButton extends ImageView {
    private static final int SIZE_DP = 60;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Builder {
        /**
         * create always adds Gravity.TOP, so this value only chooses the side.
         */
        private int gravity = Gravity.RIGHT;
        private View.OnClickListener onClickListener;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;
        private String imageUrl;
        private boolean circle;
        private Fragment fragment;

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        /**
         * Values are pixels, passed straight to setMargins with no dp conversion.
         */
        public Builder setMargin(int left, int top, int right, int bottom) {
            this.marginLeft = left;
            this.marginTop = top;
            this.marginRight = right;
            this.marginBottom = bottom;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder isCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder setCanMove(boolean canMove) {
            // Ignores its argument and only returns the builder.
            return this;
        }

        public Builder isStickySide(boolean stickySide) {
            return this;
        }

        public Builder bindFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /** Makes the button and adds it on top of the bound fragment's view. */
        public DragFloatActionButton create() {
            // Requires bindFragment to have been called, and the fragment's view to exist and be a
            // ViewGroup. The button is added as the last child, so it draws over the rest.
            ViewGroup root = (ViewGroup) fragment.getView();
            Context context = root.getContext();
            DragFloatActionButton button = new DragFloatActionButton(context);
            button.setOnClickListener(onClickListener);
            // circleCropTransform crops the image to a circle, and the default options load it
            // unchanged.
            RequestOptions options = circle ? RequestOptions.circleCropTransform() : new RequestOptions();
            // Glide.with(fragment) ties the request to the fragment's lifecycle, so loading stops
            // when the fragment stops or is destroyed.
            Glide.with(fragment).load(imageUrl).apply(options).into(button);
            int size = MiscUtil.dipToPx(context, SIZE_DP);
            // Example: with the default gravity this is TOP | RIGHT, a 60dp square in the
            // top-right corner offset by the margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | gravity);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            root.addView(button, params);
            return button;
        }
    }
}
