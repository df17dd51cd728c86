/*
 * Abstract Application that keeps a process-wide instance, starts a remote flag fetch at creation
 * and merges every activity's lifecycle into app-level events. registerLifecycleCallbacks forwards
 * each activity callback to the registered listeners and counts the created, started and resumed
 * activities. When a count reaches 1 it raises dispatchCreate, dispatchStart or dispatchResume.
 * When the resumed count falls to 0 it posts backgroundCheck 700 ms later, which emits pause, stop
 * and destroy in that order, so a quick switch between activities does not look like leaving the
 * app. InitCallback users wait on initState, which the fetch result moves from 0 to 1 or 2.
 */
package app.lifecycle2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.core.ObfuscatedStrings;

import app.config.UpdateManager;

import app.flags.AdRepository;

import ui.ActivityHelper;

import app.startup.AppStarter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {

    // ── Singleton ─────────────────────────────────────────────────────────────

    @SuppressLint("StaticFieldLeak")
    public static BaseApplication instance;

    /**
     * Returns the first instance whose onCreate ran, and null before that.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public final String tag = ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});

    /**
     * Receives the outcome of the fetch started in initialize: one of the two methods runs, either
     * at once inside addInitCallback or later from flushCallbacks.
     */
    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Holds the callbacks registered while initState is 0. It is guarded by this object's lock in
     * addInitCallback, removePendingCallback and flushCallbacks, and it is emptied after each
     * flush.
     */
    public final ArrayList<InitCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Bound to the main looper, so the delayed backgroundCheck and the pause, stop and destroy
     * dispatches it triggers run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onCreate checks this static flag and skips initialize while it is true; isInitialized
     * reports it.
     */
    public static boolean initialized;

    // ── State ─────────────────────────────────────────────────────────────────

    public final ArrayList<StateListener> stateListeners = new ArrayList<>();
    /**
     * Outcome of the flag fetch: 0 while pending, 1 on success and 2 on failure. addInitCallback
     * reads it under the lock to decide whether to queue or call back.
     */
    public int initState = 0;

    /**
     * Holds the last app-level event: 0 create, 1 start, 2 resume, 3 pause, 4 stop, 5 destroy.
     * Before any event it is already 0, the same value it has after a create.
     */
    public static int state;

    // ── Lifecycle listeners ───────────────────────────────────────────────────

    public final ArrayList<ActivityLifecycleListener> lifecycleListeners = new ArrayList<>();

    // ── Activity counters ─────────────────────────────────────────────────────

    public int createdCount = 0;
    /**
     * The started count here, the resumed count below and createdCount above each rise in the
     * matching onActivity callback and fall in its counterpart; the change from 0 to 1 or from 1
     * to 0 drives the app-level events.
     */
    public int startedCount = 0;
    public int resumedCount = 0;

    /**
     * Starts true so that the first resume raises dispatchResume. handleAllPaused sets it back to
     * true, and handleAllStopped requires it.
     */
    public boolean paused = true;
    /**
     * Starts true so that the first start raises dispatchStart. handleAllStopped sets it again,
     * and handleAllDestroyed requires it.
     */
    public boolean stopped = true;
    /**
     * True until the first activity is created and set true again by handleAllDestroyed, so
     * dispatchCreate fires once per launch.
     */
    public boolean pendingLaunch = true;

    // ── Constructor ───────────────────────────────────────────────────────────

    public BaseApplication() {
    }

    // ── Static accessors ──────────────────────────────────────────────────────

    public static int getState() {
        return state;
    }

    public static boolean isInBackground() {
        // True only after a stop (4) or a destroy (5) event. At startup state is 0, so this
        // returns false until the app has actually gone to the background.
        return getState() == 4 || getState() == 5;
    }

    public static Context getAppContext() {
        // Returns the same object as getInstance, typed as a Context; it is null before onCreate.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If onCreate runs again in this process, the first instance is kept.
        if (instance == null) instance = this;
        // Starts forwarding and counting activity events for this application object.
        registerLifecycleCallbacks(this);
        if (!initialized) {
            // Runs on every onCreate while the static flag is false.
            initialize();
        }
        UpdateManager.getInstance().register(this);
        ActivityHelper.init(this);

        // From API 28, every process except the one named exactly as the package gets its own
        // WebView data directory suffix, because a WebView data directory cannot be shared between
        // processes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }


    public boolean isFlagEnabled(final String firebaseKey) {
        // Reads a boolean under the given key from the AdRepository singleton; the values come
        // from the fetch and activate calls made in initialize.
        return AdRepository.getInstance().getBoolean(firebaseKey);
    }

    /**
     * This and the static helpers below let the anonymous callback in registerLifecycleCallbacks
     * read and change this instance's fields.
     */
    public static int getStartedCount(BaseApplication applicationProcess) {
        return applicationProcess.startedCount;
    }

    public static int incrementStartedCount(BaseApplication applicationProcess) {
        // Post-increment returns the count from before the increment, for example 0 when the first
        // activity starts. Callers ignore the result and read the count again with
        // getStartedCount.
        return applicationProcess.startedCount++;
    }

    public static boolean isStopped(BaseApplication applicationProcess) {
        return applicationProcess.stopped;
    }

    public static void triggerStart(BaseApplication applicationProcess) {
        applicationProcess.dispatchStart();
    }

    public static int getResumedCount(BaseApplication applicationProcess) {
        return applicationProcess.resumedCount;
    }

    public static int setInitState(BaseApplication applicationProcess, int newInitState) {
        applicationProcess.initState = newInitState;
        // Returns the value just stored, while the increment and decrement helpers return the old
        // count.
        return newInitState;
    }

    public static int incrementResumedCount(BaseApplication applicationProcess) {
        return applicationProcess.resumedCount++;
    }

    public static void notifyInitComplete(BaseApplication applicationProcess, Task task) {
        // Called from the fetch completion after initState is set; it runs each queued callback
        // with this task's outcome.
        applicationProcess.flushCallbacks(task);
    }

    public int getInitState() {
        return this.initState;
    }

    public static int decrementCreatedCount(BaseApplication applicationProcess) {
        // Post-decrement: returns the count from before the decrement, for example 1 when the last
        // activity is destroyed.
        return applicationProcess.createdCount--;
    }

    public static int getCreatedCount(BaseApplication applicationProcess) {
        return applicationProcess.createdCount;
    }

    public static int incrementCreatedCount(BaseApplication applicationProcess) {
        return applicationProcess.createdCount++;
    }

    public static boolean isPendingLaunch(BaseApplication applicationProcess) {
        return applicationProcess.pendingLaunch;
    }

    public static void triggerCreate(BaseApplication applicationProcess) {
        applicationProcess.dispatchCreate();
    }

    public static int decrementResumedCount(BaseApplication applicationProcess) {
        return applicationProcess.resumedCount--;
    }

    public static int decrementStartedCount(BaseApplication applicationProcess) {
        return applicationProcess.startedCount--;
    }

    public static boolean isPaused(BaseApplication applicationProcess) {
        return applicationProcess.paused;
    }

    public static boolean setPaused(BaseApplication applicationProcess, boolean newPausedState) {
        applicationProcess.paused = newPausedState;
        return newPausedState;
    }

    public static void triggerResume(BaseApplication applicationProcess) {
        applicationProcess.dispatchResume();
    }

    public static boolean setPendingLaunch(BaseApplication applicationProcess, boolean newPendingState) {
        applicationProcess.pendingLaunch = newPendingState;
        return newPendingState;
    }

    public static Runnable getBackgroundCheck(BaseApplication applicationProcess) {
        // Returns the same Runnable every time, which lets removeCallbacks cancel a check that was
        // posted earlier.
        return applicationProcess.backgroundCheck;
    }

    public static boolean setStopped(BaseApplication applicationProcess, boolean newStoppedState) {
        applicationProcess.stopped = newStoppedState;
        return newStoppedState;
    }

    public static Handler getHandler(BaseApplication applicationProcess) {
        return applicationProcess.handler;
    }

    public static void triggerStopped(BaseApplication applicationProcess) {
        applicationProcess.handleAllStopped();
    }

    public static ArrayList getLifecycleListeners(BaseApplication applicationProcess) {
        // Returns the live list itself, so each forwarding loop sees the listeners registered
        // before that loop starts.
        return applicationProcess.lifecycleListeners;
    }

    public static void triggerDestroyed(BaseApplication applicationProcess) {
        applicationProcess.handleAllDestroyed();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Finds this process's name by matching Process.myPid against the running app processes. It
     * returns the package name when the service is null, the list is null or empty, no pid
     * matches, or the query throws.
     */
    public String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(
                ObfuscatedStrings.lookup(new byte[]{}, new byte[]{}));
        if (activityManager == null) {
            return getPackageName();
        }
        try {
            List<ActivityManager.RunningAppProcessInfo> processInfoList =
                    activityManager.getRunningAppProcesses();
            if (processInfoList != null && !processInfoList.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    if (processInfo.pid == android.os.Process.myPid()) {
                        return processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPackageName();
    }

    /**
     * Sets initState to 0 and starts secondary-process setup outside the main process. It then
     * fetches flags with the argument 0, and on completion activates them, records success as 1 or
     * failure as 2, and flushes the queued callbacks.
     */
    public void initialize() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);

        // Callbacks registered from here until the fetch completes are queued rather than
        // answered.
        initState = 0;

        // A secondary process still goes on to the fetch below, like the main process.
        if (!isMainProcess()) {
            AppStarter.startSecondaryProcess(this);
        }

        // With no executor given, the Task API delivers this completion on the main thread.
        AdRepository.getInstance().fetch(0L)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                        ObfuscatedStrings.lookup(new byte[]{}, new byte[]{});
                        // activate runs before the outcome is checked, so it runs on success and
                        // failure alike.
                        AdRepository.getInstance().activate();
                        if (task.isSuccessful()) {
                            setInitState(BaseApplication.this, 1);
                        } else {
                            setInitState(BaseApplication.this, 2);
                        }
                        // initState is set before the flush, so a callback added during the flush
                        // runs at once instead of being queued again.
                        notifyInitComplete(BaseApplication.this, task);
                    }
                });
    }

    /**
     * While initState is 0 the callback is queued, and a null callback is dropped. Once the fetch
     * has finished, the callback runs at once on the caller's thread: state 1 calls onSuccess, and
     * any other state calls onFailure.
     */
    public void addInitCallback(InitCallback callback) {
        synchronized (this) {
            if (this.initState == 0) {
                if (callback != null) {
                    pendingCallbacks.add(callback);
                }
            } else if (this.initState == 1) {
                callback.onSuccess();
            } else{
                callback.onFailure();
            }
        }
    }

    /**
     * Removes a queued callback so that a later flush does not call it. It has no effect on a
     * flush that is already running, because the flush iterates a copy.
     */
    public synchronized void removePendingCallback(InitCallback callback) {
        this.pendingCallbacks.remove(callback);
    }

    public boolean isMainProcess() {
        // The main process is the one named exactly as the package. Because getCurrentProcessName
        // falls back to the package name, any failure of the lookup counts as the main process.
        String currentProcessName = getCurrentProcessName();
        return currentProcessName.equals(getPackageName());
    }

    // ── State listener registry ───────────────────────────────────────────────

    public void addStateListener(StateListener listener) {
        // Duplicates are allowed, so a listener added twice receives each event twice.
        stateListeners.add(listener);
    }

    public void removeStateListener(StateListener listener) {
        // Removes one occurrence. Don't call it from inside a listener callback: the dispatch
        // loops iterate this list with for-each, and the ArrayList would throw
        // ConcurrentModificationException.
        stateListeners.remove(listener);
    }

    /**
     * Notifies each non-null listener in registration order and only then records state 0, so a
     * listener that reads getState still sees the previous event.
     */
    public final void dispatchCreate() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onCreate();
            }
        }
        state = 0;
    }


    /**
     * Same order as dispatchCreate: listeners first, then state 1.
     */
    public final void dispatchStart() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onStart();
            }
        }
        state = 1;
    }

    /**
     * Listeners first, then state 5, after which isInBackground returns true.
     */
    public final void dispatchDestroy() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onDestroy();
            }
        }
        state = 5;
    }

    /**
     * Listeners first, then state 2.
     */
    public final void dispatchResume() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onResume();
            }
        }
        state = 2;
    }

    /**
     * Listeners first, then state 4, after which isInBackground returns true.
     */
    public final void dispatchStop() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onStop();
            }
        }
        state = 4;
    }

    /**
     * Listeners first, then state 3; isInBackground is still false in this state.
     */
    public final void dispatchPause() {
        byte[] decryptionKey = {};
        byte[] decryptionIv = {};
        ObfuscatedStrings.lookup(decryptionKey, decryptionIv);
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onPause();
            }
        }
        state = 3;
    }

    // ── Lifecycle listener registry ───────────────────────────────────────────

    public void addLifecycleListener(ActivityLifecycleListener listener) {
        // Listeners receive each forwarded callback in registration order, and a duplicate
        // registration receives it twice.
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleListener(ActivityLifecycleListener listener) {
        // Removes one occurrence. The same for-each rule applies as for removeStateListener: don't
        // remove from inside a forwarded callback.
        lifecycleListeners.remove(listener);
    }

    // ── Convenience queries ───────────────────────────────────────────────────

    public boolean hasNoCreatedActivities() {
        // Uses <= 0 rather than == 0, so a count pushed below zero still reads as having no
        // activities.
        return createdCount <= 0;
    }

    /**
     * Holds the lock while running each queued callback with the task's outcome, then empties the
     * queue.
     */
    public final void flushCallbacks(@NonNull Task<Void> task) {
        synchronized (this) {
            byte[] sizeLabelKey = {};
            byte[] sizeLabelIv = {};
            new StringBuilder().append(ObfuscatedStrings.lookup(sizeLabelKey, sizeLabelIv))
                    .append(this.pendingCallbacks.size());
            // The loop iterates a copy, so a callback that calls removePendingCallback does not
            // disturb it.
            ArrayList arrayList = new ArrayList(this.pendingCallbacks);
            for (int i = 0; i < arrayList.size(); i++) {
                byte[] decryptionKey = {};
                byte[] decryptionIv = {};
                new StringBuilder().append(ObfuscatedStrings.lookup(decryptionKey, decryptionIv)).append(i);
                if (task.isSuccessful()) {
                    ((InitCallback) arrayList.get(i)).onSuccess();
                } else {
                    ((InitCallback) arrayList.get(i)).onFailure();
                }
            }
            // The queue is emptied only after every callback has run. If a callback throws, the
            // rest are skipped and the queue keeps its entries.
            arrayList.clear();
            this.pendingCallbacks.clear();
        }
    }

    /**
     * A single Runnable instance, posted 700 ms after the last pause and removed on a quick resume
     * or on destroy; removeCallbacks needs this same instance.
     */
    public final Runnable backgroundCheck = this::runBackgroundCheck;

    /**
     * Runs the three checks in this order because each one needs the flag set by the one before:
     * stop needs paused, and destroy needs stopped. For example, if the last activity has been
     * paused and stopped but not destroyed, pause and stop fire here, and destroy waits for
     * onActivityDestroyed.
     */
    public final void runBackgroundCheck() {
        handleAllPaused();
        handleAllStopped();
        handleAllDestroyed();
    }

    public final void handleAllPaused() {
        // Fires only if no activity has resumed by the time the delayed check runs.
        if (resumedCount == 0) {
            paused = true;
            dispatchPause();
        }
    }

    public final void handleAllStopped() {
        // This also runs on every onActivityStopped. Requiring paused keeps a stop from firing
        // before the delayed pause check has run.
        if (startedCount == 0 && paused) {
            stopped = true;
            dispatchStop();
        }
    }

    /**
     * Cancels any pending check and sets pendingLaunch again, so the next created activity raises
     * dispatchCreate once more.
     */
    public final void handleAllDestroyed() {
        if (createdCount == 0 && stopped) {
            handler.removeCallbacks(backgroundCheck);
            pendingLaunch = true;
            dispatchDestroy();
        }
    }

    // ── Lifecycle callbacks ───────────────────────────────────────────────────

    public final void registerLifecycleCallbacks(Application app) {
        // Registers one callback that forwards every event to lifecycleListeners and, for create,
        // start, resume, pause, stop and destroy, also updates the counters.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // The version check sits inside the loop, so below API 29 the pre and post events
                // call no listener.
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPreCreated(activity, savedInstanceState);
                    }
                }
            }

            @Override
            public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostCreated(activity, savedInstanceState);
                    }
                }
            }

            @Override
            public void onActivityPreStarted(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPreStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityPostStarted(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostStarted(activity);
                    }
                }
            }

            @Override
            public void onActivityPreResumed(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPreResumed(activity);
                    }
                }
            }

            @Override
            public void onActivityPostResumed(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostResumed(activity);
                    }
                }
            }

            @Override
            public void onActivityPrePaused(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPrePaused(activity);
                    }
                }
            }

            @Override
            public void onActivityPostPaused(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostPaused(activity);
                    }
                }
            }

            @Override
            public void onActivityPreStopped(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPreStopped(activity);
                    }
                }
            }

            @Override
            public void onActivityPostStopped(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostStopped(activity);
                    }
                }
            }

            @Override
            public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPreSaveInstanceState(activity, outState);
                    }
                }
            }

            @Override
            public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostSaveInstanceState(activity, outState);
                    }
                }
            }

            @Override
            public void onActivityPreDestroyed(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPreDestroyed(activity);
                    }
                }
            }

            @Override
            public void onActivityPostDestroyed(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        listener.onActivityPostDestroyed(activity);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Records the newest activity here and again on resume.
                CurrentActivityHolder.getInstance().setActivity(activity);

                // Listeners run before the count changes, so they see the count from before this
                // activity.
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
                incrementCreatedCount(BaseApplication.this);

                // Example: the first activity takes the count from 0 to 1 while pendingLaunch is
                // true, so dispatchCreate fires. A second activity takes it to 2 and fires
                // nothing. After handleAllDestroyed sets pendingLaunch again, the next first
                // activity fires create again.
                if (getCreatedCount(BaseApplication.this) == 1 && isPendingLaunch(BaseApplication.this)) {
                    setPendingLaunch(BaseApplication.this, false);
                    triggerCreate(BaseApplication.this);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivityStarted(activity);
                }
                incrementStartedCount(BaseApplication.this);
                // stopped is true only at first and after handleAllStopped. A start that comes
                // before the delayed check has stopped the app therefore fires nothing.
                if (getStartedCount(BaseApplication.this) == 1 && isStopped(BaseApplication.this)) {
                    setStopped(BaseApplication.this, false);
                    triggerStart(BaseApplication.this);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                CurrentActivityHolder.getInstance().setActivity(activity);

                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivityResumed(activity);
                }
                incrementResumedCount(BaseApplication.this);
                // When the count reaches 1 but paused is still false, the app is returning within
                // 700 ms of the last pause. The pending check is cancelled and no event fires.
                // Example: A pauses (count 0, check posted), then B resumes (count 1) before the
                // check runs, so the check is removed.
                if (getResumedCount(BaseApplication.this) == 1) {
                    if (isPaused(BaseApplication.this)) {
                        setPaused(BaseApplication.this, false);
                        triggerResume(BaseApplication.this);
                    } else {
                        getHandler(BaseApplication.this).removeCallbacks(getBackgroundCheck(BaseApplication.this));
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivityPaused(activity);
                }
                decrementResumedCount(BaseApplication.this);
                // The 700 ms delay gives the next activity time to resume before the app is
                // treated as paused.
                if (getResumedCount(BaseApplication.this) == 0) {
                    getHandler(BaseApplication.this).postDelayed(getBackgroundCheck(BaseApplication.this), 700L);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivityStopped(activity);
                }
                decrementStartedCount(BaseApplication.this);

                // The stop check runs at once, but it fires only after the delayed check has set
                // paused.
                triggerStopped(BaseApplication.this);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                for (ActivityLifecycleListener listener : (ArrayList<ActivityLifecycleListener>) getLifecycleListeners(BaseApplication.this)) {
                    listener.onActivityDestroyed(activity);
                }

                decrementCreatedCount(BaseApplication.this);
                // Fires only once stopped is set, so destroying one activity while another is
                // still started does nothing.
                triggerDestroyed(BaseApplication.this);
            }
        });
    }
}
