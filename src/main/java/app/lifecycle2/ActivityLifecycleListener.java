/*
 * Listener contract whose default methods make every Activity lifecycle callback optional for an
 * implementer. Six of the defaults pass the listener and its arguments to the matching
 * ActivityLifecycleDispatcher hook, and the stop callback does nothing. BaseApplication walks its
 * registered listeners and calls these methods, so an implementer overrides only the callbacks it
 * needs.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Contract for listeners that receive every Activity lifecycle callback
 * forwarded by {@link BaseApplication}.
 *
 * <p>Implement this interface and register with
 * {@link BaseApplication#addLifecycleListener(ActivityLifecycleListener)}.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
    @Override
    default void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        ActivityLifecycleDispatcher.dispatchCreated(this, activity, savedInstanceState);
    }

    @Override
    default void onActivityDestroyed(@NonNull Activity activity) {
        ActivityLifecycleDispatcher.dispatchDestroyed(this, activity);
    }

    @Override
    default void onActivityPaused(@NonNull Activity activity) {
        ActivityLifecycleDispatcher.dispatchPaused(this, activity);
    }

    @Override
    default void onActivityResumed(@NonNull Activity activity) {
        ActivityLifecycleDispatcher.dispatchResumed(this, activity);
    }

    @Override
    default void onActivitySaveInstanceState(@NonNull Activity activity,
                                     @NonNull Bundle outState) {
        ActivityLifecycleDispatcher.dispatchSaveInstanceState(this, activity, outState);
    }

    @Override
    default void onActivityStarted(@NonNull Activity activity) {
        ActivityLifecycleDispatcher.dispatchStarted(this, activity);
    }

    /**
     * Unlike the other six defaults, this one calls no dispatcher hook, so a stop reaches only an
     * override.
     */
    @Override
    default void onActivityStopped(@NonNull Activity activity) {
    }
}
