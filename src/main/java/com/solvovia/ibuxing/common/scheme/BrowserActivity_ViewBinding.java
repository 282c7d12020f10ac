/*
 * Binds BrowserActivity's title bar and banner container from a root view, by default the window's
 * decor view. If either id is missing or has the wrong type, it throws an exception that names the
 * field. unbind clears both fields and the target, so a second call throws IllegalStateException.
 */
package com.solvovia.ibuxing.common.scheme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.widget.TitleBar;

public class BrowserActivity_ViewBinding implements Unbinder {
    private BrowserActivity target;

    @UiThread
    public BrowserActivity_ViewBinding(BrowserActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BrowserActivity_ViewBinding(BrowserActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mBannerAdll = Utils.findRequiredViewAsType(source, R.id.banner_ad_ll, "field 'mBannerAdll'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mBannerAdll = null;
    }
}
