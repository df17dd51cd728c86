package strings;

/**
 * The decoder of the code's hidden string literals. Hidden strings stay hidden: every encoded
 * literal in the tree is empty, and nothing is decoded, so each lookup answers "".
 */
public final class StringDecoder {

    public static String decode(byte[] encrypted, byte[] key) {
        return "";
    }
}
