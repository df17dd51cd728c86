/*
 * Wraps a View that shows the given media content and can be destroyed.
 */
package app.nativead;

import android.view.View;

public interface NativeMediaView {
        View getMediaView();

        void setMediaContent(MediaContent mediaContent);

        void destroy();
        }
