/*
 * Array adapter for byte arrays. Each element takes one byte, and newArray returns zero-filled
 * arrays of the requested length.
 */
package pool;

/**
 * Array operations for byte arrays.
 */
public final class ByteArrayPool implements ArrayTypeAdapter<byte[]> {

    @Override
    public int getElementSize() {
        return 1;
    }

    @Override
    public int getLength(byte[] array) {
        return array.length;
    }

    @Override
    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }
}
