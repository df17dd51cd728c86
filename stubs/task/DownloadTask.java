package task;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import download.DownloadManager;
import engine.DownloadEngine;
import model.DownloadInfo;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for OkServer's DownloadTask: downloads its request into folder/fileName on
 * DownloadManager's pool and tells its listeners on the main looper. A non-2xx answer or a broken
 * transfer is an error and leaves no file behind. No resume: each start writes from the first byte.
 */
public final class DownloadTask {
    public final DownloadInfo progress;

    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    // Bumped by every start and pause, so a superseded run stops writing and stays silent.
    private int generation;
    private Future<?> future;
    private Call call;

    public DownloadTask(DownloadInfo progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadEngine.getInstance().save(progress);
        return this;
    }

    /** A listener replaces the one registered under the same tag. */
    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public synchronized void start() {
        // A finished task downloads again from the first byte here, whereas OkServer's start does
        // not download a finished task again.
        if (progress.status == DownloadInfo.WAITING || progress.status == DownloadInfo.LOADING) {
            return;
        }
        progress.status = DownloadInfo.WAITING;
        int run = ++generation;
        future = DownloadManager.getInstance().submit(() -> download(run));
    }

    public synchronized void pause() {
        generation++;
        if (future != null) {
            future.cancel(false);
        }
        if (call != null) {
            call.cancel();
        }
        // Listeners hear nothing of a pause here, whereas OkServer's pause reports the PAUSE
        // status to them through onProgress.
        if (progress.status == DownloadInfo.WAITING || progress.status == DownloadInfo.LOADING) {
            progress.status = DownloadInfo.PAUSE;
        }
    }

    public synchronized void restart() {
        pause();
        file().delete();
        progress.fraction = 0;
        progress.status = DownloadInfo.NONE;
        start();
    }

    public void remove(boolean deleteFile) {
        pause();
        if (deleteFile) {
            file().delete();
        }
        DownloadManager.getInstance().removeTask(progress.tag);
        DownloadEngine.getInstance().delete(progress.tag);
        post(listener -> listener.onRemove(progress));
        listeners.clear();
    }

    private File file() {
        return new File(progress.folder, progress.fileName);
    }

    private void download(int run) {
        File file = file();
        try {
            Call newCall = progress.request.newCall();
            synchronized (this) {
                if (run != generation) {
                    return;
                }
                call = newCall;
                progress.status = DownloadInfo.LOADING;
                progress.fraction = 0;
            }
            post(listener -> listener.onStart(progress));
            try (Response response = newCall.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + progress.tag);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int percent = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        synchronized (this) {
                            if (run != generation) {
                                return;
                            }
                            out.write(buffer, 0, n);
                        }
                        done += n;
                        // onProgress fires on each whole-percent change here, whereas OkServer's
                        // task throttles it by elapsed time.
                        if (total > 0 && (int) (done * 100 / total) != percent) {
                            percent = (int) (done * 100 / total);
                            progress.fraction = (float) done / total;
                            post(listener -> listener.onProgress(progress));
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                if (run != generation) {
                    return;
                }
                progress.status = DownloadInfo.ERROR;
                // The partial file is deleted on error here, whereas OkServer keeps it so a later
                // start can resume from it.
                file.delete();
            }
            post(listener -> listener.onError(progress));
            return;
        }
        synchronized (this) {
            if (run != generation) {
                return;
            }
            progress.status = DownloadInfo.FINISH;
            progress.fraction = 1;
        }
        post(listener -> listener.onProgress(progress));
        post(listener -> listener.onFinish(file, progress));
    }

    private void post(Consumer<DownloadListener> event) {
        List<DownloadListener> targets = new ArrayList<>(listeners.values());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadListener listener : targets) {
                event.accept(listener);
            }
        });
    }
}
