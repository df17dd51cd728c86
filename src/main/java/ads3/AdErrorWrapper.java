package ads3;

import ads.core.AdError2;

public class AdErrorWrapper extends AdError2 {
    public AdErrorWrapper(int errorCode) {
        this(errorCode, null, null);
    }

    public AdErrorWrapper(int errorCode, String message, String domain) {
        super(errorCode, message, domain);
    }
}
