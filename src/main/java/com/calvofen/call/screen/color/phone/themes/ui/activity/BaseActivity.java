/*
 * Common base for the screens: onCreate inflates the subclass's layout, makes the window
 * background transparent, binds ButterKnife views, passes the activity to ActivityHooks.onCreated
 * through ThreadUtils.execute, then calls initData with the saved state. Because binding comes
 * before initData, bound fields are ready to use there.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.calvofen.call.screen.color.phone.themes.R;

import contract.ActivityContract;

import app.theme.helper.ThreadUtils;

import hooks.ActivityHooks;

public abstract class BaseActivity extends AppCompatActivity implements ActivityContract {
   public BaseActivity() {
   }

   public abstract int getLayoutId();

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before ButterKnife.bind, which looks up views in it.
      this.setContentView(this.getLayoutId());
      this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      ButterKnife.bind(this);
      ThreadUtils.execute(new Runnable() {
         @Override
         public void run() {
            ActivityHooks.onCreated(BaseActivity.this);
         }
      });
      this.initData(savedInstanceState);
   }

   public abstract void initData(Bundle savedInstanceState);

   @Override
   @OnClick({R.id.iv_back, R.id.tv_back})
   @Optional
   public void finish() {
      super.finish();
   }
}
