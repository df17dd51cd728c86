package ads.core;

import android.util.SparseArray;

/**
 * Load state of an ad, kept per position. Each position holds its own ad unit id
 * and status.
 */
public class AdInfo {
    public String adUnitId = "";  // default ad unit id
    public final SparseArray<AdStatus> statuses;

    public AdInfo() {
        statuses = new SparseArray<>();
    }


    //region Request times
    public AdInfo setRequestedAtMillis(int pos, long requestedAtMillis) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            adStatus.setRequestedAtMillis(requestedAtMillis);
            statuses.put(pos, adStatus);
        }
        return this;
    }
    //endregion

    //region LoadedAt
    public AdInfo setLoadedAtMillis(int pos, long loadedAtMillis) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            adStatus.setLoadedAtMillis(loadedAtMillis);
            statuses.put(pos, adStatus);
        }
        return this;
    }
    //endregion

    //region ExpiryMillis
    public AdInfo setExpiryMillis(int pos, long expiryMillis) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            adStatus.setExpiryMillis(expiryMillis);
            statuses.put(pos, adStatus);
        }
        return this;
    }
    //endregion



    //region Status

    /**
     * Sets the default ad unit id.
     */
    public AdInfo setDefaultAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public AdInfo setPrimaryStatus(int status) {
        return setStatusAt(POS_PRIMARY, status);
    }


    public AdInfo setStatusAt(int pos, int status) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            adStatus.setStatus(status);
            statuses.put(pos, adStatus);
        }
        return this;
    }
    //endregion

    //region Entry
    public synchronized AdStatus getEntry(int pos) {
        return statuses.get(pos);
    }

    public synchronized AdStatus getOrCreateEntry(int pos, String adUnitId) {
        AdStatus adStatus = statuses.get(pos,  new AdStatus(adUnitId));
        adStatus.setAdUnitId(adUnitId);
        return adStatus;
    }

    //endregion

    //region AdUnitId

    public String getAdUnitIdAt(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus == null) {
            return "";
        } else {
            return adStatus.getAdUnitId();
        }
    }
    //endregion

    //region Status
    public int getStatusAt(int pos) {
        AdStatus status = getEntry(pos);
        if (status != null) {
            return status.getStatus();
        }
        return -1;
    }

    //endregion

    //region PrimaryAdUnitId
    public String getPrimaryAdUnitId() {
        return getAdUnitIdAt(POS_PRIMARY);
    }  // returns the stored primary id
    //endregion

    //region PrimaryRetryCount
    public int getPrimaryRetryCount() {
        return getRetryCount(ADS_RETRY);
    }
    //endregion


    //region PrimaryRequestTime
    public long getPrimaryRequestedAtMillis() {
        return getRequestedAtMillis(POS_PRIMARY);
    }
    //endregion

    //region PrimaryLoadedAt
    public long getPrimaryLoadedAtMillis() {
        return getLoadedAtMillis(POS_PRIMARY);
    }

    //endregion

    //region PrimaryStatus
    public int getPrimaryStatus() {
        return  getStatusAt(POS_PRIMARY);
    }
    //endregion


    //region RetryCount
    public int getRetryCount(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            return adStatus.getRetryCount();
        }
        return 0;
    }
    //endregion

    //region Request time

    public long getRequestedAtMillis(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            return adStatus.getRequestedAtMillis();
        }
        return 0;
    }
    //endregion

    //region LoadedAt
    public long getLoadedAtMillis(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            return adStatus.getLoadedAtMillis();
        }
        return -1;
    }
    //endregion

    //region DefaultAdUnitId
    public String getDefaultAdUnitId() {
        return adUnitId;
    }
    //endregion

    //region PrimaryExpiry
    public boolean isPrimaryExpired() {
        return isExpired(POS_PRIMARY);
    }

    //endregion

    //region Expired
    /**
     * Checks whether the ad at the position has expired since it was loaded.
     */
    public boolean isExpired(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            return adStatus.isExpired();
        }
        return false;
    }

    //endregion

    public boolean isLoadable(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            return adStatus.isLoadable();
        }
        return false;
    }

    //region isPrimaryLoadable
    public boolean isPrimaryLoadable() {
        return isLoadable(POS_PRIMARY);
    }
    //endregion

    //region ResetRetryCount
    public AdInfo resetPrimaryRetryCount() {
        return resetRetryCount(POS_PRIMARY);
    }

    public AdInfo resetRetryCount(int pos) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            adStatus.resetRetryCount();
        }
        return this;
    }
    //endregion

    //region PutAdUnitId
    public AdInfo putAdUnitId(int pos, String adUnitId) {
        AdStatus adStatus = getOrCreateEntry(pos, adUnitId);
        adStatus.setAdUnitId(adUnitId);
        statuses.put(pos, adStatus);
        return this;
    }
    //endregion

    //region PrimaryAdUnitId
    public AdInfo setPrimaryAdUnitId(String adUnitId) {
        return putAdUnitId(POS_PRIMARY, adUnitId);
    }
    //endregion

    //region PrimaryErrorCode
    public AdInfo setPrimaryErrorCode(int errorCode) {
        return setErrorCode(POS_PRIMARY, errorCode);
    }
    //endregion


    //region PrimaryRequestTime
    public AdInfo setPrimaryRequestedAtMillis(long requestedAtMillis) {
        return setRequestedAtMillis(POS_PRIMARY, requestedAtMillis);
    }
    //endregion

    //region PrimaryLoadedsAt
    public AdInfo setPrimaryLoadedAtMillis(long loadedAtMillis) {
        return setLoadedAtMillis(POS_PRIMARY, loadedAtMillis);

    }
    //endregion

    //region PrimaryExpiry
    public AdInfo setPrimaryExpiryMillis(long expiryMillis) {
        return setExpiryMillis(POS_PRIMARY, expiryMillis);
    }
    //endregion

    //region ErrorCode
    public AdInfo setErrorCode(int pos, int errorCode) {
        AdStatus adStatus = getEntry(pos);
        if (adStatus != null) {
            adStatus.setErrorCode(errorCode);
            statuses.put(pos, adStatus);
        }
        return this;
    }
    //endregion

    /** The unit id reported with events. */
    public String getNetworkKey() {
        return getPrimaryAdUnitId();
    }

    /** Forgets every position's load state, so the ad is loaded afresh. */
    public AdInfo reset() {
        for (int i = 0; i < statuses.size(); i++) {
            statuses.valueAt(i).setStatus(-1);
            statuses.valueAt(i).resetRetryCount();
        }
        return this;
    }

    //region Positions
    public final static int POS_PRIMARY = 1; // primary
    public final static int ADS_RETRY = POS_PRIMARY;  // position whose retry count is reported
    //endregion

    //region Status

    final static int STATUS_LOADED = 1;
    final static int STATUS_FAILED = 2;
    //endregion
}
