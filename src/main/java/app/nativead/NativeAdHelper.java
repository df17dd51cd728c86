package app.nativead;

/**
 * Final holder of static helpers that each take a NativeAdInstance.
 */
public final class NativeAdHelper {

    public static   MediaContent getMediaContent( NativeAdInstance nativeAd){
        return null;
    }

    public static   NativeMediaView getMediaView(  NativeAdInstance nativeAd){
        return null;
    }

    public static Object getAdChoicesInfo(NativeAdInstance nativeData) {
        return null;
    }
}
