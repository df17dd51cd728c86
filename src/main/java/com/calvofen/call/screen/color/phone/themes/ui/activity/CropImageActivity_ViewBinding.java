/*
 * Binds CropImageActivity's crop view field and sends taps on the done button to cropAndSaveImage,
 * and unbind clears both. The button view is kept in a field so unbind can detach its listener,
 * and a second unbind throws.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;
import com.isseiaoki.simplecropview.CropImageView;

public class CropImageActivity_ViewBinding  extends BaseActivity_ViewBinding {
  public CropImageActivity target;

  public View viewDone;

  @UiThread
  public CropImageActivity_ViewBinding(final CropImageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIvCrop = Utils.findRequiredViewAsType(source, R.id.iv_crop, "field 'mIvCrop'", CropImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'cropAndSaveImage'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cropAndSaveImage();
      }
    });
  }

  @Override
  public void unbind() {
    CropImageActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCrop = null;

    viewDone.setOnClickListener(null);
    viewDone = null;

    super.unbind();
  }
}
