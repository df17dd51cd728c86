package http;

/** Stand-in for OkGo's Response: the converted body, or the failure's cause. */
public final class Response<T> {
    private final T body;
    private final Throwable exception;

    Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
