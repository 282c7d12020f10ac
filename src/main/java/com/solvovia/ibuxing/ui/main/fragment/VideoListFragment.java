/*
 * Builds its view in code: a black frame with a vertical list inside a scroll view and a hidden
 * empty-state text on top. The first time the fragment is both resumed and not hidden, loadAds
 * reads the code id and source for the slot, then starts either count single-ad requests or one
 * batch request. Every request ends in onAdsLoaded, which adds its items, counts down pending, and
 * shows the empty text once all requests are done with nothing added. Each ad becomes a 480dp item
 * with a caption strip along its bottom.
 */
package com.solvovia.ibuxing.ui.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.solvovia.ibuxing.utils.ADUtils;
import com.solvovia.ibuxing.utils.PangolinAdUtils;
import com.solvovia.ibuxing.utils.YLHAdUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 看看标签：广告位"5"的竖版视频（Draw信息流）广告列表，来源1穿山甲、2优量汇，每条广告一项。
 * 没有配置广告位或一条也没加载到时显示暂无内容。第一次显示时加载。
 */
public class VideoListFragment extends Fragment {
    /**
     * The slot key passed to ADUtils to get both the code id and the source.
     */
    private static final String AD_SLOT = "5";
    /**
     * Argument key for how many ads to request; it is read with a default of 1.
     */
    private static final String ARG_COUNT = "count";

    private LinearLayout listView;
    private TextView emptyView;
    /**
     * Set on the first loadAds call and never cleared here, so ads load once per instance even
     * when the fragment is hidden and shown again.
     */
    private boolean loaded;
    /**
     * Requests still outstanding; each finished request, whether it succeeded or failed, lowers it
     * by one.
     */
    private int pending;

    /**
     * The count goes into the arguments Bundle so it survives the system recreating the fragment.
     */
    public static VideoListFragment newInstance(int count) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ScrollView scrollView = new ScrollView(context);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        // The list wraps its content in height, so the scroll view can scroll once the items are
        // taller than the screen.
        scrollView.addView(listView, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the scroll view, so when visible it draws above the list; it starts GONE
        // until loading settles.
        emptyView = new TextView(context);
        emptyView.setText("暂无内容");
        emptyView.setTextColor(Color.WHITE);
        emptyView.setTextSize(16);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onHiddenChanged can start loading, because a fragment shown by
        // show/hide gets onHiddenChanged instead of a new onResume; each checks the other
        // condition.
        if (!isHidden()) {
            loadAds();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            loadAds();
        }
    }

    private void loadAds() {
        if (loaded) {
            return;
        }
        // Set before any check, so even the empty-config path counts as loaded and is never
        // retried.
        loaded = true;
        String codeId = ADUtils.getCodeId(AD_SLOT);
        int source = ADUtils.getAdSource(AD_SLOT);
        // Relies on the arguments Bundle from newInstance; a missing key gives 1.
        int count = getArguments().getInt(ARG_COUNT, 1);
        // Example: source 3, or an empty code id, ends here with the empty text and no request.
        if (TextUtils.isEmpty(codeId) || (source != 1 && source != 2)) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        if (source == 1) {
            // Each Pangolin draw request answers one ad.
            pending = count;
            // With count 3, pending is 3, so the empty text can only appear after all three
            // requests have called back.
            for (int i = 0; i < count; i++) {
                PangolinAdUtils.loadDrawAd(source, codeId, getActivity(), new PangolinAdUtils.DrawAdLisener() {
                    @Override
                    public void getData(TTDrawFeedAd data) {
                        onAdsLoaded(Collections.singletonList(pangolinItem(data)));
                    }

                    @Override
                    public void error() {
                        onAdsLoaded(Collections.<View>emptyList());
                    }
                });
            }
        } else {
            // One batch request for count ads, so pending is 1 however many ads come back.
            pending = 1;
            YLHAdUtils.getInstance().loadDrawAd(count, codeId, getActivity(), new YLHAdUtils.NativeUnifiedADDataLisener() {
                @Override
                public void getData(List<NativeUnifiedADData> list) {
                    // An empty list makes no items but still counts as a finished request.
                    View[] items = new View[list.size()];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = ylhItem(list.get(i));
                    }
                    onAdsLoaded(Arrays.asList(items));
                }

                @Override
                public void error() {
                    onAdsLoaded(Collections.<View>emptyList());
                }
            });
        }
    }

    /** 一次请求结束：加入它的广告项；全部结束仍为空时显示暂无内容 */
    private void onAdsLoaded(List<View> items) {
        // Callbacks may arrive after the fragment is detached; then nothing is touched and pending
        // is not lowered.
        if (!isAdded()) {
            return;
        }
        for (View item : items) {
            listView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(480)));
        }
        // Lowered after the items are added, so the check below already sees them. Example: with
        // two requests, the first gives one ad (pending 1, text hidden) and the second fails
        // (pending 0, one child, text stays hidden).
        pending--;
        emptyView.setVisibility(pending <= 0 && listView.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Wraps the Pangolin ad's own view at full size with the caption along the bottom. The whole
     * item is registered as both the click and the creative view, so a tap anywhere counts; the
     * listener callbacks do nothing.
     */
    private View pangolinItem(TTDrawFeedAd ad) {
        FrameLayout item = new FrameLayout(getActivity());
        item.addView(ad.getAdView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        item.addView(titleView(ad.getTitle(), ad.getDescription()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        List<View> clickViews = Collections.<View>singletonList(item);
        ad.registerViewForInteraction(item, clickViews, clickViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
        return item;
    }

    /**
     * Shows the ad's image through Glide, center-cropped, only when there is an image URL;
     * otherwise the item is just the caption over black. The container is bound with itself as the
     * click view.
     */
    private View ylhItem(NativeUnifiedADData ad) {
        NativeAdContainer item = new NativeAdContainer(getActivity());
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(ad.getImgUrl())) {
            Glide.with(this).load(ad.getImgUrl()).into(image);
        }
        item.addView(titleView(ad.getTitle(), ad.getDesc()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        ad.bindAdToView(getActivity(), item, null, Collections.<View>singletonList(item));
        return item;
    }

    private TextView titleView(String title, String desc) {
        TextView text = new TextView(getActivity());
        // Example: title "A" with desc "B" gives "A\nB"; an empty desc leaves only the title.
        text.setText(TextUtils.isEmpty(desc) ? title : title + "\n" + desc);
        text.setTextColor(Color.WHITE);
        // Semi-transparent black, so the white text stays readable over the ad.
        text.setBackgroundColor(0x66000000);
        int padding = dp(12);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    /**
     * Converts dp to pixels for the current screen, truncated to an int; for example, dp(480) is
     * 960 px at density 2.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
