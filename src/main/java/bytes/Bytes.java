/*
 * Keeps its own copy of a byte array and compares, hashes and prints instances by content, so two
 * Bytes built from equal arrays are equal.
 */
package bytes;

import java.util.Arrays;

/**
 * An array of bytes.
 */
public final class Bytes {
    /**
     * The underlying data.
     */
    public final byte[] data;

    /**
     * Copies the first size bytes only; a negative size throws from the allocation, and a size
     * above data.length throws from System.arraycopy.
     */
    public Bytes(byte[] data, int size) {
        this.data = new byte[size];
        System.arraycopy(data, 0, this.data, 0, size);
    }

    /**
     * Wraps data in a Bytes, copying data to a new array.
     */
    public static Bytes wrap(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new Bytes(data, data.length);
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Bytes)) return false;
        Bytes bytes = (Bytes) obj;
        return Arrays.equals(bytes.data, data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public final String toString() {
        return "Bytes(" + okio.ByteString.of(data).hex() + ")";
    }

}
