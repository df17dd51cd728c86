package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Stand-in for OkGo's GetRequest: a GET on HttpManager's client. execute() runs the call on
 * OkHttp's dispatcher threads and delivers the callback on the main looper.
 */
public final class GetRequest {
    private final String url;

    GetRequest(String url) {
        this.url = url;
    }

    /** Throws IllegalArgumentException for a malformed URL. */
    public Call newCall() {
        return HttpManager.getInstance().getClient().newCall(new Request.Builder().url(url).build());
    }

    /**
     * Only onSuccess or onError is ever called here, while OkGo's callbacks also hear onStart
     * before the request and onFinish after it.
     */
    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Call call;
        try {
            call = newCall();
        } catch (IllegalArgumentException e) {
            main.post(() -> callback.onError(new Response<>(null, e)));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<>(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " for " + url);
                    }
                    Response<String> result = new Response<>(r.body().string(), null);
                    main.post(() -> callback.onSuccess(result));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
