/*
 * Adapts java.net.URL models by wrapping each in a GlideUrl and passing the request to the
 * GlideUrl-to-InputStream loader that the registry builds. handles accepts every URL, so the
 * delegate decides how the data is fetched.
 */
package app.glideloader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoaderFactory;

import load.Options;

import model.GlideUrl;
import model.ModelLoader;
import model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

public class UrlLoader implements ModelLoader<URL, InputStream> {
  public final ModelLoader<GlideUrl, InputStream> loader;

  public static class Factory implements ModelLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(@NonNull MultiModelLoaderFactory registry) {
      // The delegate is looked up from the registry each time this factory builds a loader.
      return new UrlLoader(registry.build(GlideUrl.class, InputStream.class));
    }

  }

  public UrlLoader(ModelLoader<GlideUrl, InputStream> loader) {
    this.loader = loader;
  }

  @Override
  public LoadData<InputStream> buildLoadData(@NonNull URL model, int width, int height, @NonNull Options options) {
    // Width, height and options go through unchanged, so the delegate's size and timeout rules
    // apply.
    return loader.buildLoadData(new GlideUrl(model), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL model) {
    return true;
  }
}
