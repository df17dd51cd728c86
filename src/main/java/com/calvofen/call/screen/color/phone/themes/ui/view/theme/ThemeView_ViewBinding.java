/*
 * Wires the views of a theme layout into a ThemeView's fields and clears them again. The
 * constructor looks up each view by id under the given root and stores it on the target. unbind
 * later nulls the same thirteen fields and drops the target reference, so each binding is
 * constructed once and unbound at most once.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ui.view.FullscreenVideoView;

public class ThemeView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the bindings as cleared.
   */
  public ThemeView target;

  @UiThread
  public ThemeView_ViewBinding(ThemeView target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the field if the id is missing or has
    // the wrong type, so the layout must contain all twelve of these views.
    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'mIvThumb'", ImageView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", FullscreenVideoView.class);
    target.mIvGif = Utils.findRequiredViewAsType(source, R.id.iv_gif, "field 'mIvGif'", ImageView.class);
    target.mLayoutPerson = Utils.findRequiredViewAsType(source, R.id.layout_person, "field 'mLayoutPerson'", ViewGroup.class);
    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    target.mLayoutMicro = Utils.findRequiredViewAsType(source, R.id.layout_micro, "field 'mLayoutMicro'", ViewGroup.class);
    target.mLayoutLottie = Utils.findRequiredViewAsType(source, R.id.layout_lottie, "field 'mLayoutLottie'", ViewGroup.class);
    target.mIvMicroDecline = Utils.findRequiredViewAsType(source, R.id.iv_micro_decline, "field 'mIvMicroDecline'", ImageView.class);
    target.mIvMicroAccept = Utils.findRequiredViewAsType(source, R.id.iv_micro_accept, "field 'mIvMicroAccept'", ImageView.class);
    target.mLottieMicroAccept = Utils.findRequiredViewAsType(source, R.id.lottie_micro_accept, "field 'mLottieMicroAccept'", LottieAnimationView.class);
    // The loading label is optional: when the layout has no tv_loading view, the field is set to
    // null instead of failing.
    target.mTvLoading = Utils.findOptionalViewAsType(source, R.id.tv_loading, "field 'mTvLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeView target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvThumb = null;
    target.mVideoView = null;
    target.mIvGif = null;
    target.mLayoutPerson = null;
    target.mIvPortrait = null;
    target.mTvName = null;
    target.mTvTel = null;
    target.mLayoutMicro = null;
    target.mLayoutLottie = null;
    target.mIvMicroDecline = null;
    target.mIvMicroAccept = null;
    target.mLottieMicroAccept = null;
    target.mTvLoading = null;
  }
}
