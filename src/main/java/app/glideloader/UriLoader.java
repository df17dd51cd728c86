/*
 * Serves any Uri that UriChecks.isSupported accepts as an input stream from UriStreams.openStream.
 * Unlike MediaUriLoader it needs no original-size option, only a size that UriChecks.isValidSize
 * accepts. Otherwise buildLoadData returns null. The Factory keeps the context as given, and the
 * loader stores its application context.
 */
package app.glideloader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import load.Options;

import mediastore.UriChecks;
import mediastore.UriStreams;

import model.ModelLoader;
import model.MultiModelLoaderFactory;

import java.io.InputStream;

import data.UriDataFetcher;

public class UriLoader implements ModelLoader<Uri, InputStream> {
  public final Context appContext;

  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
    public final Context appContext;

    public Factory(Context context) {
      this.appContext = context;
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory registry) {

      return new UriLoader(appContext);
    }

  }

  public UriLoader(Context context) {
    this.appContext = context.getApplicationContext();
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
    LoadData<InputStream> loadData = null;
    // When the size check fails, loadData stays null and no fetch is set up for this request.
    if (UriChecks.isValidSize(width, height)) {
      // The UriDataFetcher built from the Uri is passed as the first LoadData argument and the
      // opened stream as the second.
      loadData = new LoadData<>(new UriDataFetcher(model), UriStreams.openStream(appContext, model));
    }
    return loadData;
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    return UriChecks.isSupported(model);
  }
}
