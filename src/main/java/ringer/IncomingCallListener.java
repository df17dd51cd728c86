package ringer;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.bean.ContactBean;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;
import com.calvofen.call.screen.color.phone.themes.bean.ThemeBean;
import com.calvofen.call.screen.color.phone.themes.ui.view.theme.RingIncomingView;

import app.theme.helper.AppPrefs;
import app.theme.helper.ContactLoader;
import app.theme.helper.PermissionUtils;
import app.theme.helper.ThreadUtils;

/**
 * Shows the chosen theme over other apps while the phone rings, when the caller theme is on and
 * drawing over other apps is allowed, and removes it when the call is answered or ends.
 */
public class IncomingCallListener extends PhoneStateListener {
    public Context context;
    public RingIncomingView incomingView;
    public int callState = TelephonyManager.CALL_STATE_IDLE;

    public IncomingCallListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        int previousState = callState;
        callState = state;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (previousState != TelephonyManager.CALL_STATE_RINGING && AppPrefs.isCallerThemeEnabled(context) && PermissionUtils.checkOverlayPermission(context)) {
                // The contact and theme lookups read the database and files.
                ThreadUtils.runInBackground(() -> loadIncomingTheme(phoneNumber));
            }
        } else if (incomingView != null) {
            incomingView.dismiss();
            incomingView = null;
        }
    }

    /**
     * The theme's micro bean and paths are resolved here in place, because the view needs them as
     * soon as it shows.
     */
    public final void loadIncomingTheme(String phoneNumber) {
        ContactBean contact = ContactLoader.findContactByNumber(context, phoneNumber);
        ThemeBean theme = ThemeBean.getChosenTheme(context, contact.contactId);
        theme.resolveDataTask(DataBean.parseFromLocalJson().microList).run();
        ThreadUtils.runOnMainThread(() -> showIncomingView(contact, theme));
    }

    /**
     * Skipped when the ringing stopped meanwhile. The view adds itself to the window manager when
     * inflated; the context is the application, so the app theme is applied for the inflation.
     */
    public final void showIncomingView(ContactBean contact, ThemeBean theme) {
        if (callState != TelephonyManager.CALL_STATE_RINGING) {
            return;
        }
        incomingView = (RingIncomingView) LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme))
                .inflate(R.layout.layout_ring_incoming, null);
        incomingView.setIncomingCallListener(this);
        incomingView.showIncomingView(contact, theme);
    }

    /**
     * The view closed itself: forget it, so the same ring does not try to remove it again.
     */
    public void hideIncomingView() {
        incomingView = null;
    }
}
