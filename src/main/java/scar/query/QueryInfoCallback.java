/*
 * Adapts Google Mobile Ads query-info generation to a SignalListener. On success it passes the ad
 * unit id, the query string and the QueryInfo to onSignalReady; on failure it forwards the error
 * message to onFailure.
 */
package scar.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import scar.signals.SignalListener;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    public String adUnitId;
    public SignalListener listener;

    public QueryInfoCallback(String adUnitId, SignalListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        String signal = queryInfo.getQuery();
        listener.onSignalReady(adUnitId, signal, queryInfo);
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }
}
