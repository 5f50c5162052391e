/*
 * Suspend state for ScrollNode.launchUpdate: on resume it stores the result, sets the sign bit of
 * flags and re-enters launchUpdate with itself.
 */
package app.async;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationWrapper extends ContinuationImpl {
    public int flags;
    public final ScrollNode node;
    public Object result;

    public ContinuationWrapper(ScrollNode scrollNode, ContinuationImpl continuation) {
        super(continuation);
        this.node = scrollNode;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The set sign bit tells launchUpdate that this is a resumption and not a fresh call.
        this.flags |= Integer.MIN_VALUE;
        return ScrollNode.launchUpdate(this.node, this);
    }
}
