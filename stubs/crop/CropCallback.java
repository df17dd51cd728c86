// Stand-in for SimpleCropView 1.1.x's CropCallback (com.isseiaoki:simplecropview, not served by a
// registry), under the names CropImageActivity implements: the result of CropImageView.cropAsync,
// delivered on the main looper.
package crop;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {
    void saveCroppedBitmap(Bitmap cropped);
}
