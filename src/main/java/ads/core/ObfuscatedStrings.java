/*
 * Wraps one shared StringDecoder: lookup passes the byte array and key to decode and returns its
 * string.
 */
package ads.core;

import strings.StringDecoder;

/**
 * Decodes obfuscated string pairs.
 */
public final class ObfuscatedStrings {

    public static final StringDecoder decoder = new StringDecoder();

    public static String lookup(byte[] encrypted, byte[] key) {
        return decoder.decode(encrypted, key);
    }
}
