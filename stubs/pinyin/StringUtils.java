package pinyin;

import android.icu.text.Transliterator;

/**
 * Stand-in for TinyPinyin's Pinyin.toPinyin over the platform's ICU: each Han character becomes
 * its upper-case toneless pinyin, any other character stays as it is, joined by the separator.
 */
public final class StringUtils {
    private static Transliterator hanToLatin;

    private StringUtils() {
    }

    public static synchronized String toPinyin(String str, String separator) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (i > 0) {
                builder.append(separator);
            }
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                builder.append(hanToLatin.transliterate(String.valueOf(c)).trim().toUpperCase());
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
