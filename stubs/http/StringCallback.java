package http;

/** Stand-in for OkGo's StringCallback: the answer's body as text, on the main looper. */
public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        response.getException().printStackTrace();
    }
}
