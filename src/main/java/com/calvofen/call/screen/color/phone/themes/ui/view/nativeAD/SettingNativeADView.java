/*
 * A ConstraintLayout that inflates a native ad card, binds its views through ButterKnife and runs
 * a shimmer over the button, icon card, headline and description from the moment it is built.
 * loadNativeAd stores the ad config and starts a request. Each failure raises retryCount and
 * triggers a retry until the third failure, which reports onAdFailed and stops the shimmer. A
 * success releases the previous ad, binds the new one, reports onAdLoaded and stops the shimmer.
 * retryCount is never reset, so it counts failures across every call to loadNativeAd.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.nativeAD;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ad.AdLoader;
import com.d.a.a.a.c;
import com.d.a.a.a.g;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import me.a.a.a_2;
import me.a.a.b_2;
import me.a.a.d;

public class SettingNativeADView extends ConstraintLayout {
    private static final String TAG = SettingNativeADView.class.getSimpleName();
    private UnifiedNativeAd nativeAd;
    private c adConfig;
    /**
     * This is only ever incremented. Once it reaches 3, every later failure is reported at once
     * without a retry.
     */
    private int retryCount;
    private boolean adLoaded;
    private a_2 shimmer;
    /**
     * These fields are package-private because SettingNativeADView_ViewBinding assigns them
     * directly.
     */
    @BindView(R.id.tv_headline)
    TextView mTvHeadline;
    @BindView(R.id.describe_tv)
    TextView mDescribeTv;
    @BindView(R.id.ad_btn)
    TextView mAdBtn;
    @BindView(R.id.ad_view)
    UnifiedNativeAdView mAdView;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.cv_icon)
    CardView mCvIcon;

    /**
     * init runs in the constructor, so the shimmer is already applied before any ad is requested.
     */
    public SettingNativeADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface LoadCallback {
        void onAdLoaded();

        void onAdFailed();
    }


    private void loadAd(final Activity activity, final LoadCallback callback) {
        adLoaded = false;

        // If the activity or callback is null, nothing is requested and adLoaded stays false.
        if (activity == null || callback == null)
            return;

        Log.d(TAG, "initNativeAd: 1");
        AdLoader.loadNativeAd(activity, adConfig, 1, new g() {
            @Override
            public void a() {
                super.a();
                Log.d(TAG, "onAdFailedToLoad: 1");
                adLoaded = false;
                retryCount++;

                // From the third counted failure on, report it and stop the shimmer. Earlier
                // failures start another request with the same config and callback.
                if (retryCount >= 3) {
                    Log.d(TAG, "onAdFailedToLoad: 2");
                    if (callback != null) {
                        Log.d(TAG, "onAdFailedToLoad: 3");
                        callback.onAdFailed();
                        stopShimmer();
                    }
                } else {
                    Log.d(TAG, "onAdFailedToLoad: 4");
                    // The retry goes back through loadNativeAd with the stored config, so it
                    // resets adLoaded and runs the same callbacks. For example, the first and
                    // second failures each retry, and the third reports the failure.
                    loadNativeAd(activity, adConfig, callback);
                }
            }

            @Override
            public void a(UnifiedNativeAd nativeAd) {
                super.a(nativeAd);
                // When mAdView is null the result is dropped: no callback fires and the shimmer
                // keeps running.
                if (mAdView != null) {
                    Log.d(TAG, "initNativeAd: 2");
                    destroyNativeAd();
                    setNativeAd(nativeAd);
                    adLoaded = true;
                    if (callback != null) {
                        Log.d(TAG, "initNativeAd: 3");
                        callback.onAdLoaded();
                        stopShimmer();
                    }
                }
                Log.d(TAG, "initNativeAd: 4");
            }
        });
    }

    private void init(Context context) {
        // inflate with this as the root attaches the layout to this view and returns it, so
        // ButterKnife binds the fields against this view itself.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_setting_native_ad, this));
        // apply shimmer
        applyShimmer(mAdBtn, mCvIcon, mTvHeadline, mDescribeTv);
    }

    /**
     * Each target gets its own entry built with the same colours and parameters. b() is called
     * once, after every target has been added.
     */
    private void applyShimmer(View... targets) {
        shimmer = new a_2();
        for (View target : targets) {
            shimmer.a(new d[]{
                    new d.a_2()
                            .a(target)
                            .a(new b_2(Color.parseColor("#6444E9"), Color.parseColor("#8A48F9"), 10f, 1000, new LinearInterpolator()))
                            .a()
            });
        }
        shimmer.b();
    }

    private void stopShimmer() {
        if (shimmer != null) shimmer.a();
    }

    /**
     * This requires media content but never binds a media view. The headline is always registered,
     * even when it is null.
     */
    private void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        if (ad != null && ad.getMediaContent() != null) {
            NativeAd.Image icon = ad.getIcon();
            if (icon != null) {
                mAdView.setIconView(mIvIcon);
                mIvIcon.setImageDrawable(icon.getDrawable());
            } else {
                mIvIcon.setVisibility(View.GONE);
            }

            String headline = ad.getHeadline();
            String body = ad.getBody();

            if (body != null) {
                mAdView.setBodyView(mDescribeTv);
                mDescribeTv.setText(body);
            } else {
                mDescribeTv.setVisibility(View.GONE);
            }

            mAdView.setHeadlineView(mTvHeadline);
            mTvHeadline.setText(headline);

            String callToActionText = ad.getCallToAction();

            // A null call-to-action leaves the button visible with its layout text, but it is not
            // registered with the ad view.
            if (callToActionText != null) {
                mAdView.setCallToActionView(mAdBtn);
                mAdBtn.setText(callToActionText);
            }

            mAdView.setNativeAd(ad);
        }
    }


    public void destroyNativeAd() {
        if (nativeAd != null) {
            Log.d("adtesttest", "destroyNativeAd: ");
            nativeAd.destroy();
        }
    }

    /**
     * adConfig must be stored before loadAd runs, because the request and every retry read it from
     * the field.
     */
    public void loadNativeAd(final Activity activity, c adConfig, final LoadCallback callback) {
        this.adConfig = adConfig;
        loadAd(activity, callback);
    }

    public UnifiedNativeAdView getNativeAdView() {
        return mAdView;
    }
}
