/*
 * Immutable pair of a long timestamp and a boolean flag, both fixed in the constructor.
 */
package app.async;

public final class TimestampedFlag {
    public final boolean flag;
    public final long timestamp;

    public TimestampedFlag(long timestamp, boolean flag) {
        this.timestamp = timestamp;
        this.flag = flag;
    }
}
