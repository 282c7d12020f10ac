/*
 * Connects BMILevelActivity to its layout. It looks up the title text and the progress view by id
 * and stores them in the activity's fields. It also sends taps on the back image to onViewClicked.
 * unbind clears all of these references exactly once.
 */
package com.solvovia.ibuxing.ui.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.widget.CustomProgress;

public class BMILevelActivity_ViewBinding implements Unbinder {
  private BMILevelActivity target;

  private View backView;

  @UiThread
  public BMILevelActivity_ViewBinding(BMILevelActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BMILevelActivity_ViewBinding(final BMILevelActivity target, View source) {
    this.target = target;

    // A required lookup fails with the quoted field description when the id is missing or has
    // another view type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", CustomProgress.class);
    // The back view is kept here so that unbind can remove its listener.
    backView = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    // The debouncing listener drops a click that comes right after another one, so a quick double
    // tap calls finish only once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BMILevelActivity target = this.target;
    // A second unbind call throws, because target was cleared to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.circleProgress = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
