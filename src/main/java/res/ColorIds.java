/*
 * Gives the policy link color resource a constant name.
 */
package res;

import com.calvofen.call.screen.color.phone.themes.R;

public final class ColorIds {

    public static final int linkColor = R.color.policy_link;
}
