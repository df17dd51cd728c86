package app.config;

/** What ConfigRequest.getInterstitial answers; no request sets one. */
public class Interstitial {
}
