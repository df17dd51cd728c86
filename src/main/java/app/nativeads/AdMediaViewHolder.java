package app.nativeads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.nativead.MediaView;

import app.nativead.MediaContent;
import app.nativead.NativeMediaView;

/**
 * Holds the media view of a Google native ad (its media content is drawn by the SDK).
 */
public class AdMediaViewHolder implements NativeMediaView {
    public final MediaView mediaView;

    public AdMediaViewHolder(Context context) {
        mediaView = new MediaView(context);
    }

    @Override
    public View getMediaView() {
        return mediaView;
    }

    @Override
    public void setMediaContent(MediaContent mediaContent) {
    }

    @Override
    public void destroy() {
        mediaView.removeAllViews();
    }
}
