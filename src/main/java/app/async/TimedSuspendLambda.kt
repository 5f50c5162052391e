/*
 * Each invoke runs a fresh copy built by create with the same captures. The copy sets label to 1
 * before calling capturedBlock, so if the block suspends, the later resume only rethrows a failure
 * or returns Unit. The position from timing.c is converted through s1.b_2 on first entry only.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.async

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda that invokes the captured block with the gesture scope and the
// position of the captured input as an offset.
class TimedSuspendLambda(
    @JvmField val capturedBlock: Function3<Any?, Any?, Any?, Any?>,
    @JvmField val scope: GestureScope,
    @JvmField val timing: g2.w_2,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Holds 0 before the block is called and 1 once it has been entered; a resume with any other
     * value throws IllegalStateException.
     */
    @JvmField var label: Int = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        TimedSuspendLambda(capturedBlock, scope, timing, completion as Continuation<Any?>, kind)
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as TimedSuspendLambda).invokeSuspend(Result.success(Unit))
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                val position = timing.c
                val offset = s1.b_2(position)
                label = 1
                if (capturedBlock(scope, offset, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
