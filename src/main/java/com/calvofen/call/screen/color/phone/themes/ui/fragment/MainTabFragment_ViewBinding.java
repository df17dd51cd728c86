/*
 * Binds MainTabFragment's tab strip, pager and ad container to views of its layout, failing when
 * any id is missing, and unbind clears those fields once.
 */
package com.calvofen.call.screen.color.phone.themes.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class MainTabFragment_ViewBinding implements Unbinder {
  public MainTabFragment target;

  @UiThread
  public MainTabFragment_ViewBinding(MainTabFragment target, View source) {
    this.target = target;

    target.mSmartTab = Utils.findRequiredViewAsType(source, R.id.smart_tab, "field 'mSmartTab'", SmartTabLayout.class);
    target.mVpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'mVpMain'", ViewPager.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'mAdView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind call throw.
    this.target = null;

    // No listeners were installed, so clearing the three fields is all unbind has to undo.
    target.mSmartTab = null;
    target.mVpMain = null;
    target.mAdView = null;
  }
}
