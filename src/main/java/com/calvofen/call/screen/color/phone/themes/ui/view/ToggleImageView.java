/*
 * ImageView that implements Checkable. Its checked state adds state_checked to the drawable state
 * so state-list drawables can react, and each click flips it.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class ToggleImageView
        extends AppCompatImageView implements Checkable {

    /**
     * Change this through setChecked so the drawable state is refreshed.
     */
    public boolean checked;
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public ToggleImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for the merged checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick lets click listeners read the new state.
        toggle();
        boolean handled = super.performClick();
        // With no click listener set, super does not play a sound, so a click sound is played here
        // instead.
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, which avoids a needless drawable refresh.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
