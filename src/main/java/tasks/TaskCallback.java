package tasks;

/**
 * A monitored task: polled every getDelay() ms until it is done or the poll budget runs out.
 */
public abstract class TaskCallback {
    public abstract boolean isDone();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onComplete();

    public abstract void onProgress(float progress);

    public long getDelay() {
        return 500L;
    }
}
