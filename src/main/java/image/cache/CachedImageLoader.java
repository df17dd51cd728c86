/*
 * Shows an image from a URL in an ImageView, serving it from a subdirectory of the app's external
 * cache when a copy exists and downloading it there through FileDownloader otherwise. All file and
 * network work runs on AdScheduler's background runner, and the decoded bitmap is handed to Glide
 * on the main thread. Only weak references to the view and its context reach the background tasks,
 * and the tasks recheck them so a view or context that has gone away is skipped rather than kept
 * alive. Cached files are read back through FileCrypto.BitmapCipher.decryptBitmap with the package
 * hash.
 */
package image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import ads.core.ObfuscatedStrings;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import crypto.FileCrypto;
import threading.AdScheduler;

public class CachedImageLoader {
    /**
     * Public name constants, resolved once when the class is loaded.
     */
    public static final String CACHE_DIR_NAME = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
    public static final String FILE_PREFIX = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

    /**
     * Returns at once and reports nothing to the caller; a null url or view makes the call do
     * nothing. Any exception in the background work is caught and printed, and the view is left as
     * it was. This includes a null from getExternalCacheDir when external storage is unavailable.
     */
    public static void loadCachedImage(final String url, final ImageView imageView) {
        if (imageView != null && url != null) {
            try {
                // Weak references let the view and its context be collected while the background
                // work is still pending.
                final WeakReference<ImageView> imageViewRef = new WeakReference<>(imageView);
                final WeakReference<Context> contextRef = new WeakReference<>(imageView.getContext());
                AdScheduler.getInstance().runInBackground(new Runnable() {
                    public void run() {
                        if (!(imageViewRef.get() == null || contextRef.get() == null)) {
                            try {
                                // The directory is rebuilt on every call; mkdir creates only the
                                // last level, which is enough because its parent is the app's own
                                // cache directory.
                                File cacheDir = new File(contextRef.get().getExternalCacheDir().getAbsolutePath() + File.separator + ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                                if (!cacheDir.exists()) {
                                    cacheDir.mkdir();
                                }
                                // The extension comes from the URL's path, so a query string never
                                // leaks into the file name; a URI with no path yields null here
                                // and ends in the catch below.
                                String path = Uri.parse(url).getPath();
                                String[] split = path.split(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                                // The last piece of the split path supplies the suffix; if the
                                // looked-up marker is absent, lastIndexOf gives -1 and
                                // substring(0) keeps the whole segment.
                                String lastSegment = split[split.length - 1];
                                // The cached file name is the encoded URL followed by the original extension.
                                final String fileName = Base64.encodeToString(url.getBytes(), 11) + ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}) + lastSegment.substring(lastSegment.lastIndexOf(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})) + 1);
                                File cachedFile = new File(cacheDir, fileName);
                                // A hit never touches the network, and the return below runs even
                                // when decryption gives null, so a cached file that fails to
                                // decode leaves the view unchanged.
                                if (cachedFile.exists()) {
                                    final Bitmap bitmap = FileCrypto.BitmapCipher.decryptBitmap(cachedFile, FileCrypto.BitmapCipher.packageHash);
                                    if (bitmap != null) {
                                        AdScheduler.getInstance().runOnMainThread(new Runnable() {
                                            public void run() {
                                                try {
                                                    if (!(imageViewRef.get() == null || contextRef.get() == null)) {
                                                        // Glide receives an already decoded Bitmap, so it
                                                        // only handles putting it into the view.
                                                        Glide.with(contextRef.get()).load(bitmap).into(imageViewRef.get());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                    return;
                                }
                                // Download failures are ignored, leaving the view as it was.
                                FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
                                    public void onFailure(IOException exception) {
                                    }

                                    public void onSuccess(String savedPath) {
                                        // The file is reopened from cacheDir and fileName rather
                                        // than savedPath; both name the same file because download
                                        // receives these same values.
                                        final Bitmap bitmap = FileCrypto.BitmapCipher.decryptBitmap(new File(cacheDir, fileName), FileCrypto.BitmapCipher.packageHash);
                                        if (bitmap != null) {
                                            AdScheduler.getInstance().postToMainThread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        if (!(imageViewRef.get() == null || contextRef.get() == null)) {
                                                            Glide.with(contextRef.get()).load(bitmap).into(imageViewRef.get());
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                };
                                // May call onSuccess right here on this thread when the file
                                // already exists or another caller finished it first. Otherwise
                                // the callback runs later on a scheduler thread, and this thread
                                // can block inside download while another fetch of the URL is
                                // running.
                                FileDownloader.download(url, cacheDir.getAbsolutePath(), fileName, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
