/*
 * Copies the bundled "theme" asset tree into MyApp.themeDir, recursing into asset directories.
 * Existing files are left in place, except an outdated "main". copyAssetDir is the recursive
 * worker, copyStreamAndClose does each file copy, and needsMainThemeUpdate compares bundled and
 * local main versions. Failures are printed and skipped instead of thrown.
 */
package app.theme.helper;

import android.content.Context;
import android.text.TextUtils;

import app.common.AssetUtils;

import com.calvofen.call.screen.color.phone.themes.MyApp;
import com.calvofen.call.screen.color.phone.themes.bean.DataBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThemeAssetCopier {
    public static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and closes both streams once input is exhausted. If a read or
     * write throws, closing is left to the caller.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                inputStream.close();
                outputStream.close();
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Ensures both streams are closed even when the copy throws; the close helpers swallow their
     * own exceptions.
     */
    public static void copyStreamAndClose(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            copyStream(inputStream, outputStream);
        } finally {
            closeInputStream(inputStream);
            closeOutputStream(outputStream);
        }
    }

    public static void copyThemeAssets(Context context) {
        copyAssetDir(context, null, null);
    }

    public static void copyAssetDir(Context context, String assetPath, String targetDir) {
        // An empty asset path marks the top-level call. It targets MyApp.themeDir, creates it if
        // needed, stops silently if that fails, then lists the "theme" asset folder.
        if (TextUtils.isEmpty(assetPath)) {
            targetDir = MyApp.themeDir;
            File dir = new File(targetDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            assetPath = "theme";
        }
        try {
            for (String name : context.getAssets().list(assetPath)) {
                String childAsset = assetPath + "/" + name;
                String childTarget = targetDir + "/" + name;
                boolean isMain = TextUtils.equals(name, "main");
                File target = new File(childTarget);
                // An entry is copied when its target is missing, when the target is a directory
                // (so the recursion below runs into it), or when it is main and the bundled
                // version is newer.
                if (!target.exists() || target.isDirectory() || (isMain && needsMainThemeUpdate(context))) {
                    InputStream inputStream = null;
                    try {
                        // Opening a directory asset, or writing over a directory, throws
                        // IOException. For an asset that lists entries, that exception is what
                        // leads to the recursion below.
                        inputStream = context.getAssets().open(childAsset);
                        copyStreamAndClose(inputStream, new FileOutputStream(childTarget));
                    } catch (IOException e) {
                        closeInputStream(inputStream);
                        // A file asset that failed to copy: its partial file goes, so a later run
                        // copies it again.
                        if (context.getAssets().list(childAsset).length == 0) {
                            target.delete();
                            continue;
                        }
                        // The asset is a directory: create it and copy its contents
                        new File(childTarget).mkdirs();
                        copyAssetDir(context, childAsset, childTarget);
                    }
                }
            }
        } catch (Exception e2) {
            // A failure listing this level abandons only this level's remaining entries. An outer
            // call catches nothing from here and continues with its next entry.
            e2.printStackTrace();
        }
    }

    public static boolean needsMainThemeUpdate(Context context) {
        try {
            DataBean parseFromLocalJson = DataBean.parseFromLocalJson();
            // Compares the version of the bundled theme/main with the locally parsed copy. For
            // example, bundled 5 against local 4 returns true, and equal versions return false.
            // Any read or parse failure returns false, so the file is kept.
            return DataBean.parseFromJson(AssetUtils.readStreamText(context.getAssets().open("theme/main"))).version > parseFromLocalJson.version;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
