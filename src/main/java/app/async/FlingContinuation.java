/*
 * Suspend state for FlingAnimator.animate. callback, startValue and ref keep animate's locals
 * across suspensions. invokeSuspend stores the result, sets the sign bit of flags and calls
 * animate again with null arguments and itself.
 */
package app.async;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

public final class FlingContinuation extends ContinuationImpl {
    public Function0 callback;
    public int flags;
    public final FlingAnimator animator;
    public float startValue;
    public Object result;
    public ad.c_2 ref;

    public FlingContinuation(FlingAnimator flingAnimator, ContinuationImpl continuation) {
        super(continuation);
        this.animator = flingAnimator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so animate reads its state from this object and not
        // from the null arguments.
        this.flags |= Integer.MIN_VALUE;
        return this.animator.animate(null, null, this);
    }
}
