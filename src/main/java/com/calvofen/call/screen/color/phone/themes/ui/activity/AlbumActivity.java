/*
 * Lets the user pick an image, GIF or video from device albums and returns its path to the caller
 * as "MEDIA_PATH" with result code 2000. Once storage permission is granted, MediaFolderUtils
 * loads the folders and calls onFoldersLoaded, which fills a four-column media grid and an album
 * list with the album saved in AppPrefs preselected. Tapping the album title slides the album
 * panel up over a mask; picking another album swaps the grid data and saves its name. GIFs and
 * videos are copied by CopyMediaTask, other files go to CropImageActivity and come back through
 * onActivityResult, and isProcessing blocks taps, album switching and finish() while a copy runs.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerChangeAlbumAdapter;
import com.calvofen.call.screen.color.phone.themes.adapter.RecyclerMediaAdapter;
import com.calvofen.call.screen.color.phone.themes.bean.FolderBean;
import com.calvofen.call.screen.color.phone.themes.bean.MediaBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.GridDividerItemDecoration;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import app.theme.helper.MediaFolderUtils;
import app.theme.helper.PermissionUtils;
import app.theme.helper.NoOpPermissionCallbacks;
import app.theme.helper.AppPrefs;

import java.io.File;
import java.util.List;

import app.ads2.EventTracker;

import app.common.AssetDecoder;
import app.common.AssetUtils;
import app.common.ActivityUtils;
import app.common.DimenUtils;

import app.util2.FileTypes;

import app.dialog.ThemeDialogs;

/**
 * Implements the folder callback so MediaFolderUtils can deliver the loaded folders through
 * onFoldersLoaded.
 */
public class AlbumActivity extends BaseActivity implements MediaFolderUtils.FolderCallback {
   @BindView(R.id.rv_media)
   RecyclerView mRvMedia;
   @BindView(R.id.rv_album)
   RecyclerView mRvAlbum;
   @BindView(R.id.tv_album)
   TextView mTvAlbum;
   @BindView(R.id.layout_change_album)
   ViewGroup mLayoutChangeAlbum;
   @BindView(R.id.layout_masking)
   ViewGroup mLayoutMasking;
   public RecyclerMediaAdapter mediaAdapter;
   public RecyclerChangeAlbumAdapter albumAdapter;
   /**
    * Set as soon as an animation starts, not when it ends, so it reflects where the panel is
    * heading.
    */
   public boolean isAlbumLayoutShown;
   /**
    * True from CopyMediaTask.onPreExecute until its onPostExecute.
    */
   public boolean isProcessing;
   /**
    * Passed to folder loading and sent inverted to the crop screen as FIT_SCREEN.
    */
   public boolean isOnlyImage;

   public AlbumActivity() {
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_album;
   }

