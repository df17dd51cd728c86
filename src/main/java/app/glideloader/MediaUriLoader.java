/*
 * Serves Uris that UriChecks accepts as media Uris as input streams, opened through
 * UriStreams.openMediaStream. Load data is built only when the requested size passes
 * UriChecks.isValidSize and the options carry exactly -1 under MediaOptions.ORIGINAL_SIZE.
 * Otherwise buildLoadData returns null, so this loader supplies nothing for that request.
 */
package app.glideloader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import load.Options;

import mediastore.UriChecks;
import mediastore.UriStreams;

import model.ModelLoader;
import model.MultiModelLoaderFactory;

import java.io.InputStream;

import transform.MediaOptions;
import data.UriDataFetcher;

public class MediaUriLoader implements ModelLoader<Uri, InputStream> {
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    /**
     * Stored as given; the loader constructor converts it to the application context.
     */
    public final Context appContext;

    public Factory(Context context) {
      this.appContext = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory registry) {
      return new MediaUriLoader(appContext);
    }

  }

  public final Context appContext;

  public MediaUriLoader(Context context) {
    // The application context is kept instead of the passed one, so the loader does not hold on to
    // an Activity.
    this.appContext = context.getApplicationContext();
  }

  @Nullable
  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
    LoadData<InputStream> loadData = null;
    if (UriChecks.isValidSize(width, height) && isOriginalSize(options)) {
      loadData = new LoadData<>(new UriDataFetcher(model), UriStreams.openMediaStream(appContext, model));
    }
    return loadData;
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    return UriChecks.isMediaUri(model);
  }

  public final boolean isOriginalSize(@NonNull Options options) {

    Long frameTimeMicros = options.get(MediaOptions.ORIGINAL_SIZE);
    // Only the exact value -1 counts. An unset option (null) or any other value gives false.
    return frameTimeMicros != null && Long.valueOf(-1).equals(frameTimeMicros);
  }
}
