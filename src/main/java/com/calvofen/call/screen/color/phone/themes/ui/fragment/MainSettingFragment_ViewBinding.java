/*
 * Connects MainSettingFragment to the views of its layout: the constructor finds each required
 * view by id, stores the switches, labels and ad container in the fragment's fields and installs
 * listeners that call the fragment's handlers, and unbind reverses all of it. BaseFragment keeps
 * the result as its Unbinder and calls unbind in onDestroyView, so each instance lasts for one
 * view.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;
import com.kyleduo.switchbutton.SwitchButton;

public class MainSettingFragment_ViewBinding implements Unbinder {
  public MainSettingFragment target;

  /**
   * Views that carry listeners are kept here so unbind can remove those listeners after the
   * fragment's own fields are cleared.
   */
  public View switchCallerThemeView;
  public View switchFlashlightView;
  public View layoutCallerThemeView;
  public View layoutFlashlightView;
  public View layoutAutoDownloadView;
  public View layoutAnswerButtonView;
  public View layoutFeedbackView;
  public View layoutPolicyView;

  @UiThread
  public MainSettingFragment_ViewBinding(final MainSettingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing, so a layout
    // lacking any of these views cannot be bound.
    view = Utils.findRequiredView(source, R.id.switch_caller_theme, "field 'mSwitchCallerTheme' and method 'toggleCallScreenEnabled'");
    target.mSwitchCallerTheme = Utils.castView(view, R.id.switch_caller_theme, "field 'mSwitchCallerTheme'", SwitchButton.class);
    switchCallerThemeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.toggleCallScreenEnabled();
      }
    });
    // The flashlight switch gets both a checked-change listener and a click listener, and unbind
    // removes both.
    view = Utils.findRequiredView(source, R.id.switch_flashlight, "field 'mSwitchFlashlight', method 'toggleFlashEnabled', and method 'onClick'");
    target.mSwitchFlashlight = Utils.castView(view, R.id.switch_flashlight, "field 'mSwitchFlashlight'", SwitchButton.class);
    switchFlashlightView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.toggleFlashEnabled();
      }
    });
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, and all click listeners here route to the same onClick, which picks the action by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvAutoDownload = Utils.findRequiredViewAsType(source, R.id.tv_auto_download, "field 'mTvAutoDownload'", TextView.class);
    target.mTvAnswerButton = Utils.findRequiredViewAsType(source, R.id.tv_answer_button, "field 'mTvAnswerButton'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'mAdView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_caller_theme, "method 'onClick'");
    layoutCallerThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_flashlight, "method 'onClick'");
    layoutFlashlightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_auto_download, "method 'onClick'");
    layoutAutoDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_answer_button, "method 'onClick'");
    layoutAnswerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onClick'");
    layoutFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_policy, "method 'onClick'");
    layoutPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSettingFragment target = this.target;
    // Unbinding twice throws; clearing target first marks the bindings as gone before anything
    // else is reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, any later use of them in the fragment throws
    // NullPointerException instead of reaching the old views.
    target.mSwitchCallerTheme = null;
    target.mSwitchFlashlight = null;
    target.mTvAutoDownload = null;
    target.mTvAnswerButton = null;
    target.mAdView = null;

    ((CompoundButton) switchCallerThemeView).setOnCheckedChangeListener(null);
    switchCallerThemeView = null;
    ((CompoundButton) switchFlashlightView).setOnCheckedChangeListener(null);
    switchFlashlightView.setOnClickListener(null);
    switchFlashlightView = null;
    // Removing each listener drops the view's reference to the fragment through target, so the old
    // views no longer keep the fragment's handlers reachable.
    layoutCallerThemeView.setOnClickListener(null);
    layoutCallerThemeView = null;
    layoutFlashlightView.setOnClickListener(null);
    layoutFlashlightView = null;
    layoutAutoDownloadView.setOnClickListener(null);
    layoutAutoDownloadView = null;
    layoutAnswerButtonView.setOnClickListener(null);
    layoutAnswerButtonView = null;
    layoutFeedbackView.setOnClickListener(null);
    layoutFeedbackView = null;
    layoutPolicyView.setOnClickListener(null);
    layoutPolicyView = null;
  }
}
