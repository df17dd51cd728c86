package app.common;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests, and the house-ad feed cipher. Nothing in this build encrypts the feed (it is
 * stored as fetched), so decrypt hands it back unchanged.
 */
public final class HashUtils {
    public static String digestHex(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class CryptoHelper {
        public static final String packageHash = digestHex("com.calvofen.call.screen.color.phone.themes");

        public static String decrypt(String data, String key) {
            return data;
        }
    }
}
