/*
 * Binds views for ThemeActivity. The constructor looks up the pager and the back view, assigns the
 * pager to the activity and attaches a debounced click listener that calls onViewClicked. unbind
 * clears the pager field and the listener, then defers to the base class.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class ThemeActivity_ViewBinding extends BaseActivity_ViewBinding {
  public ThemeActivity target;

  public View backView;

  @UiThread
  public ThemeActivity_ViewBinding(final ThemeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mVpTheme = Utils.findRequiredViewAsType(source, R.id.vp_theme, "field 'mVpTheme'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ThemeActivity target = this.target;
    // Clearing target makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpTheme = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
