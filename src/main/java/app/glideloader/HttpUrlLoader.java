/*
 * Turns GlideUrl models into load data backed by HttpUrlFetcher, using a timeout read from the
 * request Options. Each Factory owns one ModelCache of up to 500 entries and passes it to every
 * loader it builds. Equal urls therefore resolve to the first cached instance. handles accepts
 * every GlideUrl.
 */
package app.glideloader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import load.Option;
import load.Options;

import model.GlideUrl;
import model.ModelCache;
import model.ModelLoader;
import model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Loads {@link GlideUrl} models as {@link InputStream}s.
 */
@SuppressWarnings("WeakerAccess")
public class HttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
  /**
   * The default is 2500 when a request sets no value for this option.
   */
  public static final Option<Integer> TIMEOUT =
          Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

  /**
   * Factory for {@link HttpUrlLoader}s.
   */
  public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
    /**
     * Created once per Factory, so all loaders from one factory share it.
     */
    public final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500);
    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory registry) {
      return new HttpUrlLoader(cache);
    }

  }

  @Nullable
  public final ModelCache<GlideUrl, GlideUrl> modelCache;

  /**
   * @param modelCache An optional cache of models, may be null.
   */
  public HttpUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
    this.modelCache = modelCache;
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
                                             @NonNull Options options) {
    // Reuse an equal cached model if present, otherwise cache this one.
    GlideUrl url = model;
    if (modelCache != null) {
      // Width and height are fixed at 0, so the cache key depends only on the url and not on the
      // requested size.
      url = modelCache.get(model, 0, 0);
      if (url == null) {
        modelCache.put(model, 0, 0, model);
        url = model;
      }
    }
    int timeout = options.get(TIMEOUT);
    // The url is both the load key and the fetcher's source, with the resolved timeout passed to
    // HttpUrlFetcher.
    return new LoadData<>(url, new HttpUrlFetcher(url, timeout));
  }

  @Override
  public boolean handles(@NonNull GlideUrl model) {
    return true;
  }
}
