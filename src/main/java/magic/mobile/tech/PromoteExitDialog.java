/*
 * Bottom sheet offered on exit: both a back press and a show blocked by canShow end in the
 * listener's onExit callback.
 */
package magic.mobile.tech;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PromoteExitDialog extends BottomSheetDialog {
    private boolean canShow;
    private ExitListener exitListener;

    @Override
    public void onBackPressed() {
        // Dismisses before notifying, so the sheet is already closed when onExit runs.
        dismiss();
        exitListener.onExit();
    }

    @Override
    public void show() {
        if (!canShow) exitListener.onExit();
        else super.show();
    }

    protected PromoteExitDialog() {
        super(null);
    }

    public interface ExitListener {
        void onExit();
    }
}
