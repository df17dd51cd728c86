/*
 * Binds the optional back icon and back text: each is looked up with findViewById and, when
 * present, gets a debouncing click listener that finishes the target. A layout may lack either
 * view, so unbind null-checks each one before clearing its listener. A second unbind throws
 * IllegalStateException because the target is already null.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calvofen.call.screen.color.phone.themes.R;

public class BaseActivity_ViewBinding implements Unbinder {
   public BaseActivity target;
   public View backIconView;
   public View backTextView;

   @UiThread
   public BaseActivity_ViewBinding(BaseActivity target, View source) {
      this.target = target;
      // A missing view is skipped, not reported, since both back views are optional.
      View view = source.findViewById(R.id.iv_back);
      if (view != null) {
         this.backIconView = view;
         view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
               target.finish();
            }
         });
      }

      view = source.findViewById(R.id.tv_back);
      if (view != null) {
         this.backTextView = view;
         view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
               target.finish();
            }
         });
      }

   }

   @Override
   @CallSuper
   public void unbind() {
      if (this.target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Nulled first, so a repeated call is caught by the check above.
         this.target = null;
         if (this.backIconView != null) {
            this.backIconView.setOnClickListener(null);
            this.backIconView = null;
         }

         if (this.backTextView != null) {
            this.backTextView.setOnClickListener(null);
            this.backTextView = null;
         }

      }
   }
}
