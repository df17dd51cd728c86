/*
 * Guesses a file's type from its leading bytes. The first bytes are read, turned into a lowercase
 * hex string and matched by prefix against a static table that maps hex signatures to extensions.
 * The table is filled once during class initialisation. The isGif, isImage and isVideo helpers
 * only compare the detected extension with fixed sets of names. Every lookup opens and reads the
 * file, and an unreadable or unmatched file yields null, which all the boolean helpers treat as
 * false.
 */
package app.util2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileTypes {

    /**
     * Keys are hex strings of 20, 16 or 8 digits in mixed case; lookup lowercases both sides, so
     * the case of a key does not matter.
     */
    public static final Map<String, String> signatureToExtension = new HashMap<>();

    static {
        // Runs once when the class is first used, so detectFileType never sees an empty table;
        // calling registerSignatures again only overwrites entries with the same values.
        registerSignatures();
    }

    /**
     * Encodes each byte as two lowercase hex digits, masking with 0xFF so negative bytes map to
     * 0..255; for example the bytes {-1, 10} become "ff0a". Null or empty input returns null
     * rather than an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (byte b : bytes) {
            int val = b & 0xFF;
            String hex = Integer.toHexString(val);
            // Integer.toHexString drops leading zeros, so values below 16 get a 0 prepended to
            // keep every byte two characters wide.
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }


    /**
     * Some keys share their first six hex digits but map to different extensions (for example the
     * three starting 504b03), which matters because detectFileType compares only that much.
     */
    public static void registerSignatures() {

        // IMAGES

        signatureToExtension.put("ffd8ffe000104a464946", "jpg");
        signatureToExtension.put("89504e470d0a1a0a0000", "png");
        signatureToExtension.put("47494638396126026f01", "gif");
        signatureToExtension.put("49492a00227105008037", "tif");
        signatureToExtension.put("424d228c010000000000", "bmp");
        signatureToExtension.put("424d8240090000000000", "bmp");
        signatureToExtension.put("424d8e1b030000000000", "bmp");
        signatureToExtension.put("41433130313500000000", "dwg");

        signatureToExtension.put("3c21444f435459504520", "html");
        signatureToExtension.put("3c21646f637479706520", "htm");
        signatureToExtension.put("48544d4c207b0d0a0942", "css");
        signatureToExtension.put("696b2e71623d696b2e71", "js");
        signatureToExtension.put("7b5c727466315c616e73", "rtf");
        signatureToExtension.put("38425053000100000000", "psd");
        signatureToExtension.put("46726f6d3a203d3f6762", "eml");
        signatureToExtension.put("d0cf11e0a1b11ae10000", "doc");
        signatureToExtension.put("5374616E64617264204A", "mdb");
        signatureToExtension.put("252150532D41646F6265", "ps");
        signatureToExtension.put("255044462d312e360d25", "pdf");
        signatureToExtension.put("2e524d46000000120001", "rmvb");
        signatureToExtension.put("464c5601050000000900", "flv");
        signatureToExtension.put("00000020667479706973", "mp4");
        signatureToExtension.put("49443303000000000f76", "mp3");
        signatureToExtension.put("000001ba210001000180", "mpg");
        signatureToExtension.put("3026b2758e66cf11a6d9", "wmv");
        signatureToExtension.put("524946464694c9015741", "wav");
        signatureToExtension.put("52494646d07d60074156", "avi");
        signatureToExtension.put("4d546864000000060001", "mid");
        signatureToExtension.put("504b0304140000000800", "zip");
        signatureToExtension.put("526172211a0700cf9073", "rar");
        signatureToExtension.put("235468697320636f6e66", "ini");
        signatureToExtension.put("504b03040a0000000000", "jar");
        signatureToExtension.put("4d5a9000030000000400", "exe");
        signatureToExtension.put("3c25402070616765206c", "jsp");
        signatureToExtension.put("4d616e69666573742d56", "mf");
        signatureToExtension.put("3c3f786d6c2076657273", "xml");
        signatureToExtension.put("efbbbf2f2a0d0a53514c", "sql");
        signatureToExtension.put("7061636b616765207765", "java");
        signatureToExtension.put("406563686f206f66660d", "bat");
        signatureToExtension.put("1f8b0800000000000000", "gz");
        signatureToExtension.put("6c6f67346a2e726f6f74", "properties");
        signatureToExtension.put("cafebabe0000002e0041", "class");
        signatureToExtension.put("49545346030000006000", "chm");
        signatureToExtension.put("04000000010000001300", "mxp");
        signatureToExtension.put("504b0304140006000800", "docx");
        signatureToExtension.put("6431303a637265617465", "torrent");

        signatureToExtension.put("494d4b48010100000200", "264");

        // QuickTime (.mov)
        signatureToExtension.put("6D6F6F76", "mov");

        // WordPerfect (.wpd)
        signatureToExtension.put("FF575043", "wpd");

        // Outlook Express (.dbx)
        signatureToExtension.put("CFAD12FEC5FD746F", "dbx");

        // Outlook (.pst)
        signatureToExtension.put("2142444E", "pst");

        // Quicken (.qdf)
        signatureToExtension.put("AC9EBD8F", "qdf");

        // Windows Password (.pwl)
        signatureToExtension.put("E3828596", "pwl");

        // Real Audio
        signatureToExtension.put("2E7261FD", "ram");
    }


    public static String detectFileType(File file) {

        String retName = null;
        FileInputStream is = null;
        String value = null;
        try {
            is = new FileInputStream(file);
            // only the first three bytes are compared, as a prefix of the signatures
            byte[] b = new byte[3];
            // A file shorter than three bytes leaves the unread slots at their default zero, and
            // those zeros are still encoded, so a two-byte file is matched as its two bytes
            // followed by 00.
            is.read(b, 0, b.length);
            value = bytesToHex(b);
            Set<String> keys = signatureToExtension.keySet();
            for (String key : keys) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // The prefix test runs both ways, but value is always six hex digits and every key
                // has at least eight, so in practice a key matches when it begins with the file's
                // first three bytes. The first such key in HashMap iteration wins, so among keys
                // sharing a prefix the chosen extension depends on that unspecified order.
                if (key.toLowerCase().startsWith(value.toLowerCase()) ||
                        value.toLowerCase().startsWith(key.toLowerCase())) {
                    retName = signatureToExtension.get(key);
                    break;
                }
            }
            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return retName;
    }


    /**
     * new File throws NullPointerException for a null path before detectFileType's try block is
     * reached, so that case propagates to the caller.
     */
    public static String detectFileTypeByPath(String filePath) {
        return detectFileType(new File(filePath));
    }


    public static boolean isGif(String filePath) {
        return TextUtils.equals(detectFileTypeByPath(filePath), "gif");
    }


    public static boolean isImage(String filePath) {
        String extension = detectFileTypeByPath(filePath);
        return TextUtils.equals(extension, "jpg") || TextUtils.equals(extension, "jpeg") ||
                TextUtils.equals(extension, "png") || TextUtils.equals(extension, "gif") ||
                TextUtils.equals(extension, "tif") || TextUtils.equals(extension, "bmp");
    }


    public static boolean isVideo(String filePath) {
        String extension = detectFileTypeByPath(filePath);
        return TextUtils.equals(extension, "rmvb") || TextUtils.equals(extension, "flv") ||
                TextUtils.equals(extension, "mp4") || TextUtils.equals(extension, "mpg") ||
                TextUtils.equals(extension, "mpeg") || TextUtils.equals(extension, "mov") ||
                TextUtils.equals(extension, "3gp") || TextUtils.equals(extension, "webm") ||
                TextUtils.equals(extension, "wmv") || TextUtils.equals(extension, "avi");
    }
}
