package crypto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.common.HashUtils;

/**
 * The house-ad image cache cipher. Nothing in this build encrypts the cached images (the
 * downloader stores them as fetched), so they are decoded as they are.
 */
public final class FileCrypto {
    public static final class BitmapCipher {
        public static final String packageHash = HashUtils.CryptoHelper.packageHash;

        public static Bitmap decryptBitmap(File file, String key) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        }
    }
}
