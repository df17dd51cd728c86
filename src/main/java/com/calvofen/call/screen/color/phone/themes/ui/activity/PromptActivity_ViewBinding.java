/*
 * Binds PromptActivity's title, message and root views by id, throwing if any is absent from the
 * layout. It implements Unbinder directly, with no base binding, so unbind only nulls these three
 * fields and throws if the bindings were already cleared.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class PromptActivity_ViewBinding implements Unbinder {
  public PromptActivity target;

  @UiThread
  public PromptActivity_ViewBinding(PromptActivity target, View source) {
    this.target = target;

    target.mTvtTitle = Utils.findRequiredViewAsType(source, R.id.tv_prompt_title, "field 'mTvtTitle'", TextView.class);
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_prompt_msg, "field 'mTvMsg'", TextView.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.guide_root, "field 'mRoot'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromptActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvtTitle = null;
    target.mTvMsg = null;
    target.mRoot = null;
  }
}
