/*
 * Singleton of shared spring defaults. defaultSpec is a spring with no bounce and medium
 * stiffness, and overscrollEasing is OverscrollSpring variant 0. Both are reached through
 * SpringEasing.defaults.
 */
package app.async;

import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.Spring;
import androidx.compose.animation.core.SpringSpec;

public final class SpringDefaults {
    public static final SpringDefaults INSTANCE = new SpringDefaults();
    public static final SpringSpec defaultSpec = AnimationSpecKt.spring(Spring.DampingRatioNoBouncy, Spring.StiffnessMedium, null);
    public static final OverscrollSpring overscrollEasing = new OverscrollSpring(0);
}
