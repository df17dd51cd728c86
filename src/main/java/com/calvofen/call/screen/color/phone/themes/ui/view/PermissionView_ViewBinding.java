/*
 * Links PermissionView's three row fields to the views in its inflated layout and sends each row's
 * click to the matching request method. unbind undoes this and may run only once.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvofen.call.screen.color.phone.themes.R;

public class PermissionView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  public PermissionView target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  public View phoneContactView;

  public View overlayView;

  public View notificationView;

  @UiThread
  public PermissionView_ViewBinding(final PermissionView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the text names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_set_phone_contact, "field 'mTvPhoneContact' and method 'requestPhoneAndContactPermission'");
    target.mTvPhoneContact = Utils.castView(view, R.id.tv_set_phone_contact, "field 'mTvPhoneContact'", TextView.class);
    phoneContactView = view;
    // The debouncing listener ignores a rapid repeated tap, so one tap starts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestPhoneAndContactPermission();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_overlay, "field 'mTvOverlay' and method 'requestAlertWindowPermission'");
    target.mTvOverlay = Utils.castView(view, R.id.tv_set_overlay, "field 'mTvOverlay'", TextView.class);
    overlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestAlertWindowPermission();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_set_notification, "field 'mTvNotification' and method 'requestNotificationPermission'");
    target.mTvNotification = Utils.castView(view, R.id.tv_set_notification, "field 'mTvNotification'", TextView.class);
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestNotificationPermission();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionView target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPhoneContact = null;
    target.mTvOverlay = null;
    target.mTvNotification = null;

    // Removing the listeners stops the views from keeping a reference to the old target.
    phoneContactView.setOnClickListener(null);
    phoneContactView = null;
    overlayView.setOnClickListener(null);
    overlayView = null;
    notificationView.setOnClickListener(null);
    notificationView = null;
  }
}
