package ui;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import app.lifecycle2.CurrentActivityHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The current activity (kept by BaseApplication in CurrentActivityHolder), the app's window roots,
 * and draw listeners on an activity's decor view kept by tag.
 */
public final class ActivityHelper {
    private static final HashMap<String, ViewTreeObserver.OnDrawListener> drawListeners = new HashMap<>();

    /** BaseApplication already records the created and resumed activities; nothing else to set. */
    public static void init(Application application) {
    }

    public static Activity getCurrentActivity() {
        WeakReference<Activity> ref = CurrentActivityHolder.getInstance().activityRef;
        return ref == null ? null : ref.get();
    }

    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The root views of all the process's windows (the activities' decor views, dialogs, popups). */
    public static ArrayList<View> getAllViews(Activity activity) {
        return new ArrayList<>(windowList("mViews"));
    }

    /** The windows other than the activity's own, by their layout params. */
    public static HashMap<WindowManager.LayoutParams, View> getOverlayParams(Activity activity) {
        HashMap<WindowManager.LayoutParams, View> result = new HashMap<>();
        List<View> views = windowList("mViews");
        List<WindowManager.LayoutParams> params = windowList("mParams");
        View decor = activity == null ? null : activity.getWindow().getDecorView();
        for (int i = 0; i < Math.min(views.size(), params.size()); i++) {
            if (views.get(i) != decor) {
                result.put(params.get(i), views.get(i));
            }
        }
        return result;
    }

    public static void addOnDrawListener(Activity activity, String tag, ViewTreeObserver.OnDrawListener listener) {
        if (activity == null) return;
        removeOnDrawListener(activity, tag);
        drawListeners.put(tag, listener);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnDrawListener(listener);
    }

    public static void removeOnDrawListener(Activity activity, String tag) {
        ViewTreeObserver.OnDrawListener listener = drawListeners.remove(tag);
        if (activity != null && listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(listener);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> windowList(String fieldName) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field field = global.getDeclaredField(fieldName);
            field.setAccessible(true);
            return new ArrayList<>((List<T>) field.get(instance));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
