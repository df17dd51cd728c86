/*
 * A ButterKnife binding that fills SettingNativeADView's six annotated fields by looking up each
 * id in the source view; unbind clears them again.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.nativeAD;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class SettingNativeADView_ViewBinding implements Unbinder {
  private SettingNativeADView target;

  public SettingNativeADView_ViewBinding(SettingNativeADView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // type, so the layout must contain all six ids with matching types.
    target.mTvHeadline = Utils.findRequiredViewAsType(source, R.id.tv_headline, "field 'mTvHeadline'", TextView.class);
    target.mDescribeTv = Utils.findRequiredViewAsType(source, R.id.describe_tv, "field 'mDescribeTv'", TextView.class);
    target.mAdBtn = Utils.findRequiredViewAsType(source, R.id.ad_btn, "field 'mAdBtn'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'mAdView'", UnifiedNativeAdView.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mCvIcon = Utils.findRequiredViewAsType(source, R.id.cv_icon, "field 'mCvIcon'", CardView.class);
  }

  @Override
  public void unbind() {
    SettingNativeADView target = this.target;
    // The target is cleared on the first unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHeadline = null;
    target.mDescribeTv = null;
    target.mAdBtn = null;
    target.mAdView = null;
    target.mIvIcon = null;
    target.mCvIcon = null;
  }
}
