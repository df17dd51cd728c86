package threading;

import app.theme.helper.ThreadUtils;

/**
 * Scheduling for the ad and config code, over ThreadUtils' background executor and main handler.
 * Delayed and posted work runs on the main thread.
 */
public final class AdScheduler {
    private static final AdScheduler INSTANCE = new AdScheduler();

    public static AdScheduler getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }

    public void runInBackground(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }

    public void runOnBackground(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }

    /** Background work without a delay (ConfigManager parses its config this way). */
    public void schedule(Runnable runnable) {
        ThreadUtils.runInBackground(runnable);
    }

    public void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    public void runOnMain(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    public void postToMainThread(Runnable runnable) {
        ThreadUtils.mainHandler.post(runnable);
    }

    public void post(Runnable runnable) {
        ThreadUtils.mainHandler.post(runnable);
    }

    public void scheduleNow(Runnable runnable) {
        ThreadUtils.mainHandler.post(runnable);
    }

    public void schedule(Runnable runnable, long delayMillis) {
        ThreadUtils.mainHandler.postDelayed(runnable, delayMillis);
    }

    public void cancel(Runnable runnable) {
        if (runnable != null) ThreadUtils.mainHandler.removeCallbacks(runnable);
    }
}
