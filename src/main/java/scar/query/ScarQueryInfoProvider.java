/*
 * Generates Google Mobile Ads query info for an ad format. It builds an AdRequest from the
 * injected factory, maps the format type to an AdFormat and calls QueryInfo.generate with a
 * QueryInfoCallback. Results reach the caller's SignalCallback through a SignalWrapper that also
 * carries adData. generateQueryInfo picks the ad unit id through getAdUnitId from the base class,
 * while generateQueryInfoWithSignal takes the id from the caller.
 */
package scar.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

import adrequest.AdRequestFactory;

import scar.format.AdFormatType;

import scar.signals.SignalCallback;
import scar.signals.SignalGenerator;
import scar.signals.SignalGeneratorBase;
import scar.signals.SignalWrapper;

public class ScarQueryInfoProvider extends SignalGeneratorBase implements SignalGenerator {

    public AdRequestFactory requestFactory;

    public ScarQueryInfoProvider(AdRequestFactory adRequest) {
        super();
        requestFactory = adRequest;
    }


    @Override
    public void generateQueryInfo(
            Context context,
            AdFormatType adFormatType,
            a_2 adData,
            SignalCallback callback
    ) {
        generateQueryInfoWithSignal(context, getAdUnitId(adFormatType), adFormatType, adData, callback);
    }

    @Override
    public void generateQueryInfoWithSignal(
            Context context,
            String adUnitId,
            AdFormatType adFormatType,
            a_2 adData,
            SignalCallback callback
    ) {
        AdRequest request = requestFactory.buildRequest();
        AdFormat adFormat = toAdFormat(adFormatType);

        QueryInfoCallback generationCallback = new QueryInfoCallback(
                adUnitId,
                new SignalWrapper<>(
                        adData,
                        callback
                )
        );

        // Results arrive later through generationCallback, never as a return value, so the caller
        // must wait on its SignalCallback.
        QueryInfo.generate(
                context,
                adFormat,
                request,
                generationCallback
        );
    }

    /**
     * Maps BANNER, INTERSTITIAL and REWARDED to the matching AdFormat; every other type becomes
     * AdFormat.UNKNOWN.
     */
    public AdFormat toAdFormat(AdFormatType adFormatType) {
        switch (adFormatType) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            default:
                return AdFormat.UNKNOWN;
        }
    }

}
