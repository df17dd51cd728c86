package scheduler;

import tasks.TaskCallback;
import threading.AdScheduler;

/**
 * Polls a task on the main thread every getDelay() ms and completes it once it is done, or after
 * maxPolls polls when it never is.
 */
public final class TaskScheduler {
    public static void schedule(int maxPolls, TaskCallback callback) {
        callback.onStart();
        AdScheduler.getInstance().schedule(new Runnable() {
            int polls = 0;

            @Override
            public void run() {
                polls++;
                if (callback.isDone() || polls >= maxPolls) {
                    callback.onProgress(1f);
                    callback.onStop();
                    callback.onComplete();
                } else {
                    callback.onProgress((float) polls / maxPolls);
                    AdScheduler.getInstance().schedule(this, callback.getDelay());
                }
            }
        }, callback.getDelay());
    }
}
