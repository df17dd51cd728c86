/*
 * Crops an image given by path and returns the path of the saved crop. The path and fit-screen
 * flag come from the intent or saved state; once storage permission is held, loadImage shows the
 * image with a square or screen-shaped frame. Done starts cropAsync with the activity as callback;
 * saveCroppedBitmap writes the bitmap into MyApp.diyCopyDir, and onSaveSuccess or onError closes
 * the tip and finishes. finish is blocked while a crop or save is running.
 */
package com.calvofen.call.screen.color.phone.themes.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.bumptech.glide.Glide;

import app.theme.helper.PermissionUtils;
import app.common.ActivityUtils;
import app.common.AssetDecoder;
import app.common.DimenUtils;
import app.dialog.ThemeDialogs;

import crop.CropCallback;
import crop.SaveCallback;

import java.io.File;

public class CropImageActivity extends BaseActivity implements SaveCallback, CropCallback {

    /**
     * An empty or missing path closes the screen at once.
     */
    public String sourcePath;
    public boolean fitScreen;
    /**
     * Set just before saving so onSaveSuccess can return it; onError clears it.
     */
    public String outputPath;

    @BindView(R.id.iv_crop)
    CropImageView mIvCrop;

    public QMUITipDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The input and the returned result both use the key "CROP_PATH".
            sourcePath = getIntent().getStringExtra("CROP_PATH");
            fitScreen = getIntent().getBooleanExtra("FIT_SCREEN", false);
        } else {
            sourcePath = savedInstanceState.getString("CROP_PATH");
            fitScreen = savedInstanceState.getBoolean("FIT_SCREEN");
        }
        if (TextUtils.isEmpty(sourcePath)) {
            finish();
            return;
        }
        String message = getString(R.string.request_storage_permission_msg);
        // Denial closes the screen; a grant loads the image.
        PermissionUtils.requestPermissions(this, new PermissionUtils.BasePermissionCallback() {

            @Override
            public void onPermissionsDenied() {
                finish();
            }

            @Override
            public void onPermissionsGranted() {
                loadImage();
            }

        }, message, PermissionUtils.getStoragePermissions());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1000) {
            // For request code 1000 the storage permissions are checked again: if held the image
            // loads, otherwise the screen closes.
            if (PermissionUtils.hasPermissions(this, PermissionUtils.getStoragePermissions())) {
                loadImage();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CROP_PATH", sourcePath);
        outState.putBoolean("FIT_SCREEN", fitScreen);
    }

    @Override
    public void onDestroy() {
        if (mIvCrop != null) {
            mIvCrop.release();
            mIvCrop = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finish is ignored while mIvCrop is null or while isCropping() or isSaving() is true. This applies to the
        // calls from onError and onSaveSuccess as well.
        if (mIvCrop != null && !mIvCrop.isCropping() && !mIvCrop.isSaving()) {
            super.finish();
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        outputPath = null;
        Toast.makeText(this, R.string.cropping_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onSaveSuccess(Uri uri) {
        dismissProgress();
        Intent data = new Intent();
        data.putExtra("CROP_PATH", outputPath);
        // The caller gets result code 3000 with the saved file path under "CROP_PATH".
        setResult(3000, data);
        finish();
    }

    public final void loadImage() {
        // Load image
        Glide.with(this).load(sourcePath).into(mIvCrop);
        // Set crop mode
        if (fitScreen) {
            // With fitScreen, setCustomRatio receives the screen width and height. Otherwise the crop mode is
            // square.
            mIvCrop.setCustomRatio(DimenUtils.getScreenWidth(this),
                    DimenUtils.getScreenHeight(this));
        } else {
            mIvCrop.setCropMode(CropImageView.CropMode.SQUARE);
        }
    }

    @OnClick(R.id.tv_done)
    public void cropAndSaveImage() {
        // Same guard as finish: no new crop starts while isCropping() or isSaving() is true.
        if (mIvCrop.isCropping() || mIvCrop.isSaving()) {
            return;
        }
        // Any earlier tip is closed first, so only one loading tip shows at a time.
        dismissProgress();
        progressDialog = ThemeDialogs.createLoadingTip(this);
        mIvCrop.cropAsync(this);
    }

    @Override
    public void saveCroppedBitmap(Bitmap bitmap) {
        // path
        File dir = new File(MyApp.diyCopyDir);
        // The file name is the digest of "diy_scr_" plus the current time, so saves made at
        // different moments get different names.
        String fileName = "diy_scr_" + System.currentTimeMillis();
        File out = new File(MyApp.diyCopyDir, AssetDecoder.digestHex(fileName));
        // If the folder is missing and cannot be created, the error path shows a toast and returns
        // no result.
        if (!dir.exists() && !dir.mkdirs()) {
            onError(new Throwable());
        } else {
            outputPath = out.getAbsolutePath();
            // The bitmap is saved to the file URI with this activity receiving onSaveSuccess or
            // onError.
            mIvCrop.save(bitmap).execute(Uri.fromFile(out), this);
        }
    }

    public final void dismissProgress() {
        // Once the activity is no longer alive the tip is left as is.
        if (!ActivityUtils.isAlive(this)) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
