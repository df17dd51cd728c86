/*
 * Constants that alias layout view IDs from the app's R class under shorter names, for the rate,
 * consent, web and loading views.
 */
package app.lifecycle2;

import com.calvofen.call.screen.color.phone.themes.R;

public final class ViewIds {
    public static final int rateNowId = R.id.tv_rate_now;
    public static final int laterId = R.id.tv_rate_later;
    public static final int policyText = R.id.tv_policy;
    public static final int agreeButton = R.id.tv_agree;
    public static final int progressBar = R.id.progress_bar;
    public static final int webView = R.id.web_view;
    public static final int loadingOverlay = R.id.layout_loading;
    public static final int spinner = R.id.iv_spinner;
}
