package nativead;

/**
 * A native ad as the DIY screen names it (app.nativead.NativeAdInstance).
 */
public interface NativeAdItem {
}
