package banner;

/**
 * Banner sizes: the standard banner, or the anchored adaptive banner across the screen.
 */
public enum BannerPlacement {
    DEFAULT, ADAPTIVE
}
