/*
 * Callbacks for a native ad content view as it is bound, unbound and detached.
 */
package app.nativead;

import android.view.ViewGroup;

public interface AdViewBinder {
        void onBind(ViewGroup nativeAdContentView);

        void onUnbind(ViewGroup nativeAdContentView);

        void onDetach(ViewGroup nativeAdContentView);
}
