/*
 * Wraps three captured values as a two-argument function whose body is chosen by kind. Kind 0 runs
 * one scroll step: it turns the float argument into a delta measured against what has already been
 * consumed, dispatches it and adds the consumed part back into the shared FloatRef. Kind 1
 * forwards the captures and the first argument to h0.o0_2.e. Any other kind reads bit flags from
 * the second argument and then either skips through composerImpl.R() or opens a group with Y(),
 * binds values, runs the content and closes the group with q(true).
 */
@file:Suppress("UNCHECKED_CAST")

package app.async

import kotlin.jvm.internal.Ref

class ComposableLambdaHolder : Function2<Any?, Any?, Any?> {
    /**
     * kind selects both how first, second and third are cast and which branch of invoke runs.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    // Always builds the kind 1 variant; the int argument is not used.
    constructor(first: m1.q_2, second: s0.w0_2, third: g1.g_2, kind: Int) {
        this.kind = 1
        this.first = first
        this.second = second
        this.third = third
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val offsetRef = first as Ref.FloatRef
                val handler = second as ScrollHandler
                val handlerScope = third as ScrollHandlerScope
                val floatValue = p1 as Float
                // p1 is a running total, and subtracting offsetRef.element leaves only the part
                // not yet consumed. For example, p1 = 10 and element = 4 give 6; if adjustDelta
                // leaves it unchanged and all of it is consumed, element becomes 10, and the same
                // p1 next time yields 0.
                val offset = handler.toOffset(handler.adjustDelta(floatValue - offsetRef.element))
                val target = handlerScope.handler
                // The result of dispatchScroll goes back through toDelta and adjustDelta, so the
                // amount added to offsetRef has passed through the same adjustDelta as the
                // request.
                val consumed = handler.adjustDelta(handler.toDelta(target.dispatchScroll(target.scrollScope, offset, 1)))
                offsetRef.element += consumed
            }
            1 -> {
                val modifier = first as m1.q_2
                val state = second as s0.w0_2
                val content = third as g1.g_2
                val composer = p1 as y0.k_2
                h0.o0_2.e(modifier, state, content, composer, y0.h_2.y(385))
            }
            else -> {
                val modifier = first as m1.q_2
                val state = second as y0.s0_2
                val content = third as g1.g_2
                val composer = p1 as y0.k_2
                val changed = p2 as Int
                // These are the low two bits of changed. For example, changed = 2 gives dirty
                // false and force 0, while changed = 3 gives dirty true and force 1.
                val dirty = (changed and 3) != 2
                val force = changed and 1
                val composerImpl = composer as y0.o_2
                // When O returns false, the whole body is skipped and only composerImpl.R() is
                // called.
                if (composerImpl.O(force, dirty)) {
                    var remembered = composerImpl.L()
                    // A StateUpdateLambda is only built when L() returns y0.j_2.a, and it is then
                    // handed to f0; otherwise the value from L() is used as it is.
                    if (remembered === y0.j_2.a) {
                        remembered = StateUpdateLambda(state, 5)
                        composerImpl.f0(remembered)
                    }
                    val updatedModifier = k2.v_2.j(modifier, remembered as (Any?) -> Unit)
                    val measurePolicy = d0.i.d(m1.c_2.n, true)
                    val keyHash = composerImpl.R
                    // This folds the upper 32 bits into the lower ones. For example, a Long
                    // keyHash of 0x1_00000002 gives 1 xor 2 = 3.
                    val hash = (keyHash xor (keyHash ushr 32)).toInt()
                    val locals = composerImpl.l()
                    val materialized = m1.a_2.c(updatedModifier, composerImpl)
                    val factory = m2.e_2.b
                    // Y() must come before the k/i0 choice and the value bindings, and q(true)
                    // runs only after content. Q decides whether the factory is passed to k or i0
                    // is called.
                    composerImpl.Y()
                    if (composerImpl.Q) {
                        composerImpl.k(factory)
                    } else {
                        composerImpl.i0()
                    }
                    y0.h_2.v(measurePolicy, m2.e_2.e, composerImpl)
                    y0.h_2.v(locals, m2.e_2.d, composerImpl)
                    y0.h_2.p(composerImpl, hash, m2.e_2.f)
                    y0.h_2.t(composerImpl, m2.e_2.g)
                    y0.h_2.v(materialized, m2.e_2.c, composerImpl)
                    content.invoke(composerImpl, 0)
                    composerImpl.q(true)
                } else {
                    composerImpl.R()
                }
                return Unit
            }
        }
        return Unit
    }
}
