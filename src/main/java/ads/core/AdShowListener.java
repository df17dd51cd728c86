package ads.core;

/**
 * Full-screen show events, as the loaders' content callbacks report them.
 */
public interface AdShowListener {
    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdShowed();

    void onAdShowFailed(AdErrorInfo error);

    void onAdFinished(boolean shown);
}
