/*
 * Gives the OK, no-email-app, policy link and policy message string resources constant names in
 * package res.
 */
package res;

import com.calvofen.call.screen.color.phone.themes.R;

public final class StringIds {

    public static final int okText = R.string.ok;

    public static final int noEmailAppText = R.string.no_email_app;

    public static final int policyLink = R.string.policy_link;

    public static final int policyMessage = R.string.policy_message;
}
