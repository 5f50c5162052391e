/*
 * Immutable wheel-scroll delta made of a packed long value, a time in milliseconds and an
 * apply-immediately flag. merge folds another delta into this one, and equality and hashing treat
 * value through s1.b_2 helpers.
 */
package app.async;

public final class MouseWheelScrollDelta {
    public final boolean shouldApplyImmediately;
    public final long timeMillis;
    public final long value;

    public MouseWheelScrollDelta(long value, long timeMillis, boolean shouldApplyImmediately) {
        this.value = value;
        this.timeMillis = timeMillis;
        this.shouldApplyImmediately = shouldApplyImmediately;
    }

    /**
     * Combines the two values with s1.b_2.f and keeps the later time (100 and 120 give 120). Only
     * this delta's flag survives; the other delta's flag is dropped.
     */
    public final MouseWheelScrollDelta merge(MouseWheelScrollDelta mouseWheelScrollDelta) {
        return new MouseWheelScrollDelta(s1.b_2.f(this.value, mouseWheelScrollDelta.value), Math.max(this.timeMillis, mouseWheelScrollDelta.timeMillis), this.shouldApplyImmediately);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MouseWheelScrollDelta)) {
            return false;
        }
        MouseWheelScrollDelta mouseWheelScrollDelta = (MouseWheelScrollDelta) obj;
        // value is compared with s1.b_2.b rather than ==, in line with hashCode hashing it through
        // s1.b_2.d, so equal deltas hash alike.
        return s1.b_2.b(this.value, mouseWheelScrollDelta.value) && this.timeMillis == mouseWheelScrollDelta.timeMillis && this.shouldApplyImmediately == mouseWheelScrollDelta.shouldApplyImmediately;
    }

    @Override
    public final int hashCode() {
        int d = s1.b_2.d(this.value) * 31;
        long j = this.timeMillis;
        // Uses the usual 31-multiplier combination. 1231 and 1237 are the hash codes Boolean uses
        // for true and false.
        return ((d + ((int) (j ^ (j >>> 32)))) * 31) + (this.shouldApplyImmediately ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        return "MouseWheelScrollDelta(value=" + s1.b_2.h(this.value) + ", timeMillis=" + this.timeMillis
                + ", shouldApplyImmediately=" + this.shouldApplyImmediately + ")";
    }
}
