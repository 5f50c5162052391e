/*
 * Keeps the locals of a decay call between suspensions. On resume it stores the result value, sets
 * the sign bit of resultLabel and calls decay again, passing null and 0 for the first two
 * arguments and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.async

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

// Generated ContinuationImpl for the `decay` suspend function.
class DecaySuspendContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField var velocity: ScrollHandler? = null
    @JvmField var target: Ref.FloatRef? = null
    @JvmField var result: Any? = null
    @JvmField var resultLabel: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.resultLabel = this.resultLabel or Int.MIN_VALUE
        return decay(null, 0, this)
    }
}
