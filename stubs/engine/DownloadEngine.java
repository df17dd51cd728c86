package engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import model.DownloadInfo;

/**
 * Stand-in for OkGo's download database (com.lzy.okgo.db.DownloadManager): the saved state of
 * each download by tag, kept in memory for the life of the process.
 */
public final class DownloadEngine {
    private static final DownloadEngine INSTANCE = new DownloadEngine();

    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();

    private DownloadEngine() {
    }

    public static DownloadEngine getInstance() {
        return INSTANCE;
    }

    public DownloadInfo getInfo(String tag) {
        return infos.get(tag);
    }

    public void save(DownloadInfo info) {
        infos.put(info.tag, info);
    }

    public void delete(String tag) {
        infos.remove(tag);
    }
}
