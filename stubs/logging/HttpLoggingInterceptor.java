package logging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo's HttpLoggingInterceptor: logs each call through java.util.logging under
 * the given tag. BODY logs text bodies only; binary ones (downloads) are not read.
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum LogLevel { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile LogLevel level = LogLevel.NONE;
    private volatile Level loggerLevel = Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setLoggerLevel(Level loggerLevel) {
        this.loggerLevel = loggerLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == LogLevel.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level != LogLevel.BASIC;
        // The request body is never logged here, even at BODY, whereas OkGo's interceptor at BODY
        // also logs a text request body.
        log("--> " + request.method() + ' ' + request.url() + (headers ? "\n" + request.headers() : ""));
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + request.url()
                + " (" + tookMs + "ms)" + (headers ? "\n" + response.headers() : ""));
        ResponseBody body = response.body();
        if (level == LogLevel.BODY && body != null) {
            log(isText(body.contentType()) ? "body: " + response.peekBody(Long.MAX_VALUE).string()
                    : "body: maybe [binary body], omitted!");
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }

    private void log(String message) {
        logger.log(loggerLevel, message);
    }
}
