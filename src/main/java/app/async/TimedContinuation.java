/*
 * Suspend state for CallbackAdapter.settleFling. timeMillis keeps a local across suspensions.
 * invokeSuspend records the result, sets the sign bit of flags and re-enters settleFling with zero
 * arguments and itself.
 */
package app.async;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimedContinuation extends ContinuationImpl {
    public int flags;
    public final CallbackAdapter adapter;
    public long timeMillis;
    public Object result;

    public TimedContinuation(CallbackAdapter callbackAdapter, ContinuationImpl continuation) {
        super(continuation);
        this.adapter = callbackAdapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.adapter.settleFling(0L, 0L, this);
    }
}
