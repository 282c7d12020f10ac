/*
 * Fills BaseBrowserFragment's two view fields from the inflated view when constructed, and nulls
 * them in unbind(). findRequiredViewAsType throws when an id is missing or has another type. The
 * layout must therefore hold web_container as a LinearLayout and load_img as an ImageView.
 */
package com.solvovia.ibuxing.common.scheme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;

public class BaseBrowserFragment_ViewBinding implements Unbinder {
    private BaseBrowserFragment target;

    @UiThread
    public BaseBrowserFragment_ViewBinding(BaseBrowserFragment target, View source) {
        this.target = target;

        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'mLinearLayout'", LinearLayout.class);
        target.mLoadImg = Utils.findRequiredViewAsType(source, R.id.load_img, "field 'mLoadImg'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BaseBrowserFragment target = this.target;
        // target is nulled after the first unbind(), so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinearLayout = null;
        target.mLoadImg = null;
    }
}
