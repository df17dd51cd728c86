/*
 * Computes and sets alpha for one view from its enabled and pressed state. An enabled, idle view
 * gets normalAlpha, and theme-supplied alphas apply when it is pressed or disabled; each case can
 * be switched off by its flag. The view is held weakly, and every handler does nothing once it is
 * gone.
 */
package ui.alpha;

import android.view.View;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.util.QMUIResHelper;

public class AlphaViewHelper {
    public boolean changeAlphaWhenDisable = true;
    public boolean changeAlphaWhenPress = true;
    public float disabledAlpha = 0.5f;
    public float normalAlpha = 1.0f;
    public float pressedAlpha = 0.5f;
    public WeakReference<View> viewRef;

    /**
     * The 0.5 defaults are replaced here by the theme's pressed and disabled alpha attributes.
     */
    public AlphaViewHelper(@NonNull View view) {
        this.viewRef = new WeakReference<>(view);
        this.pressedAlpha = QMUIResHelper.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_pressed);
        this.disabledAlpha = QMUIResHelper.getAttrFloatValue(view.getContext(), R.attr.qmui_alpha_disabled);
    }

    public void handleEnabledChanged(View view, boolean enabled) {
        View targetView = this.viewRef.get();
        if (targetView == null) {
            return;
        }
        // With changeAlphaWhenDisable true, enabled false gives disabledAlpha; with it false, the
        // result is normalAlpha whatever enabled is.
        float alpha = this.changeAlphaWhenDisable ? enabled ? this.normalAlpha : this.disabledAlpha : this.normalAlpha;
        // Keep the tracked view's enabled state in sync when another view reports the change.
        if (!(view == targetView || targetView.isEnabled() == enabled)) {
            targetView.setEnabled(enabled);
        }
        targetView.setAlpha(alpha);
    }

    public void handlePressedChanged(View view, boolean pressed) {
        View targetView = this.viewRef.get();
        if (targetView == null) {
            return;
        }
        // The reporting view's state decides. If it is enabled, pressedAlpha applies only when
        // press dimming is on and the view is pressed and clickable, and normalAlpha otherwise. If
        // it is disabled, disabledAlpha is set only when disable dimming is on; otherwise the
        // alpha is left as it was.
        if (view.isEnabled()) {
            targetView.setAlpha(this.changeAlphaWhenPress && pressed && view.isClickable() ? this.pressedAlpha : this.normalAlpha);
        } else if (this.changeAlphaWhenDisable) {
            targetView.setAlpha(this.disabledAlpha);
        }
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = this.viewRef.get();
        if (view != null) {
            // Reapplies alpha at once, so turning the flag off restores normalAlpha on a disabled
            // view.
            handleEnabledChanged(view, view.isEnabled());
        }
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        // Takes effect only at the next pressed change; the current alpha stays as it is.
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }
}
