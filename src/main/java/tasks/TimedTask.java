package tasks;

/**
 * Base for delayed work: only run() is required, and the other hooks default to no-ops.
 */
public abstract class TimedTask {
    /**
     * The main task to run.
     */
    public abstract void run();

    public void start() {}

    public void stop() {}

    public void setProgress(float progress) {}

    /**
     * @return the delay, 500 by default.
     */
    public long getDelay() {
        return 500;
    }
}
