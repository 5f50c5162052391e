/*
 * SpringEasing whose computeDelta rule depends on variant, while getSpec always returns
 * SpringDefaults.defaultSpec.
 */
package app.async;

public final class OverscrollSpring implements SpringEasing {
    public final int variant;

    public OverscrollSpring(int i) {
        this.variant = i;
    }

    @Override
    public final float computeDelta(float f, float f2, float f3) {
        switch (this.variant) {
            // Returns 0 while f2+f stays on f3's side for f's sign. Otherwise it returns f or the
            // overshoot f4−f3, whichever is smaller in size. For f=5, f2=8, f3=10: f4 is 13, the
            // overshoot is 3, and the result is 3.
            case 0:
                defaults.getClass();
                float f4 = f2 + f;
                if ((f >= 0.0f && f4 <= f3) || (f < 0.0f && f4 > f3)) {
                    return 0.0f;
                }
                float abs = Math.abs(f);
                float f5 = f4 - f3;
                return abs < Math.abs(f5) ? f : f5;
            default:
                // With f=1, f2=2, f3=10: abs2 is 2 and max is 3. Since 7<2 fails, max is
                // subtracted, giving −2.
                float abs2 = Math.abs((f2 + f) - f);
                float max = 0.3f * f3 - 0.0f * abs2;
                return f - ((abs2 <= f3) && f3 - max < abs2 ? f3 - abs2 : max);
        }
    }

    @Override
    public final androidx.compose.animation.core.SpringSpec getSpec() {
        switch (this.variant) {
            default:
                defaults.getClass();
                return SpringDefaults.defaultSpec;
        }
    }
}
