package app.nativead;

/**
 * The media (image or video) of a native ad.
 */
public interface MediaContent {
}
