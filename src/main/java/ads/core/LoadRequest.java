/*
 * Request parameters that set the inherited adInfo and forceLoad fields.
 */
package ads.core;

public class LoadRequest extends AdRequestParams {


    public LoadRequest(AdInfo adInfo, boolean forceLoad) {
        this.adInfo = adInfo;
        this.forceLoad = forceLoad;
    }
}
