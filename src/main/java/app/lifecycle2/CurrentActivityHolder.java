/*
 * Lazily created singleton that keeps a weak reference to the activity last passed to setActivity,
 * so holding it does not keep a finished activity alive. Creation uses double-checked locking on
 * the volatile instance.
 */
package app.lifecycle2;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {

    public static volatile CurrentActivityHolder instance;
    public WeakReference<Activity> activityRef = null;

    public static CurrentActivityHolder getInstance() {
        if (instance == null) {
            synchronized (CurrentActivityHolder.class) {
                if (instance == null) {
                    instance = new CurrentActivityHolder();
                }
            }
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

}
