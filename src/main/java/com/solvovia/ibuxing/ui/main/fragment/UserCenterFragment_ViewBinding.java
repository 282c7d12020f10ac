/*
 * Connects UserCenterFragment to its inflated layout. The constructor fills six view fields on the
 * fragment and routes clicks on nine rows to onViewClicked through DebouncingOnClickListener;
 * unbind reverses all of it. Each clickable view is also kept in its own field so unbind can
 * detach its listener, and step_record_ll serves as both a field and a click source. Every lookup
 * uses the required variants, so the layout must contain each id or binding fails.
 */
package com.solvovia.ibuxing.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovia.ibuxing.R;
import com.solvovia.ibuxing.widget.circleimage.CircleImageView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  private UserCenterFragment target;

  /**
   * Kept only so unbind can remove this row's listener; the eight fields below serve the same role
   * for their rows.
   */
  private View stepRecordView;

  private View bodyDataView;

  private View walletView;

  private View withdrawalView;

  private View inviteFriendView;

  private View makeMoneyView;

  private View interAdView;

  private View settingView;

  private View loginView;

  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    View view;
    target.mHeadImgIv = Utils.findRequiredViewAsType(source, R.id.head_img_iv, "field 'mHeadImgIv'", CircleImageView.class);
    target.mPhoneNumTv = Utils.findRequiredViewAsType(source, R.id.phone_num_tv, "field 'mPhoneNumTv'", TextView.class);
    target.mGoldCoinTv = Utils.findRequiredViewAsType(source, R.id.gold_coin_tv, "field 'mGoldCoinTv'", TextView.class);
    target.mMoneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'mMoneyTv'", TextView.class);
    // One lookup feeds both the field and the click listener; castView then checks that the view
    // is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.step_record_ll, "field 'mStepRecordLl' and method 'onViewClicked'");
    target.mStepRecordLl = Utils.castView(view, R.id.step_record_ll, "field 'mStepRecordLl'", LinearLayout.class);
    stepRecordView = view;
    // DebouncingOnClickListener filters out repeat taps before calling doClick, which forwards the
    // tapped view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBannerAdll = Utils.findRequiredViewAsType(source, R.id.banner_ad_ll, "field 'mBannerAdll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.body_data_ll, "method 'onViewClicked'");
    bodyDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_ll, "method 'onViewClicked'");
    walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.withdrawal_ll, "method 'onViewClicked'");
    withdrawalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_ll, "method 'onViewClicked'");
    inviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.make_money_ll, "method 'onViewClicked'");
    makeMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_inter_ad, "method 'onViewClicked'");
    interAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ll, "method 'onViewClicked'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_ll, "method 'onViewClicked'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second unbind throw instead of running twice.
    this.target = null;

    target.mHeadImgIv = null;
    target.mPhoneNumTv = null;
    target.mGoldCoinTv = null;
    target.mMoneyTv = null;
    target.mStepRecordLl = null;
    target.mBannerAdll = null;

    // Removing each listener drops the reference from the view back to the fragment, which every
    // anonymous listener holds through target.
    stepRecordView.setOnClickListener(null);
    stepRecordView = null;
    bodyDataView.setOnClickListener(null);
    bodyDataView = null;
    walletView.setOnClickListener(null);
    walletView = null;
    withdrawalView.setOnClickListener(null);
    withdrawalView = null;
    inviteFriendView.setOnClickListener(null);
    inviteFriendView = null;
    makeMoneyView.setOnClickListener(null);
    makeMoneyView = null;
    interAdView.setOnClickListener(null);
    interAdView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
