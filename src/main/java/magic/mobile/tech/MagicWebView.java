package magic.mobile.tech;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView of the privacy dialog and the policy page. */
public class MagicWebView extends WebView {

    public MagicWebView(Context context) {
        super(context);
    }

    public MagicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
