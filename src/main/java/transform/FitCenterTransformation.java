/*
 * Wraps BitmapScaling.fitCenter as a bitmap transformation whose identity for caching is the fixed
 * ID_BYTES key.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import pool.BitmapPool;

/**
 * Bitmap transformation that scales the image with {@link BitmapScaling#fitCenter}.
 */
public class FitCenterTransformation extends BitmapTransformation {
  public static final byte[] ID_BYTES =
      "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CHARSET);

  /**
   * Feeds only the fixed ID bytes, so every instance contributes the same digest.
   */
  @Override
  public void updateDigest(@NonNull MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);
  }

  @Override
  public Bitmap transform(
      @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
    return BitmapScaling.fitCenter(pool, toTransform, outWidth, outHeight);
  }

  /**
   * All instances are equal, so hashCode returns one constant for every instance, keeping the
   * hashes of equal objects equal.
   */
  @Override
  public boolean equals(Object o) {
    return o instanceof FitCenterTransformation;
  }

  @Override
  public int hashCode() {
    return 1572326941;
  }
}
