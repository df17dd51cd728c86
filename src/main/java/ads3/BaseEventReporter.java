/*
 * Reports ad-load errors as analytics events and computes a retry timeout for a generic ad loader.
 * performLoad checks ConsentAdsManager and its inputs, puts the name, a shortened network key and
 * the error into a map, and passes the map to EventLogger. getTimeoutMillis reads the current
 * AdManager session, may refresh its cached value from AdRepository, and scales the session's base
 * timeout by retry count.
 */
package ads3;

import android.content.Context;
import android.text.TextUtils;

import ads.core.BaseAd;
import ads.core.AdInfo;
import ads.core.AdInstance;
import ads.core.AdLoadListener;
import ads.core.AdManager;
import ads.core.AdRequestParams;
import ads.core.AdSession;
import ads.core.AbstractAdLoader;

import app.common.AnalyticsHelper;

import app.flags.AdRepository;

import java.util.HashMap;

import ads.ConsentAdsManager;
import strings.StringDecoder;

/**
 * Abstract loader that passes its type parameters to AbstractAdLoader in the order A, I, LCB, LC,
 * IC.
 */
public abstract class BaseEventReporter <A extends AdInstance, I extends AdInstance, LC extends AdRequestParams, LCB extends AdLoadListener<I>, IC extends BaseAd>
        extends AbstractAdLoader<A,I,LCB,LC,IC> {

    @Override
    public void performLoad(Context ctx, AdInfo info, String name, String error) {
        // When ConsentAdsManager is not enabled, nothing is logged, and the arguments are never
        // inspected.
        if (!ConsentAdsManager.getInstance().isEnabled()) {
            return;
        }
        // A null context or info, or an empty name, network key or error, drops the event
        // silently.
        if (ctx == null || info == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(info.getNetworkKey()) || TextUtils.isEmpty(error)) {
            return;
        }

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), name);

        // Only the last five characters of the key are reported
        String networkKey = info.getNetworkKey();
        // Example: key "abcdefgh" gives "defgh", and a key of five or fewer characters is kept
        // whole.
        String shortKey = networkKey.length() > 5 ? networkKey.substring(networkKey.length() - 5) : networkKey;
        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), shortKey);

        paramMap.put(StringDecoder.decode(new byte[]{}, new byte[]{}), error);

        EventLogger.getInstance().logEvent(ctx, StringDecoder.decode(new byte[]{}, new byte[]{}), paramMap);
    }

    @Override
    public long getTimeoutMillis(AdInfo info) throws NullPointerException {
        AdSession adSession = AdManager.getInstance().getSession();
        if (adSession == null) {
            // With no session, the method throws instead of returning a default timeout.
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String key = adSession.getAdUnitId();
        if (AnalyticsHelper.hasCachedKey(key)) {
            adSession.setCachedValue(AdRepository.getInstance().getValue(key));
        }
        // Exponential backoff: base timeout times multiplier to the power of the retry count, at most the session's retry count
        return adSession.getBaseTimeoutMillis() * ((long)Math.pow(adSession.getBackoffMultiplier(), Math.min(info.getPrimaryRetryCount(), adSession.getRetryCount())));
    }
}
