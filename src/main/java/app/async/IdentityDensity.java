/*
 * j3.c_2 implementation in which a() and N() both return 1, so the float conversions S, L and J
 * leave values unchanged (L(16f) returns 16f). The long and int conversions hand this object to
 * d0_2 helpers, which therefore see factors of 1.
 */
package app.async;

import com.google.android.gms.internal.ads.d0_2;

public final class IdentityDensity implements j3.c_2 {
    @Override
    public final float a() {
        return 1.0f;
    }

    @Override
    public final float N() {
        return 1.0f;
    }

    @Override
    public final int X(float f) {
        return d0_2.b(this, f);
    }

    @Override
    public final float S(float f) {
        return 1.0f * f;
    }

    @Override
    public final float d0(long j) {
        return d0_2.e(j, this);
    }

    @Override
    public final float L(float f) {
        return f / 1.0f;
    }

    @Override
    public final long b0(long j) {
        return d0_2.f(j, this);
    }

    @Override
    public final long q(long j) {
        return d0_2.d(j, this);
    }

    @Override
    public final float x(long j) {
        return d0_2.c(j, this);
    }

    @Override
    public final float J(int i) {
        return i / 1.0f;
    }

    @Override
    public final long F(float f) {
        // Converts through L first, which changes nothing here, then through d0_2.g.
        return d0_2.g(this, L(f));
    }
}
