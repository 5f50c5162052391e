/*
 * Keeps the locals of a stateStep call between suspensions. On resume it stores the result value,
 * sets the sign bit of resultLabel and calls stateStep again, passing null and 0 for the first two
 * arguments and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.async

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Generated ContinuationImpl for the `stateStep` suspend function.
class StateSuspendContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var counter: g2.l0_2? = null
    @JvmField var state: kotlin.jvm.internal.w_2? = null
    @JvmField var result: Any? = null
    @JvmField var resultLabel: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.resultLabel = this.resultLabel or Int.MIN_VALUE
        return stateStep(null, 0, this)
    }
}
