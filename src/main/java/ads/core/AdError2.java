package ads.core;

import androidx.annotation.Nullable;

public class AdError2 {


    public int code;

    @Nullable
    public String message;

    public String domain;

    public AdError2(int code, @Nullable String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
