package com.solvovia.ibuxing.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvovia.ibuxing.widget.circleprogress.MiscUtil;

/**
 * A floating image button laid over a fragment's view. Built with Builder; when it may move it
 * follows the finger and, if sticky, goes back to the nearer side when let go.
 */
public class DragFloatActionButton extends ImageView {
    private static final int SIZE_DP = 60;

    private boolean canMove;
    private boolean stickySide;
    private float lastX;
    private float lastY;
    private boolean dragged;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canMove) {
            return super.onTouchEvent(event);
        }
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Moves smaller than the touch slop still count as a tap.
                if (dragged || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragged = true;
                    setX(Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth())));
                    setY(Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight())));
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged && stickySide) {
                    float toX = getX() + getWidth() / 2f < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
                    animate().x(toX).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        if (dragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A drag is not a tap: the view is told the touch was cancelled instead.
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }

    public static class Builder {
        private int gravity = Gravity.RIGHT;
        private View.OnClickListener onClickListener;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;
        private String imageUrl;
        private boolean circle;
        private boolean canMove = true;
        private boolean stickySide = true;
        private Fragment fragment;

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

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
            this.canMove = canMove;
            return this;
        }

        public Builder isStickySide(boolean stickySide) {
            this.stickySide = stickySide;
            return this;
        }

        public Builder bindFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /** Makes the button and adds it on top of the bound fragment's view. */
        public DragFloatActionButton create() {
            ViewGroup root = (ViewGroup) fragment.getView();
            Context context = root.getContext();
            DragFloatActionButton button = new DragFloatActionButton(context);
            button.canMove = canMove;
            button.stickySide = stickySide;
            button.setOnClickListener(onClickListener);
            RequestOptions options = circle ? RequestOptions.circleCropTransform() : new RequestOptions();
            Glide.with(fragment).load(imageUrl).apply(options).into(button);
            int size = MiscUtil.dipToPx(context, SIZE_DP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | gravity);
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            root.addView(button, params);
            return button;
        }
    }
}
