/*
 * Builds Google Mobile Ads AdRequest objects from one shared AdSettings. Each request carries the
 * settings' request agent and the settings' extras as AdMob adapter network extras, and can
 * optionally carry an ad string.
 */
package adrequest;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import settings.AdSettings;

public class AdRequestFactory {
    public AdSettings settings;

    public AdRequestFactory(AdSettings adSettings) {
        this.settings = adSettings;
    }

    public AdRequest buildRequest() {
        return createRequestBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String str) {
        return createRequestBuilder().setAdString(str).build();
    }

    /**
     * Both build methods start from this builder, so a setting added here applies to plain
     * requests and ad-string requests alike.
     */
    public AdRequest.Builder createRequestBuilder() {
        return new AdRequest.Builder().setRequestAgent(this.settings.getRequestAgent()).addNetworkExtrasBundle(AdMobAdapter.class, this.settings.getExtras());
    }
}
