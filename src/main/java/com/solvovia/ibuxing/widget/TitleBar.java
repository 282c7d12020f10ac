/*
 * Builds all child views in code inside a white FrameLayout at least 48dp high. A back arrow is
 * pinned to the start edge, a bold single-line title is centred across the full width, and a
 * horizontal group at the end holds an optional text and an optional image, both gone until shown.
 * Callers attach click handlers and images through the getters.
 */
package com.solvovia.ibuxing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvovia.ibuxing.R;

// The browser's title bar: back image on the left, the title in the middle, an action text and an image on the right.
public class TitleBar extends FrameLayout {

    private ImageView mLeftImageView;
    private TextView mTitleView;
    private TextView mRightTextView;
    private ImageView mRightImageView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // This is only a minimum. Every child is 48dp high, so the bar settles at that height
        // unless its parent forces more.
        setMinimumHeight(dp(48));
        int pad = dp(12);

        mLeftImageView = new ImageView(context);
        mLeftImageView.setImageResource(R.drawable.ic_back);
        mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(mLeftImageView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.parseColor("#333333"));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mTitleView.setSingleLine(true);
        mTitleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.CENTER);
        // 64dp on each side keeps the title centred on the whole bar while clearing the 48dp back
        // button. A long title stays on one line inside that space.
        titleParams.leftMargin = titleParams.rightMargin = dp(64);
        addView(mTitleView, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        mRightTextView = new TextView(context);
        mRightTextView.setTextColor(Color.parseColor("#333333"));
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightTextView.setPadding(pad, 0, pad, 0);
        // GONE takes no room, so the end group shrinks to the image alone, or to nothing, until
        // the text is shown.
        mRightTextView.setVisibility(View.GONE);
        right.addView(mRightTextView);
        mRightImageView = new ImageView(context);
        mRightImageView.setPadding(pad, pad, pad, pad);
        // No image is set here; a caller sets one and makes it visible through getRightImageView.
        mRightImageView.setVisibility(View.GONE);
        right.addView(mRightImageView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setRightActionText(String text) {
        mRightTextView.setText(text);
        // Setting text also reveals the view, and nothing in this class hides it again.
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public ImageView getLeftImageView() {
        return mLeftImageView;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public TextView getRightTextView() {
        return mRightTextView;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates the fraction; e.g. 48dp at density 1.5 gives 72.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
