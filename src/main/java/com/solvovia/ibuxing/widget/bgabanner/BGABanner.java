/*
 * setData copies the models and installs a fresh PagerAdapter on the inner ViewPager. The adapter
 * builds one CENTER_CROP ImageView per page on demand and removes it when the pager releases it.
 * Each new page is filled by the Adapter current at that moment, so an Adapter set later reaches
 * only pages built afterwards. The Delegate is looked up at tap time, so it may be set before or
 * after setData.
 */
package com.solvovia.ibuxing.widget.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of swipeable pages, one ImageView per model given to setData. The Adapter fills each
 * page; a tap on a page goes to the Delegate set with setoBannerClick.
 */
public class BGABanner extends FrameLayout {

    /** Fills one page's view with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** A tap on one page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager viewPager;
    /**
     * The banner's own copy of the list, so later adds or removes on the caller's list do not
     * change the pager.
     */
    private final List<Object> models = new ArrayList<>();
    private List<String> tips;
    private Adapter adapter;
    private Delegate delegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setoBannerClick(Delegate delegate) {
        this.delegate = delegate;
    }

    /** One page per model; tips are the pages' texts (null for none). */
    public void setData(List<? extends Object> models, List<String> tips) {
        this.models.clear();
        this.models.addAll(models);
        this.tips = tips;
        // A new adapter on every call rebuilds all pages, so a second setData replaces the first
        // rather than appending.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return BGABanner.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Object model = BGABanner.this.models.get(position);
                if (tips != null) {
                    // A non-null tips list needs at least as many entries as there are models, or
                    // this get throws.
                    itemView.setContentDescription(tips.get(position));
                }
                if (adapter != null) {
                    adapter.fillBannerItem(BGABanner.this, itemView, model, position);
                }
                itemView.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, itemView, model, position);
                    }
                });
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
