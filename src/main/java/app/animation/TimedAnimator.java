/*
 * Contract for an animation that can be started with a duration, cancelled and observed.
 */
package app.animation;

public interface TimedAnimator {
    void cancel ();
    void setListener (AnimationListener listener);
    void start (long duration);
}
