/*
 * Suspend state for PointerHelpers.awaitEvent. callback and state keep that function's locals
 * across a suspension. invokeSuspend stores the result, sets the sign bit of flags and re-enters
 * awaitEvent with null arguments and itself.
 */
package app.async;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LayoutContinuation extends ContinuationImpl {
    public g2.o_2 callback;
    public int flags;
    public Object result;
    public g2.l0_2 state;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return PointerHelpers.awaitEvent(null, null, this);
    }

    public LayoutContinuation(Continuation continuation) {
        super(continuation);
    }
}
