/*
 * Serves a list of promotional native ad items to view containers, reading them from a stored,
 * encrypted JSON value. bindView tags each container, records its listener under that tag, shows
 * items that are already loaded (or preset) at once, and otherwise starts one background load
 * whose result goes to the listener of the most recently bound tag. Loaded items sit in the shared
 * items list, with state marking the load as not requested, loading, loaded or failed, and each
 * container's AdRotator is kept in sessions until onDetach. refresh reloads in the background and
 * downloads any icon or image files not yet in the external cache folder. Parsing runs on
 * AdScheduler's background thread, and results return on the main thread.
 */
package app.ads;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import ads.core.ObfuscatedStrings;
import ads.core.AdManager;

import app.lifecycle2.BaseApplication;
import app.nativead.AdViewBinder;
import app.nativead.NativeAdBuilder;
import app.common.ConnectivityObserver;
import app.common.HashUtils;
import app.common.PreferencesHelper;
import app.flags.AdRepository;
import threading.AdScheduler;
import image.cache.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewCacheManager implements AdViewBinder {
    /**
     * Eager singleton, so items, state, callbacks and sessions are shared by every caller.
     */
    public static final ViewCacheManager instance = new ViewCacheManager();

    public static ViewCacheManager getInstance() {
        return instance;
    }

    public final String tag = ViewCacheManager.class.getSimpleName();
    /**
     * Preference key under which loadItems finds the encrypted item JSON.
     */
    public final String storageKey = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

    /**
     * Holds the result of the last successful load; it is cleared and refilled in onLoaded and
     * served directly while state is 1.
     */
    public final List<NativeAdComponent> items = new ArrayList<>();
    // -1 not requested, 0 loading, 1 loaded, 2 failed
    public final AtomicInteger state = new AtomicInteger(-1);
    /**
     * Set whenever bindView shows items without waiting for a load; nothing here resets it to
     * false.
     */
    public boolean fromCache = false;
    /**
     * Listeners keyed by container tag; binding again with the same tag replaces the earlier
     * listener, and onDetach removes it.
     */
    public ArrayMap<String, ImpressionListener> callbacks = new ArrayMap<>();
    /**
     * One rotator per container tag; showItems releases the old one before storing its
     * replacement.
     */
    public ArrayMap<String, AdRotator> sessions = new ArrayMap<>();

    /**
     * Load callbacks deliver only to the listener under this tag, so if several containers bind
     * during one load, only the last one bound is notified.
     */
    public String lastTag = "";
    /**
     * Filled by checkAllCached with the URLs whose files are missing, then passed to
     * downloadFiles.
     */
    public HashSet<String> pendingUrls = new HashSet<>();

    /**
     * Shows items in the container, or starts a load when none are ready; the listener may supply
     * the builder and receives ready or failure events.
     */
    public void bindView(ViewGroup viewLayout, @Nullable ImpressionListener impressionListener) {
        // When ads are disabled, the container is hidden and the listener gets onFailed(null)
        // before any tag or listener is recorded.
        if (!AdManager.getInstance().isEnabled()) {
            if (viewLayout != null) viewLayout.setVisibility(View.GONE);
            if (impressionListener != null) impressionListener.onFailed(null);
            return;
        }

        // Status 2 returns without notifying the listener.
        if (AdManager.getInstance().getStatus() == 2) return;
        if (viewLayout == null) return;

        WeakReference<ViewGroup> layoutRef = new WeakReference<>(viewLayout);

        // getOrCreateTag gives an untagged or empty-tagged container a random UUID tag, so the
        // check below holds for any non-null container.
        String ownerTag = getOrCreateTag(layoutRef.get());
        if (layoutRef.get().getTag() != null) {
            lastTag = ownerTag;
        }

        if (!TextUtils.isEmpty(ownerTag)) callbacks.put(ownerTag, impressionListener);

        // The listener may build its own builder from the current items; otherwise the settings
        // default is used, and with no builder nothing is shown or loaded.
        NativeAdBuilder config = impressionListener != null ? impressionListener.createBuilder(items) : null;
        if (config == null) config = getSettings().getNativeAdBuilder();
        if (config == null) return;

        // Fast path: when items were already loaded, a second container bound later gets them at
        // once, and no new load starts.
        if (items != null && !items.isEmpty() && state.get() == 1) {
            fromCache = true;
            if (callbacks.get(ownerTag) != null) {
                TrackerEvent event = new TrackerEvent(items);
                callbacks.get(ownerTag).onItemsReady(event);
                showItems(layoutRef.get(), items, config);
            }
            return;
        } else {
            if (config.getPresetItems() != null) {
                fromCache = true;
                TrackerEvent event = new TrackerEvent(config.getPresetItems());
                if (callbacks.get(ownerTag) != null) {
                    callbacks.get(ownerTag).onItemsReady(event);
                }
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                showItems(layoutRef.get(), config.getPresetItems(), config);
            }
        }

        // State 0 means a load is in flight; this call's listener stays registered but is notified
        // only if its tag is still lastTag when the result arrives.
        if (state.get() == 0) return;
        state.set(0);
        Callback cb = new Callback() {
            @Override
            public void onLoaded(List<NativeAdComponent> c) {
                // A null or empty list counts as failure (state 2) and is reported to lastTag's
                // listener.
                if (c == null || c.isEmpty()) {
                    state.set(2);
                    synchronized (this) {
                        if (!TextUtils.isEmpty(lastTag) && callbacks.get(lastTag) != null) {
                            callbacks.get(lastTag).onFailed(null);
                        }
                    }
                    return;
                }
                state.set(1);
                // Replacing the shared list lets later binds take the fast path.
                items.clear();
                items.addAll(c);
                synchronized (this) {
                    if (!TextUtils.isEmpty(lastTag) && callbacks.get(lastTag) != null) {
                        TrackerEvent event = new TrackerEvent(c);
                        event.prepare();
                        callbacks.get(lastTag).onItemsReady(event);
                        // The builder is rebuilt from the prepared event's items and falls back to
                        // the settings default.
                        NativeAdBuilder nativeSettings = callbacks.get(lastTag).createBuilder(event.getItems());
                        if (nativeSettings == null) nativeSettings = getSettings().getNativeAdBuilder();
                        if (nativeSettings != null) {
                            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                            // Items go to the container of the call that started this load, held
                            // by layoutRef.
                            showItems(layoutRef.get(), items, nativeSettings);
                        }
                    }
                }

            }

            @Override
            public void onEmpty() {
                state.set(2);

                synchronized (this) {
                    if (!TextUtils.isEmpty(lastTag) && callbacks.get(lastTag) != null) {
                        callbacks.get(lastTag).onFailed(null);
                    }
                }
            }
        };
        requestItems(AdManager.getInstance().getApplication(), cb);
    }

    /**
     * Reloads items without a container; does nothing if a load is already in flight.
     */
    public void refresh() {
        if (state.get() == 0) return;
        state.set(0);
        Callback cb = new Callback() {
            @Override
            public void onLoaded(List<NativeAdComponent> c) {
                // An empty result marks failure without notifying anyone, while onEmpty below
                // notifies lastTag's listener.
                if (c == null || c.isEmpty()) {
                    ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                    state.set(2);
                    return;
                }
                state.set(1);
                items.clear();
                items.addAll(c);
                synchronized (this) {
                    TrackerEvent event = new TrackerEvent(c);
                    event.prepare();
                }
                // checkAllCached fills pendingUrls as a side effect, so it must run before
                // downloadFiles; downloads happen only while the network is available.
                if (ConnectivityObserver.isNetworkAvailable(AdManager.getInstance().getContext())) {
                    if (!checkAllCached(collectUrls(c))) {
                        downloadFiles(pendingUrls);
                    }
                }
            }

            @Override
            public void onEmpty() {
                state.set(2);

                synchronized (this) {
                    if (!TextUtils.isEmpty(lastTag) && callbacks.get(lastTag) != null) {
                        callbacks.get(lastTag).onFailed(null);
                    }
                }
            }
        };
        requestItems(AdManager.getInstance().getApplication(), cb);
    }

    public void requestItems(final BaseApplication request, final Callback callback) {
        // Parsing and preference reads run off the main thread.
        AdScheduler.getInstance().runInBackground(() -> loadItems(request, callback));
    }

    /**
     * Delivers stored items right away, then registers a LoadTask with the application's init, so
     * the same callback can fire twice: once with stored items and once with the init result.
     */
    public final void loadItems(final BaseApplication request, final Callback callback) {
        final List<NativeAdComponent> output = new ArrayList<>();

        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        // With no application, the failure is reported at once on the calling background thread.
        if (request == null) {
            state.set(2);
            if (callback != null) callback.onEmpty();
            return;
        }

        String raw = "";
        // A read or decrypt failure is printed and leaves raw empty, which parseItems turns into
        // an empty list.
        try {
            String cached = PreferencesHelper.getString(request, storageKey, raw);
            raw = HashUtils.CryptoHelper.decrypt(cached, HashUtils.CryptoHelper.packageHash);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        output.addAll(parseItems(raw, request));
        LoadTask task = new LoadTask(request, callback);
        // If the stored value gives no items, onLoaded is skipped and state stays 0 until the
        // LoadTask delivers.
        AdScheduler.getInstance().runOnMainThread(() -> {
            if (callback != null && !output.isEmpty()) callback.onLoaded(output);
            request.addInitCallback(task);
        });

    }

    /** Drops the cached house ads, so the next bind requests them again. */
    public void clear() {
        // Listeners, rotators and fromCache stay as they are; only the item list and the state
        // reset.
        items.clear();
        state.set(-1);
    }

    public void attachView(final ViewGroup viewLayout, final ImpressionListener impressionListener) {
        // Same as bindView.
        bindView(viewLayout, impressionListener);
    }

    /**
     * Builds the name from the last path segment, keeping the text after the last separator
     * (lastIndexOf gives -1 when there is none, so +1 keeps the whole segment), prefixed by the
     * Base64 of the full URL and an infix, so each URL gets its own file.
     */
    public final String buildCacheFileName(final String url) {
        String value = Uri.parse(url).getPath();
        String[] segments = value.split(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));

        String chunk = segments[segments.length - 1];
        String separator = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        String fileName = chunk.substring(chunk.lastIndexOf(separator) + 1);
        // Flag 11 is URL_SAFE | NO_WRAP | NO_PADDING, so the encoded part contains no slashes,
        // line breaks or padding.
        String encodedUrl = Base64.encodeToString(url.getBytes(), (11));
        String infix = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        return encodedUrl + infix + fileName;
    }

    @Override
    public void onBind(ViewGroup holder) {
        if (!AdManager.getInstance().isEnabled()) {
            if (holder != null) holder.setVisibility(View.GONE);
            return;
        }

        if (holder == null || holder.getTag() == null) return;
        // The most recently bound container is not bound again.
        if (holder.getTag().equals(lastTag)) return;
        bindView(holder, callbacks.get(holder.getTag()));
    }

    @Override
    public void onUnbind(ViewGroup holder) {

    }

    @Override
    public void onDetach(ViewGroup holder) {
        if (holder == null || holder.getTag() == null) return;
        String tag = holder.getTag().toString();
        if (callbacks.get(tag) != null) callbacks.get(tag).onDestroy();
        callbacks.remove(tag);
        if (sessions.get(tag) != null) sessions.get(tag).release();
        holder.removeAllViews();
        sessions.remove(tag);
    }

    /**
     * Replaces the container's rotator and tags an untagged container through getOrCreateTag.
     */
    public void showItems(ViewGroup viewLayout, List<NativeAdComponent> items, NativeAdBuilder nativeSettings) {
        if (sessions.containsKey(getOrCreateTag(viewLayout))) {
            sessions.get(getOrCreateTag(viewLayout)).release();
            sessions.remove(getOrCreateTag(viewLayout));
        }
        AdRotator rotator = AdRotator.create(viewLayout, items, nativeSettings);
        sessions.put(getOrCreateTag(viewLayout), rotator);
    }

    /**
     * True only when the named file exists in the subfolder of the external cache dir; any
     * exception, such as a null cache dir, counts as not cached.
     */
    public final boolean isCached(final String url) {
        try {
            String name = buildCacheFileName(url);
            String root = AdManager.getInstance().getContext().getExternalCacheDir().getAbsolutePath();
            String subdir = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
            File folder = new File(root + File.separator + subdir);
            File target = new File(folder, name);
            if (target.exists()) return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Example: for three URLs where two files exist, matches is 2, pendingUrls holds the third,
     * and the method returns false. A null or empty list returns false without clearing
     * pendingUrls.
     */
    public final boolean checkAllCached(final List<String> urls) {
        int matches = 0;
        try {
            if (urls == null || urls.isEmpty()) return false;
            pendingUrls.clear();
            for (String url : urls) {
                boolean cached = isCached(url);
                if (cached) {
                    matches++;
                } else {
                    pendingUrls.add(url);
                }

            }
            if (matches == urls.size()) return true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Adds the icon URL before the image URL for each item and skips empty ones; returns null for
     * null or empty input.
     */
    public final List<String> collectUrls(final List<NativeAdComponent> items) {
        if (items == null || items.isEmpty()) return null;
        List<String> output = new ArrayList<>();
        for (NativeAdComponent item : items) {
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                output.add(item.getIconUrl());
            }
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                output.add(item.getImageUrl());
            }
        }
        return output;
    }

    /**
     * parseItems keeps only items that have a non-empty link.
     */
    public final boolean isValid(NativeAdComponent item) {
        return item != null && !TextUtils.isEmpty(item.getLink());
    }


    /**
     * Skips files that already exist and creates the folder if needed; the download callbacks
     * ignore the outcome, so later isCached checks are the only record of success.
     */
    public final void downloadFiles(final HashSet<String> files) {
        if (files == null || files.isEmpty()) return;
        AdScheduler.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (files != null && !files.isEmpty()) {

                        for (String url : files) {
                            String name = buildCacheFileName(url);
                            String root = AdManager.getInstance().getContext().getExternalCacheDir().getAbsolutePath();
                            String subdir = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                            File folder = new File(root + File.separator + subdir);
                            if (!folder.exists()) folder.mkdir();
                            File target = new File(folder, name);
                            if (!target.exists())
                                FileDownloader.download(url, folder.getAbsolutePath(), name, new FileDownloader.DownloadCallback() {
                                    @Override
                                    public void onSuccess(String filePath) {

                                    }

                                    @Override
                                    public void onFailure(IOException e) {

                                    }
                                });
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns an empty string for null; otherwise it always returns a non-empty tag, creating one
     * when missing.
     */
    public String getOrCreateTag(final ViewGroup viewLayout) {
        if (viewLayout == null) return "";
        Object training = viewLayout.getTag();
        if (training == null || training.equals("")) {
            viewLayout.setTag(UUID.randomUUID().toString());
        }
        return viewLayout.getTag().toString();
    }

    public ImpressionListener getLastCallback() {
        // ArrayMap keeps entries ordered by key hash, so the last index is not necessarily the
        // listener added most recently.
        if (callbacks == null || callbacks.isEmpty()) return null;
        return callbacks.valueAt(callbacks.size() - 1);
    }

    /**
     * Result of one load: onLoaded with a non-empty list, or onEmpty.
     */
    public interface Callback {
        void onEmpty();

        void onLoaded(List<NativeAdComponent> items);
    }

    public AdSettings getSettings() {
        return AdManager.getInstance().getSettings();
    }

    /**
     * Missing booleans default to true and missing strings to empty; a null or empty content gives
     * an empty list.
     */
    @WorkerThread
    public final List<NativeAdComponent> parseItems(String content, BaseApplication context) {

        List<NativeAdComponent> output = new ArrayList<>();
        if (TextUtils.isEmpty(content)) return output;
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                NativeAdComponent item = new NativeAdComponent();

                item.setEnabled(data.optBoolean(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}), true));
                item.setIconUrl(data.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                item.setImageUrl(data.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                item.setPackageName(data.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                item.setLink(data.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                item.setVisible(data.optBoolean(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}), true));
                // Device language code, matched against each translation's code.
                String key = context.getResources().getConfiguration().locale.getLanguage();
                JSONArray translations = data.optJSONArray(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                // Starts from the first translation, switches to the entry matching the looked-up
                // code, and stops at a match for the device language. Example: with entries fr,
                // the looked-up one and de, a de device gets de, an es device gets the looked-up
                // entry, and without that entry it gets fr.
                if (translations != null && translations.length() != 0) {
                    JSONObject i18nEntry = translations.getJSONObject(0);
                    for (int j = 0; j < translations.length(); j++) {
                        String i18nCode = translations.getJSONObject(j).optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
                        if (i18nCode.equalsIgnoreCase(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}))) {
                            i18nEntry = translations.getJSONObject(j);
                        }
                        if (i18nCode.equalsIgnoreCase(key)) {
                            i18nEntry = translations.getJSONObject(j);
                            break;
                        }
                    }
                    item.getLocalizedText().setTitle(i18nEntry.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                    item.getLocalizedText().setDescription(i18nEntry.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                    item.getLocalizedText().setActionText(i18nEntry.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                    item.getLocalizedText().setSubtitle(i18nEntry.optString(ObfuscatedStrings.lookup(new byte[]{}, new byte[]{})));
                }

                if (isValid(item)) {
                    output.add(item);
                }
            }
        } catch (Exception ignored) {
            // A JSON error stops parsing, but items added before it stay in the returned list.
            ignored.printStackTrace();
            ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
        }
        return output;
    }


    /**
     * Registered with the application's init; it answers once, because each deliver method nulls
     * the callback.
     */
    public class LoadTask implements BaseApplication.InitCallback {
        public final BaseApplication request;
        public Callback callback;

        public LoadTask(BaseApplication request, Callback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            // Deregisters itself before any work so init does not call it again.
            request.removePendingCallback(this);
            AdScheduler.getInstance().runInBackground(() -> {
                String raw = "";
                try {
                    String cached = PreferencesHelper.getString(request, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}), "");
                    raw = HashUtils.CryptoHelper.decrypt(cached, HashUtils.CryptoHelper.packageHash);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                List<NativeAdComponent> output = parseItems(raw, request);
                AdScheduler.getInstance().runOnMainThread(() -> deliverItems(output));
            });
        }

        @Override
        public void onFailure() {
            request.removePendingCallback(this);
            AdScheduler.getInstance().runInBackground(() -> {
                List<NativeAdComponent> output = new ArrayList<>();

                String id = getSettings().getAppKey();
                // Hashes the app key until the hex digest starts with a letter; for example, a
                // digest starting with 3 is hashed again, and the result is the repository key.
                do {
                    id = HashUtils.digestHex(id);
                } while (!Character.isLetter(id.charAt(0)));

                String obtained = AdRepository.getInstance().getValue(id);
                // A non-empty repository value is saved for later reads; an empty one is not
                // saved.
                if (!TextUtils.isEmpty(obtained)) {
                    PreferencesHelper.putString(request, ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}), obtained);
                }

                String raw = "";
                try {
                    // A decrypt failure leaves raw empty and gives an empty list, reported as
                    // onEmpty.
                    raw = HashUtils.CryptoHelper.decrypt(obtained, HashUtils.CryptoHelper.packageHash);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                output.addAll(parseItems(raw, request));

                AdScheduler.getInstance().runOnMainThread(() -> deliverFallbackItems(output));
            });
        }

        /**
         * Delivers on the main thread and nulls the callback so this task reports at most once.
         */
        private void deliverFallbackItems(List<NativeAdComponent> output) {
            if (callback != null) {
                if (output.isEmpty()) callback.onEmpty();
                else {
                    callback.onLoaded(output);
                }
                callback = null;
            }

        }

        /**
         * Same one-shot delivery as deliverFallbackItems, used for the init success path.
         */
        private void deliverItems(List<NativeAdComponent> output) {
            if (callback != null) {
                if (output.isEmpty()) callback.onEmpty();
                else callback.onLoaded(output);
                callback = null;
            }
        }
    }

}
