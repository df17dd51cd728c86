/*
 * Takes the first non-empty country code and lower-cases it before the lookup, because the list is
 * lower case while locale countries are upper case.
 */
package app.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Whether the user is in the consent region (EEA, UK, Switzerland), by SIM or network country,
 * else by locale.
 */
public final class CountryDetector {
    public static final List<String> REGION = Arrays.asList("at", "be", "bg", "ch", "cy", "cz", "de", "dk",
            "ee", "es", "fi", "fr", "gb", "gr", "hr", "hu", "ie", "is", "it", "li", "lt", "lu", "lv", "mt",
            "nl", "no", "pl", "pt", "ro", "se", "si", "sk");

    public static boolean isInRegion(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, both phone sources are skipped and only the locale decides.
        String country = manager == null ? "" : manager.getSimCountryIso();
        if (TextUtils.isEmpty(country) && manager != null) {
            country = manager.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            // If the locale has no country either, the empty string is not in the list, so the
            // answer is false.
            country = Locale.getDefault().getCountry();
        }
        return REGION.contains(country.toLowerCase(Locale.ROOT));
    }
}
