/*
 * Builds two shared defaults once, at class load: a y0.x_2 around a SpringSpecProvider of variant
 * 0, and an OverscrollSpring of variant 1.
 */
package app.async;

public abstract class DefaultAnimationSpecs {
    public static final y0.x_2 defaultSpring;
    public static final OverscrollSpring overscrollEasingInstance;

    static {
        SpringSpecProvider springSpecProvider = new SpringSpecProvider(0);
        defaultSpring = new y0.x_2(springSpecProvider);
        overscrollEasingInstance = new OverscrollSpring(1);
    }
}
