/*
 * Exposes the UpdateDialog style resource ID as a constant.
 */
package app.lifecycle2;

import com.calvofen.call.screen.color.phone.themes.R;

public final class Styles {

    public static final int resourceId = R.style.UpdateDialog;
}
