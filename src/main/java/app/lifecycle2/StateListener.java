package app.lifecycle2;

/**
 * Process-level lifecycle listener registered with {@link BaseApplication#addStateListener}:
 * the first activity of a session is created, the app comes to the foreground (started, then
 * resumed), goes to the background (paused, then stopped), and its last activity is destroyed.
 */
public interface StateListener {
    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }
}
