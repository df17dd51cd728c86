// Stand-in for SimpleCropView 1.1.x's SaveCallback (com.isseiaoki:simplecropview, not served by a
// registry), under the names CropImageActivity implements: the result of a save request, delivered on
// the main looper.
package crop;

import android.net.Uri;

public interface SaveCallback extends Callback {
    void onSaveSuccess(Uri uri);
}
