/*
 * Records one ad unit's load state: status code, load and request times, expiry, last error and
 * retry count. setStatus ties these together. STATUS_LOADED zeroes the retries and stamps the load
 * time, any other status clears the load time, and STATUS_FAILED adds one retry. isExpired and
 * isLoadable check that state against the current clock.
 */
package ads.core;

/**
 * Bookkeeping object used by the load coordinator to understand loading state
 * per ad unit.
 */
public class AdStatus {
    public String adUnitId;
    public int status = -1;
    public long expiryMillis = -1; // how long a loaded ad stays valid
    public long loadedAtMillis = -1; // time of load
    public long requestedAtMillis = -1; // time of the last load request
    public int errorCode = -1; // last error code
    public int retryCount = 0; // failed loads since the last successful one

    public AdStatus(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }


    public int getStatus() {
        return status;
    }


    public int getRetryCount() {
        return retryCount;
    }


    public long getRequestedAtMillis() {
        return requestedAtMillis;
    }

    public long getLoadedAtMillis() {
        return loadedAtMillis;
    }

    /**
     * Expired only when the status is loaded, the load time and expiry are both positive, and at
     * least expiryMillis have elapsed. For example, an ad loaded at 1000 with expiry 500 is
     * expired from time 1500 on. An expiry of -1 or 0 never expires.
     */
    public boolean isExpired() {

        if (status == AdInfo.STATUS_LOADED
                && loadedAtMillis > 0 && expiryMillis > 0
                && (System.currentTimeMillis() - loadedAtMillis) >= expiryMillis) {
            return true;
        }
        return false;
    }

    public boolean isLoadable() {
        // Loadable when the status is unset (-1) or failed, or when the loaded ad has expired.
        return (getStatus() == -1 ||  getStatus() == AdInfo.STATUS_FAILED || isExpired());
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public AdStatus setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setRequestedAtMillis(long requestedAtMillis) {
        this.requestedAtMillis = requestedAtMillis;
    }

    public void setLoadedAtMillis(long loadedAtMillis) {
        this.loadedAtMillis = loadedAtMillis;
    }

    public AdStatus setExpiryMillis(long expiryMillis) {
        this.expiryMillis = expiryMillis;
        return this;
    }

    public AdStatus setStatus(int status) {
        this.status = status;
        if (AdInfo.STATUS_LOADED == status) {
            retryCount = 0;
            loadedAtMillis = System.currentTimeMillis();
        } else {
            loadedAtMillis = -1;
        }

        if (status == AdInfo.STATUS_FAILED) {
            retryCount += 1;
        }
        return this;
    }

}
