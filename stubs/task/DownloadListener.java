package task;

import java.io.File;

import model.DownloadInfo;

/** Stand-in for OkServer's DownloadListener: a task's events, on the main looper. */
public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(DownloadInfo progress);

    public abstract void onProgress(DownloadInfo progress);

    public abstract void onError(DownloadInfo progress);

    public abstract void onFinish(File file, DownloadInfo progress);

    public abstract void onRemove(DownloadInfo progress);
}
