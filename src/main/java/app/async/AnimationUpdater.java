/*
 * Frame-step and draw callback that picks its behaviour by variant. Variant 0 advances a
 * FlingAnimator by one frame and passes the change in its value to a callback. Variant 1 draws a
 * shape with a style under a translated and rotated transform. Each constructor fixes the variant,
 * and invoke casts target and callback to the types its branch expects.
 */
package app.async;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AnimationUpdater implements Function1 {
    public final Object callback;
    public final int variant;
    public final float scale;
    public final Object target;

    /**
     * Sets variant 0. The argument passed as invoke's obj must then be a Long frame time.
     */
    public AnimationUpdater(FlingAnimator flingAnimator, float f, Function1 function1) {
        this.variant = 0;
        this.target = flingAnimator;
        this.scale = f;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                FlingAnimator animator = (FlingAnimator) this.target;
                Function1 function1 = (Function1) this.callback;
                long longValue = ((Long) obj).longValue();
                // Long.MIN_VALUE means no frame has been seen yet, so the first frame measures
                // zero elapsed time.
                if (animator.lastFrameTime == Long.MIN_VALUE) {
                    animator.lastFrameTime = longValue;
                }
                float f3 = animator.value;
                w.l_2 current = new w.l_2(f3);
                float f4 = this.scale;
                w.l_2 target = FlingAnimator.targetVector;
                // When scale is zero, l comes from the animation itself instead of from dividing
                // the elapsed frame time by zero.
                long l = f4 == 0.0f ? animator.animation.l(new w.l_2(f3), target, animator.velocity) : qd.a_2.X((longValue - animator.lastFrameTime) / f4);
                float f5 = ((w.l_2) animator.animation.i(l, current, target, animator.velocity)).a;
                animator.velocity = (w.l_2) animator.animation.j(l, current, target, animator.velocity);
                animator.lastFrameTime = longValue;
                // The callback gets the old value minus the new one: a value moving from 10 to 7
                // reports 3.
                float f6 = animator.value - f5;
                animator.value = f5;
                function1.invoke(Float.valueOf(f6));
                break;
            default:
                float f7 = this.scale;
                t1.e_2 shape = (t1.e_2) this.target;
                t1.j_2 style = (t1.j_2) this.callback;
                m2.j0_2 drawScope = (m2.j0_2) obj;
                drawScope.b();
                v1.b_2 canvasScope = drawScope.n;
                m2.k_2 drawContext = canvasScope.o;
                long w = drawContext.w();
                drawContext.n().f();
                // The finally block passes drawContext and w, read before the transform, to
                // r1.y_2.B, so that call runs even if drawing throws.
                try {
                    o.k_2 transform = (o.k_2) drawContext.o_3;
                    transform.x(f7, 0.0f);
                    transform.v(0L, 45.0f);
                    canvasScope.d(shape, style);
                } finally {
                    r1.y_2.B(drawContext, w);
                }
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * Sets variant 1. The argument passed as invoke's obj must then be an m2.j0_2, and scale
     * becomes the x argument of the transform.
     */
    public AnimationUpdater(float f, t1.e_2 e_2Var, t1.j_2 j_2Var) {
        this.variant = 1;
        this.scale = f;
        this.target = e_2Var;
        this.callback = j_2Var;
    }
}