   @Override
   public void initData(Bundle savedInstanceState) {
      // A fresh launch reads the intent extra (default false); a recreated activity reads the
      // value saved in onSaveInstanceState.
      if (savedInstanceState == null) {
         this.isOnlyImage = this.getIntent().getBooleanExtra("IS_ONLY_IMAGE", false);
      } else {
         this.isOnlyImage = savedInstanceState.getBoolean("IS_ONLY_IMAGE");
      }

      String storageTitle = this.getString(R.string.request_storage_permission_msg);
      // Granted loads the folders; denied closes the screen, unless a copy is running, since
      // finish() is then ignored.
      PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
         @Override
         public void onPermissionsGranted() {
            MediaFolderUtils.loadMediaFolders(AlbumActivity.this, AlbumActivity.this.isOnlyImage, AlbumActivity.this);
         }

         @Override
         public void onFinished() {
            NoOpPermissionCallbacks.ignoreCallback(this);
         }

         @Override
         public void onPermissionsDenied() {
            AlbumActivity.this.finish();
         }
      }, storageTitle, PermissionUtils.getStoragePermissions());
   }

   /**
    * Finds the saved album by building a FolderBean with its name. A miss gives -1, which Math.max
    * turns into 0: with folders [Camera, Screenshots], a saved "Screenshots" gives index 1 and an
    * unknown name gives 0. The list must hold at least one folder, since get(0) is reached on any
    * miss.
    */
   @Override
   public void onFoldersLoaded(List<FolderBean> folders) {
      String latestAlbumName = AppPrefs.getLatestAlbumName(this);
      int latestIndex = folders.indexOf(new FolderBean(latestAlbumName));
      latestIndex = Math.max(latestIndex, 0);
      FolderBean folderBean = folders.get(latestIndex);
      this.setupMediaList(folderBean.mediaList);
      this.setupAlbumList(folders, latestIndex);
      this.mTvAlbum.setText(folderBean.name);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
      // Request 1000 checks storage permission again: if it is now granted the folders load,
      // otherwise the screen closes.
      if (requestCode == 1000) {
         if (PermissionUtils.hasPermissions(this, PermissionUtils.getStoragePermissions())) {
            MediaFolderUtils.loadMediaFolders(this, this.isOnlyImage, this);
         } else {
            this.finish();
         }
      } else if (requestCode == 3000) {
         if (intent != null && intent.hasExtra("CROP_PATH")) {
            String cropPath = intent.getStringExtra("CROP_PATH");
            if (!TextUtils.isEmpty(cropPath)) {
               (new AlbumActivity.CopyMediaTask()).onPostExecute(cropPath);
            }
         }
      } else {
         super.onActivityResult(requestCode, resultCode, intent);
      }

   }

   @Override
   public void onBackPressed() {
      // Back closes an open album panel first instead of leaving the screen.
      if (this.isAlbumLayoutShown) {
         this.hideAlbumLayout();
      } else {
         super.onBackPressed();
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Lets initData restore the flag after the activity is recreated.
      outState.putBoolean("IS_ONLY_IMAGE", this.isOnlyImage);
   }

   /**
    * Builds the vertical album list with the saved album selected and scrolled into view.
    */
   public final void setupAlbumList(List<FolderBean> folders, int latestIndex) {
      this.mRvAlbum.setLayoutManager(new LinearLayoutManager(this));
      this.albumAdapter = new RecyclerChangeAlbumAdapter(folders);
      this.albumAdapter.setSelectedIndex(latestIndex);
      this.mRvAlbum.setAdapter(this.albumAdapter);
      this.mRvAlbum.scrollToPosition(latestIndex);
      this.albumAdapter.setOnItemClickListener((adapter, view, position) -> {
         this.onAlbumItemClick(adapter, view, position);
      });
      int space = DimenUtils.dp2px(this, 18.0F);
      GridDividerItemDecoration albumDecoration = new GridDividerItemDecoration(1, 1, 0, space, 0, 0, true);
      this.mRvAlbum.addItemDecoration(albumDecoration);
      // Posted so it runs after layout, when the panel's height is known; the panel then starts
      // pushed down by its own height, off-screen.
      this.mRvAlbum.post(() -> {
         this.resetAlbumPosition();
      });
   }

   /**
    * Builds the four-column media grid; spacing values are given in dp and converted to pixels.
    */
   public final void setupMediaList(List<MediaBean> mediaList) {
      this.mRvMedia.setLayoutManager(new GridLayoutManager(this, 4));
      this.mediaAdapter = new RecyclerMediaAdapter(mediaList);
      this.mRvMedia.setAdapter(this.mediaAdapter);
      this.mediaAdapter.setOnItemClickListener((adapter, view, position) -> {
         this.onMediaItemClick(adapter, view, position);
      });
      int mediaItemHorizontalSpacing = DimenUtils.dp2px(this, 2.0F);
      int mediaItemTopSpacing = DimenUtils.dp2px(this, 16.0F);
      int mediaItemBottomSpacing = DimenUtils.dp2px(this, 4.0F);
      GridDividerItemDecoration mediaDecoration = new GridDividerItemDecoration(4, 1, mediaItemHorizontalSpacing, mediaItemTopSpacing, mediaItemHorizontalSpacing, mediaItemBottomSpacing, true);
      this.mRvMedia.addItemDecoration(mediaDecoration);
   }

   /**
    * Tapping the album that is already selected just closes the panel; any other album replaces
    * the grid data, scrolls the grid to the top and is saved as the album to preselect on the next
    * launch.
    */
   public final void onAlbumItemClick(BaseQuickAdapter adapter, View view, int position) {
      if (this.albumAdapter.getSelectedIndex() == position) {
         this.hideAlbumLayout();
      } else {
         FolderBean folderBean = this.albumAdapter.getData().get(position);
         this.albumAdapter.setSelectedIndex(position);
         this.mTvAlbum.setText(folderBean.name);
         this.mediaAdapter.setNewData(folderBean.mediaList);
         this.mRvMedia.scrollToPosition(0);
         AppPrefs.setLatestAlbumName(this, folderBean.name);
         this.hideAlbumLayout();
      }

   }

   @OnClick({R.id.tv_album})
   public void changeAlbum() {
      // Ignored while a copy runs or before onFoldersLoaded has created both adapters.
      if (!this.isProcessing && this.mediaAdapter != null && this.albumAdapter != null) {
         if (this.isAlbumLayoutShown) {
            this.hideAlbumLayout();
         } else {
            this.showAlbumLayout();
         }
      }

   }

   @Override
   public void finish() {
      // While a copy runs every finish request is dropped, including back and back-button clicks;
      // CopyMediaTask clears the flag before it finishes the screen itself.
      if (!this.isProcessing) {
         super.finish();
      }

   }

   public final void showAlbumLayout() {
      if (!this.isAlbumLayoutShown) {
         // Slides the panel from its own height up to 0 over 300 ms.
         ObjectAnimator animator = ObjectAnimator.ofFloat(this.mLayoutChangeAlbum, "translationY", this.mLayoutChangeAlbum.getHeight(), 0.0F).setDuration(300L);
         animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
               super.onAnimationStart(animation);
               // The mask appears as the panel starts sliding up from its own height
               // to 0.
               AlbumActivity.this.mLayoutMasking.setVisibility(View.VISIBLE);
            }
         });
         animator.start();
         // The flag is set at once, so a second call while the slide is running does nothing.
         this.isAlbumLayoutShown = true;
      }

   }

   /**
    * Also bound to the mask, so tapping outside the panel closes it.
    */
   @OnClick({R.id.layout_masking})
   public void hideAlbumLayout() {
      if (this.isAlbumLayoutShown) {
         // Slides the panel from 0 down to its own height over 300 ms.
         ObjectAnimator animator = ObjectAnimator.ofFloat(this.mLayoutChangeAlbum, "translationY", 0.0F, this.mLayoutChangeAlbum.getHeight()).setDuration(300L);
         animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               super.onAnimationEnd(animation);
               // The mask is removed only once the panel is fully down.
               AlbumActivity.this.mLayoutMasking.setVisibility(View.GONE);
            }
         });
         animator.start();
         this.isAlbumLayoutShown = false;
      }

   }

   /**
    * Places the panel below by its own height with no animation and hides the mask, so the screen
    * opens with the panel closed.
    */
   public final void resetAlbumPosition() {
      this.mLayoutChangeAlbum.setTranslationY(this.mLayoutChangeAlbum.getHeight());
      this.mLayoutMasking.setVisibility(View.GONE);
   }

   public final void onMediaItemClick(BaseQuickAdapter adapter, View view, int position) {
      // Ignored while a copy runs, so a second tap cannot start another copy or crop.
      if (!this.isProcessing) {
         MediaBean mediaBean = this.mediaAdapter.getData().get(position);
         if (!FileTypes.isGif(mediaBean.path) && !FileTypes.isVideo(mediaBean.path)) {
            Intent cropIntent = new Intent(this, CropImageActivity.class);
            cropIntent.putExtra("CROP_PATH", mediaBean.path);
            cropIntent.putExtra("FIT_SCREEN", !this.isOnlyImage);
            this.startActivityForResult(cropIntent, 3000);
         } else {
            (new AlbumActivity.CopyMediaTask()).execute(mediaBean.path);
         }

      }
   }

   /**
    * Copies a picked GIF or video into MyApp.diyCopyDir on a background thread, then returns the
    * resulting path to the caller and closes the screen.
    */
   public class CopyMediaTask extends AsyncTask<String, Void, String> {
      public QMUITipDialog tipDialog;

      public CopyMediaTask() {
      }

      @Override
      public String doInBackground(String... params) {
         String srcPath = params[0];
         File diyDir = new File(MyApp.diyCopyDir);
         // The copy is named by digestHex of the source path, so picking the same file again
         // reuses the earlier copy instead of copying again.
         File diyFile = new File(MyApp.diyCopyDir, AssetDecoder.digestHex(srcPath));
         // Copies only when no copy exists and the directory exists or can be created; if mkdirs
         // fails nothing is copied.
         if (!diyFile.exists() && (diyDir.exists() || diyDir.mkdirs())) {
            AssetUtils.copyFile(srcPath, diyFile.getAbsolutePath());
         }

         // Falls back to the source path when no copy file exists.
         return diyFile.exists() ? diyFile.getAbsolutePath() : srcPath;
      }

      @Override
      public void onPreExecute() {
         super.onPreExecute();
         AlbumActivity.this.isProcessing = true;
         this.tipDialog = ThemeDialogs.createLoadingTip(AlbumActivity.this);
      }

      @Override
      public void onPostExecute(String outputPath) {
         super.onPostExecute(outputPath);
         // Cleared before finish() is called below, since finish() does nothing while the flag is
         // true.
         AlbumActivity.this.isProcessing = false;
         // If the activity is no longer alive, no result is set and the screen is not finished.
         if (ActivityUtils.isAlive(AlbumActivity.this)) {
            if (this.tipDialog != null && this.tipDialog.isShowing()) {
               this.tipDialog.dismiss();
               this.tipDialog = null;
            }

            Intent intent = new Intent();
            intent.putExtra("MEDIA_PATH", outputPath);
            // Result code 2000 carries the chosen path under MEDIA_PATH.
            AlbumActivity.this.setResult(2000, intent);
            EventTracker.trackSaveDiy();
            AlbumActivity.this.finish();
         }

      }
   }
}
