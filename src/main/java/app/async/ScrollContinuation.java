/*
 * Suspend state for GestureHelpers.awaitGesture. layoutState and callback keep its locals across
 * suspensions. invokeSuspend records the result, sets the sign bit of flags and re-enters
 * awaitGesture with null and zero arguments and itself.
 */
package app.async;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class ScrollContinuation extends ContinuationImpl {
    public int flags;
    public g2.l0_2 layoutState;
    public Function1 callback;
    public Object result;

    public ScrollContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return GestureHelpers.awaitGesture(null, 0L, null, this);
    }
}
