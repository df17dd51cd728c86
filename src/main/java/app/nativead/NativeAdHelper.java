package app.nativead;

/**
 * Final holder of static helpers that each take a NativeAd2.
 */
public final class NativeAdHelper {

    public static   MediaContent getMediaContent( NativeAd2 nativeAd){
        return null;
    }

    public static   NativeAdView2 getMediaView(  NativeAd2 nativeAd){
        return null;
    }

    public static Object getAdChoicesInfo(NativeAd2 nativeData) {
        return null;
    }
}
