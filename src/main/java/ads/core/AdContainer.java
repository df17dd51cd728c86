/*
 * Holds an ad's AdInfo and placement id, both null until assigned.
 */
package ads.core;

public abstract class AdContainer {
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdInfo adInfo = null;
    public String placementId = null;

}
