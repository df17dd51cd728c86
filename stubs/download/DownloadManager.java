package download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import http.GetRequest;
import model.DownloadInfo;
import task.DownloadTask;

/**
 * Stand-in for OkServer's OkDownload (com.lzy.okserver), which no registry serves: the download
 * tasks keyed by URL, run on a pool of at most getConfig().setMaxRunning(n) threads.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    // The queue is unbounded, so only the core threads ever run.
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "download");
                thread.setDaemon(true);
                return thread;
            });
    private final Config config = new Config();

    private DownloadManager() {
        pool.allowCoreThreadTimeOut(true);
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Returns the task already kept for the tag, if any. */
    public static DownloadTask createTask(String tag, GetRequest request) {
        return INSTANCE.tasks.computeIfAbsent(tag, key -> new DownloadTask(new DownloadInfo(key, request)));
    }

    public static DownloadTask restoreTask(DownloadInfo info) {
        return INSTANCE.tasks.computeIfAbsent(info.tag, key -> new DownloadTask(info));
    }

    public Config getConfig() {
        return config;
    }

    public boolean hasTask(String tag) {
        return tasks.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    /** Starts every task that has not finished. */
    public void start() {
        for (DownloadTask task : tasks.values()) {
            if (task.progress.status != DownloadInfo.FINISH) {
                task.start();
            }
        }
    }

    /** Stops the running and waiting downloads; the tasks stay and can be started again. */
    public void cancelAll() {
        for (DownloadTask task : tasks.values()) {
            task.pause();
        }
    }

    public Future<?> submit(Runnable download) {
        return pool.submit(download);
    }

    public void removeTask(String tag) {
        tasks.remove(tag);
    }

    public final class Config {
        public Config setMaxRunning(int maxRunning) {
            pool.setCorePoolSize(maxRunning);
            return this;
        }
    }
}
