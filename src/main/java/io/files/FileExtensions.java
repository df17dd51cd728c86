/*
 * Reading lines or text and writing text go to TextFiles, while copying and path resolution go to
 * FileOperations, which this final class also extends. Each method passes its arguments through
 * unchanged and adds no logic of its own.
 */
package io.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Static entry points that forward to {@link TextFiles} and {@link FileOperations}.
 */
public final class FileExtensions extends FileOperations {

    /**
     * Returns a raw List, and the checked FileNotFoundException it declares comes from
     * TextFiles.readLines.
     */
    public static List readLines(File file, Charset charset, int mask, Object marker) throws FileNotFoundException {
        return TextFiles.readLines(file, charset, mask, marker);
    }

    public static String readText(File file, Charset charset, int mask, Object marker) {
        return TextFiles.readText(file, charset, mask, marker);
    }

    public static void writeText(File file, String text, Charset charset) throws IOException {
        TextFiles.writeText(file, text, charset);
    }

    /**
     * Returns whatever File FileOperations.copyTo gives back, with overwrite, size, mask and
     * marker passed as given.
     */
    public static File copyTo(File source, File target, boolean overwrite, int size, int mask, Object marker) throws IOException {
        return FileOperations.copyTo(source, target, overwrite, size, mask, marker);
    }

    public static File resolve(File file, String path) {
        return FileOperations.resolve(file, path);
    }
}
