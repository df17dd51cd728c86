/*
 * Wraps a ValueAnimator running from 0 to 1 and forwards its start, per-frame fraction and finish
 * to an AnimationListener. The constructor registers the object as both lifecycle and update
 * listener, so start and cancel drive every listener call.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

@TargetApi(14)
public class FloatAnimator implements TimedAnimator, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator animator;
    /**
     * This default no-op listener means the callbacks never hit null before setListener is called.
     */
    public AnimationListener listener = new AnimationListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onEnd() {
        }
    };

    public FloatAnimator(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void setListener(AnimationListener listener) {
        // Null is ignored, and the previous listener is kept.
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void start(long duration) {
        // Negative durations fall back to 150 ms, while zero is passed through.
        if (duration >= 0) {
            animator.setDuration(duration);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android's ValueAnimator follows cancel with onAnimationEnd, so a cancelled running
        // animation reports onEnd twice.
        listener.onEnd();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onStart();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.onProgress(animation.getAnimatedFraction());
    }
}
