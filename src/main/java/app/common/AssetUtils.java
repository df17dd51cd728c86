/*
 * Copies, reads and writes bytes through one 8 KB buffer loop. Text is encoded and decoded as
 * UTF-8, and each method closes the streams it opens or receives.
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and stream helpers. Failures are printed and leave the target as far as it got.
 */
public final class AssetUtils {

    public static void copyFile(String src, String dst) {
        // Resources open in order, so if the source cannot be opened, the destination is never
        // opened or created.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readStreamText(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The caller's stream is closed here even on failure; bytes read before a failure still
        // become the returned text.
        try (InputStream input = in) {
            copy(input, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void writeText(String text, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Reads until read returns -1, and writes only the n bytes each read filled.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
