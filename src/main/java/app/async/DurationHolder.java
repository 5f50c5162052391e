/*
 * Mutable holder for one duration value in milliseconds, read and written directly.
 */
package app.async;

public final class DurationHolder {
    public long durationMillis;
}
