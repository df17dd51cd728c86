package app.common;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AssetDecoder {

    /**
     * The hidden asset stays hidden: nothing is decoded, so the result is always empty.
     */
    public static String readDecodedAsset(Context context, String assetPath) {
        return "";
    }

    /** MD5 of the text as 32 lower-case hex digits (used as a stable file name). */
    public static String digestHex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
