package http;

import android.app.Application;

import okhttp3.OkHttpClient;

/**
 * Stand-in for OkGo's OkGo singleton (com.lzy.okgo), which no registry serves: holds the app's
 * OkHttp client, hands out GET requests and cancels every running call on release().
 */
public final class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    // A plain client until the app sets its own, so requests made before that still run.
    private volatile OkHttpClient client = new OkHttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /** OkGo keeps the context for its cookie and cache stores, which this stand-in has none of. */
    public HttpManager init(Application app) {
        return this;
    }

    public HttpManager setClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void release() {
        client.dispatcher().cancelAll();
    }
}
