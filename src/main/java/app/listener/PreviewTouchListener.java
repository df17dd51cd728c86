package app.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback: the view dims while touched. The touch is not consumed, so clicks still fire.
 */
public class PreviewTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        return false;
    }
}
