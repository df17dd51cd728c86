/*
 * Callbacks for an animation's start, per-frame progress and end.
 */
package app.animation;

public interface AnimationListener {
    void onStart();
    void onProgress(float progress);
    void onEnd();
}
