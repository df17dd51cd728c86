/*
 * A RelativeLayout with the same press and disable dimming as AlphaFrameLayout, delegating each
 * enabled or pressed change to one AlphaViewHelper.
 */
package ui.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AlphaRelativeLayout extends RelativeLayout {
    private AlphaViewHelper mAlphaViewHelper;

    public AlphaRelativeLayout(Context context) {
        super(context);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Built lazily on the first setter call; its constructor reads the theme's pressed and
     * disabled alpha values.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (this.mAlphaViewHelper == null) {
            this.mAlphaViewHelper = new AlphaViewHelper(this);
        }
        return this.mAlphaViewHelper;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    /**
     * The new enabled state is stored by super before the helper computes the matching alpha.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().handleEnabledChanged(this, enabled);
    }

    /**
     * After super records the press, the helper uses this view's enabled and clickable flags to
     * choose between the pressed and normal alpha.
     */
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().handlePressedChanged(this, pressed);
    }
}
