/*
 * A bottom-sheet exit dialog that requests one native ad as soon as it is built and only appears
 * on screen if that ad has arrived; otherwise show() goes straight to the exit callback. The
 * constructor inflates the layout, sets the sheet's peek height, binds the views, starts the ad
 * request and wires the exit button, in that order. The loader's success callback releases any
 * earlier ad, fills the views through populateAd and sets adLoaded, which show() reads. The exit
 * button and the back key both dismiss the dialog and then call the listener.
 */
package com.calvofen.call.screen.color.phone.themes.ui.view.nativeAD;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvofen.call.screen.color.phone.themes.R;
import com.calvofen.call.screen.color.phone.themes.ad.AdLoader;
import com.d.a.a.a.c;
import com.d.a.a.a.g;
import com.d.a.a.d.f;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ExitNativeAdView extends BottomSheetDialog {
    private Activity activity;
    private UnifiedNativeAdView nativeAdView;
    private MediaView mediaView;
    private ImageView iconView;
    private TextView primaryHeadline;
    private TextView primaryBody;
    private TextView secondaryHeadline;
    private TextView secondaryBody;
    private TextView downloadButton;
    private TextView exitButton;
    /**
     * The ad last passed to populateAd, kept so destroyNativeAd can release it before a newer ad
     * replaces it.
     */
    private UnifiedNativeAd nativeAd;
    private ExitListener exitListener;
    private c adConfig;
    /**
     * Set true only by the loader's success callback and reset by loadAd and the failure callback;
     * show() uses it to choose between displaying the dialog and exiting at once.
     */
    private boolean adLoaded;

    /**
     * setContentView must run first, because applyPeekHeight and bindViews both look up views that
     * exist only after the layout is inflated.
     */
    private ExitNativeAdView(Activity activity, ExitListener exitListener, c adConfig) {
        super(activity);
        setContentView(R.layout.dialog_exit_native_ad);

        this.activity = activity;
        this.adConfig = adConfig;

        applyPeekHeight();
        bindViews();
        loadAd();
        setExitListener(exitListener);
    }

    public static ExitNativeAdView create(Activity activity, ExitListener exitListener, c adConfig) {
        return new ExitNativeAdView(activity, exitListener, adConfig);
    }

    private void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener never sees it
                // still showing.
                dismiss();
                ExitNativeAdView.this.exitListener.onExitClick();
            }
        });
    }


    private void populateAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        // When the ad or its media content is null, nothing is bound and no views are hidden, but
        // nativeAd is still replaced.
        if (ad != null && ad.getMediaContent() != null) {

            nativeAdView.setMediaView(mediaView);
            float aspectRatio = nativeAd.getMediaContent().getAspectRatio();

            // Wider than 16:9: fit the media height to the available width
            if (aspectRatio > (16 / 9.f)) {
                // The height is the difference between f.a(activity) and f.a(activity, 48.0F),
                // divided by the ratio; a difference of 1000 with a ratio of 2.0 gives 500.
                float w = (f.a((Context) activity) - f.a(activity, 48.0F)) / aspectRatio;
                mediaView.getLayoutParams().height = (int) w;
            }

            NativeAd.Image icon = ad.getIcon();
            if (icon != null) {
                nativeAdView.setIconView(iconView);
                iconView.setImageDrawable(icon.getDrawable());
            } else {
                iconView.setVisibility(View.GONE);
            }

            String headline = ad.getHeadline();
            String body = ad.getBody();

            Double starRating = ad.getStarRating();

            // A positive rating selects the second headline and body pair and hides the first; a
            // null or zero rating does the opposite. For example, 4.5 uses the second pair and 0.0
            // uses the first. Only the visible pair is registered with the ad view.
            if (starRating != null && starRating > 0) {
                primaryHeadline.setVisibility(View.GONE);
                primaryBody.setVisibility(View.GONE);
                nativeAdView.setHeadlineView(secondaryHeadline);
                secondaryHeadline.setText(headline);
                if (body == null) {
                    secondaryBody.setVisibility(View.GONE);
                } else {
                    nativeAdView.setBodyView(secondaryBody);
                    secondaryBody.setText(body);
                }
            } else {
                secondaryHeadline.setVisibility(View.GONE);
                secondaryBody.setVisibility(View.GONE);
                nativeAdView.setHeadlineView(primaryHeadline);
                primaryHeadline.setText(headline);
                if (body == null) {
                    primaryBody.setVisibility(View.GONE);
                } else {
                    nativeAdView.setBodyView(primaryBody);
                    primaryBody.setText(body);
                }
            }

            // Without call-to-action text the button is hidden and never registered, so the ad
            // view has no click target for it.
            String callToActionText = ad.getCallToAction();
            if (callToActionText != null) {
                nativeAdView.setCallToActionView(downloadButton);
                downloadButton.setText(callToActionText);
            } else {
                downloadButton.setVisibility(View.GONE);
            }

            // These colours are applied to the second pair even when that pair is hidden.
            secondaryHeadline.setTextColor(Color.parseColor("#ffffff"));
            secondaryBody.setTextColor(Color.parseColor("#FEFEFE"));

            // setNativeAd is called last, after every asset view that will be used has been
            // registered.
            nativeAdView.setNativeAd(ad);
        }
    }

    private void applyPeekHeight() {
        // If the window or the sheet container is missing, the default peek height stays.
        if (getWindow() == null)
            return;

        View bottomSheet = getWindow().findViewById(R.id.design_bottom_sheet);

        if (bottomSheet == null)
            return;

        // The peek height is 80% of f.b(activity); for example, 2000 gives 1600.
        int peekHeight = (int) (f.b((Context) activity) * 0.8f);

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    private void bindViews() {
        nativeAdView = findViewById(R.id.ad_view);
        mediaView = findViewById(R.id.media_view);
        iconView = findViewById(R.id.iv_icon);
        primaryHeadline = findViewById(R.id.tv_headline1);
        primaryBody = findViewById(R.id.tv_body1);
        secondaryHeadline = findViewById(R.id.tv_headline2);
        secondaryBody = findViewById(R.id.tv_body2);
        downloadButton = findViewById(R.id.tv_download);
        exitButton = findViewById(R.id.tvExit);
    }

    private void loadAd() {
        adLoaded = false;
        // A failure only clears adLoaded. No retry is made, so show() will fall through to the
        // exit callback.
        AdLoader.loadNativeAd(activity, adConfig, 1, new g() {
            @Override
            public void a() {
                super.a();
                adLoaded = false;
            }

            @Override
            public void a(UnifiedNativeAd nativeAd) {
                super.a(nativeAd);
                // A result that arrives while nativeAdView is null is dropped and adLoaded stays
                // false.
                if (nativeAdView != null) {
                    // The previous ad is destroyed before the new one is bound, so at most one ad
                    // is held at a time.
                    destroyNativeAd();
                    populateAd(nativeAd);
                    adLoaded = true;
                }
            }
        });
    }


    /**
     * This releases only the most recently bound ad. Callers can use it when they no longer need
     * the dialog.
     */
    public void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
        exitListener.onExitClick();
    }

    @Override
    public void show() {
        // Calling show() before the ad arrives never displays the dialog. The exit callback fires
        // instead, so show() should be called after the load has had time to finish.
        if (!adLoaded) {
            exitListener.onExitClick();
        } else {
            super.show();
        }
    }

    public interface ExitListener {
        void onExitClick();
    }
}
