package model;

import http.GetRequest;

/** Stand-in for OkGo's Progress (com.lzy.okgo.model): the state of one download. */
public final class DownloadInfo {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public final String tag;
    public final GetRequest request;
    public volatile String folder;
    public volatile String fileName;
    public volatile int status = NONE;
    /** Bytes written / total bytes; 0 while the total is unknown. */
    public volatile float fraction;

    public DownloadInfo(String tag, GetRequest request) {
        this.tag = tag;
        this.request = request;
    }
}
