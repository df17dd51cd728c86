/*
 * Callback that receives a load result, which may be null.
 */
package tasks;

import androidx.annotation.Nullable;

import ads.core.LoadResult;

public interface Listener {
    void onResult(@Nullable LoadResult result);
}
