package app.async;

/**
 * Shared singleton that holds the default spec and the variant-0 overscroll easing.
 */
public final class SpringDefaults {
    public static final SpringDefaults INSTANCE = new SpringDefaults();
    public static final w.r0_2 defaultSpec = w.d_2.i(0.0f, 0.0f, null, 7);
    public static final OverscrollSpring overscrollEasing = new OverscrollSpring(0);
}
