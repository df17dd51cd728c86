package video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The platform VideoView with the two calls its subclass adds: release, which stops playback and
 * frees the player while the view stays, and the choice whether to take audio focus.
 */
public class BaseVideoView extends VideoView {

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void release() {
        stopPlayback();
    }

    public void setShouldRequestAudioFocus(boolean request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setAudioFocusRequest(request ? AudioManager.AUDIOFOCUS_GAIN : AudioManager.AUDIOFOCUS_NONE);
        }
    }
}
