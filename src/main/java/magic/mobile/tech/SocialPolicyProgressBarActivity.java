/*
 * Shows a web page inside a MagicWebView, with a progress bar, a loading overlay and a spinning
 * image while it loads. The WebChromeClient reads each progress report: below 100 it shows the bar
 * and sets its value, and at 100 it hides both the bar and the overlay. The page opens zoomed out
 * and can be pinch-zoomed without on-screen controls.
 */
package magic.mobile.tech;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import res.LayoutIds;
import app.lifecycle2.ViewIds;

public class SocialPolicyProgressBarActivity extends Activity {

    public ProgressBar pb;
    public ImageView spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.socialPolicyActivity);

        pb = findViewById(ViewIds.progressBar);

        MagicWebView webView = findViewById(ViewIds.webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the exact value 100 counts as finished. The overlay is hidden there and
                // never shown again by this code, while the bar reappears if a later report is
                // below 100.
                if (progress == 100) {
                    // loading finished: hide the progress views
                    pb.setVisibility(View.GONE);
                    findViewById(ViewIds.loadingOverlay).setVisibility(View.GONE);
                } else {
                    // still loading: show the progress
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // Zoom out
        webView.getSettings().setUseWideViewPort(true);
        // Combined with the wide viewport, this starts the page zoomed out to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);

        // Zoom in
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Built-in zoom keeps pinch gestures working while the plus and minus buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);

        // Make sure background is white
        webView.setBackgroundColor(Color.WHITE);

        //
        // Load The URL
        //
        webView.loadUrl("https://policy.example/index.html");


        //
        //  Spinner
        //

        spinner = findViewById(ViewIds.spinner);

        // Pivoting at half the spinner's own width and height rotates it about its centre.
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full 360 degree turn every 2000 ms at constant speed, repeating forever.
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(rotate);
    }




}
