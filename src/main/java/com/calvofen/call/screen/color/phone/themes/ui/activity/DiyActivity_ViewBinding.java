/*
 * ButterKnife binding for DiyActivity. The constructor finds each required view by id, casts it
 * and writes it into the activity's fields. It also attaches click listeners that call startEdit,
 * toggleSelectAll and deleteDiyTheme, and keeps those three views so unbind can remove their
 * listeners. unbind clears the activity's fields, then the listeners, then lets
 * BaseActivity_ViewBinding undo its part.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class DiyActivity_ViewBinding extends BaseActivity_ViewBinding {
  public DiyActivity target;

  public View editButtonView;

  public View selectAllButtonView;

  public View deleteButtonView;

  @UiThread
  public DiyActivity_ViewBinding(DiyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'startEdit'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", ToggleButton.class);
    editButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches
    // startEdit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startEdit();
      }
    });
    target.mLayoutConfirmDelete = Utils.findRequiredViewAsType(source, R.id.layout_confirm_delete, "field 'mLayoutConfirmDelete'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_select_all, "field 'mBtnSelectAll' and method 'toggleSelectAll'");
    target.mBtnSelectAll = Utils.castView(view, R.id.btn_select_all, "field 'mBtnSelectAll'", ToggleButton.class);
    selectAllButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete' and method 'deleteDiyTheme'");
    target.mTvDelete = Utils.castView(view, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteDiyTheme();
      }
    });
    target.mRvTheme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'mRvTheme'", RecyclerView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adview, "field 'mAdView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    DiyActivity target = this.target;
    // The target is nulled right after this check, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnEdit = null;
    target.mLayoutConfirmDelete = null;
    target.mBtnSelectAll = null;
    target.mTvDelete = null;
    target.mRvTheme = null;
    target.mAdView = null;

    // The stored views are needed here because the activity's fields were already nulled above.
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    selectAllButtonView.setOnClickListener(null);
    selectAllButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;

    super.unbind();
  }
}
