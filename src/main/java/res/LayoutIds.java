/*
 * Gives the policy screens' and rate dialog's layout resources constant names in package res.
 */
package res;

import com.calvofen.call.screen.color.phone.themes.R;

public final class LayoutIds {

    public static final int policyActivity = R.layout.activity_policy;

    public static final int socialPolicyActivity = R.layout.activity_social_policy;

    public static final int rateDialogLayout = R.layout.dialog_rate;
}
