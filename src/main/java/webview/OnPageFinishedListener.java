/*
 * Declares a single callback that takes the WebView whose page finished loading.
 */
package webview;

import android.webkit.WebView;

public interface OnPageFinishedListener {
    void onPageFinished(WebView view);
}
