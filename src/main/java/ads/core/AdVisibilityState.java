/*
 * Tracks whether an ad was shown, initially false, and ready, initially true.
 */
package ads.core;

public class AdVisibilityState extends BaseAdState {
    public boolean shown = false;
    public boolean ready = true;

    public boolean isReady() {
        return ready;
    }



}
