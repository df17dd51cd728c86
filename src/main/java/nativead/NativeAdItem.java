package nativead;

/**
 * A native ad as the DIY screen names it (app.nativead.NativeAd2).
 */
public interface NativeAdItem {
}
