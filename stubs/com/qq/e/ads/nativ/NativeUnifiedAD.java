// Stand-in for the Tencent GDT (优量汇) ad SDK, which no registry serves: the native ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.StandInAds;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** A request answers with as many placeholder ads as asked (at least one), or onNoAD without a position id. */
public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * This stub always fills a request that has a position id, with max(count, 1) ads; the GDT SDK
     * requests over the network and may not fill.
     */
    public void loadData(int count) {
        AdError error = StandInAds.checkPosId(posId);
        StandInAds.mainHandler().post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(count, 1); i++) {
                    ads.add(new StandInADData(context));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
