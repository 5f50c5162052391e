/*
 * Contract for easing objects: computeDelta maps three floats to one, and getSpec supplies a
 * SpringSpec.
 */
package app.async;

public interface SpringEasing {
    public static final SpringDefaults defaults = SpringDefaults.INSTANCE;

    float computeDelta(float f, float f2, float f3);

    androidx.compose.animation.core.SpringSpec getSpec();
}
