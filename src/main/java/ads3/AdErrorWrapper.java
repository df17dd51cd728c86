/*
 * Wraps an ad error code, optionally with a message and domain, as the shared error type.
 */
package ads3;

import ads.core.AdErrorInfo;

public class AdErrorWrapper extends AdErrorInfo {
    public AdErrorWrapper(int errorCode) {
        this(errorCode, null, null);
    }

    public AdErrorWrapper(int errorCode, String message, String domain) {
        super(errorCode, message, domain);
    }
}
