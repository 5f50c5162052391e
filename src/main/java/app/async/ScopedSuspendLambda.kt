/*
 * Runs one of six coroutine bodies chosen by kind, each with its own captures stored in the shared
 * slots value, receiver, block, scope and owner. Each invoke runs a copy built by create, so one
 * captured lambda can be started many times without reusing label. Every kind has one suspension
 * point, and label is 0 on first entry and 1 after it; any other label throws. Kinds 1, 2 and 5
 * hold a caught failure until their cleanup has run and then rethrow it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.async

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.zaltevik.cleanmyhouse.features.settings.sync.StateLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ScopedSuspendLambda : SuspendLambda, Function2<CoroutineScope, Continuation<Any?>, Any?> {
    @JvmField val kind: Int
    /**
     * Set to 1 just before each kind's suspending call, so that a resume enters the branch that
     * only checks the result and cleans up.
     */
    @JvmField var label: Int = 0

    // Captured values; which of them are used depends on [kind].
    @JvmField var receiver: Any? = null
    /**
     * Kinds 0, 4 and 5 read the CoroutineScope passed to create from here, and kinds 2 and 3 read
     * their first capture from it. Kinds 1 and 5 also use it to save an object while suspended.
     */
    @JvmField var value: Any? = null
    @JvmField val block: Any?
    @JvmField val scope: Any?
    @JvmField val owner: Any?

    constructor(
        lifecycle: Lifecycle, coroutineScope: CoroutineScope, action: Function2<Any?, Any?, Any?>,
        completion: Continuation<Any?>
    ) : super(2, completion) {
        // In kind 1, scope holds the Lifecycle, owner holds the CoroutineScope handed to the
        // observer, and block holds the action.
        kind = 1
        this.scope = lifecycle
        this.owner = coroutineScope
        this.block = action
    }

    /**
     * In kind 0, receiver is the pointer scope, block is the three-argument action, scope is the
     * callback and owner is the GestureScope.
     */
    constructor(
        pointerScope: g2.b0_2, action: Function3<Any?, Any?, Any?, Any?>, callback: Function1<Any?, Any?>,
        gestureScope: GestureScope, completion: Continuation<Any?>
    ) : super(2, completion) {
        kind = 0
        this.receiver = pointerScope
        this.block = action
        this.scope = callback
        this.owner = gestureScope
    }

    /**
     * Used by kinds 2 and 3: a through e go into value, receiver, block, scope and owner in that
     * order.
     */
    constructor(
        a: Any?, b: Any?, c: Any?, d: Any?, e: Any?, completion: Continuation<Any?>,
        kind: Int
    ) : super(2, completion) {
        this.kind = kind
        this.value = a
        this.receiver = b
        this.block = c
        this.scope = d
        this.owner = e
    }

    /**
     * In kind 4, receiver is the platform scope, scope is the optional callback, block is the
     * session and owner is the client.
     */
    constructor(
        platformScope: n2.p0_2, callback: Function1<Any?, Any?>?, session: q0.b_2, client: q0.q_2,
        completion: Continuation<Any?>
    ) : super(2, completion) {
        kind = 4
        this.receiver = platformScope
        this.scope = callback
        this.block = session
        this.owner = client
    }

    /**
     * In kind 5, block is the host, scope is the action given to the runner and owner is the
     * platform.
     */
    constructor(
        host: y0.p1_2, action: y0.o1_2, platform: n2.v0_2, completion: Continuation<Any?>
    ) : super(2, completion) {
        kind = 5
        this.block = host
        this.scope = action
        this.owner = platform
    }

    /**
     * Kinds 0, 4 and 5 put the passed value into the copy's value slot. Kinds 2 and 3 carry over
     * this.value and drop the passed one, because their bodies read a capture from value. Kind 1
     * does not keep the passed value.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val c = completion as Continuation<Any?>
        return when (kind) {
            0 -> {
                val r = ScopedSuspendLambda(
                    receiver as g2.b0_2,
                    block as Function3<Any?, Any?, Any?, Any?>,
                    scope as Function1<Any?, Any?>,
                    owner as GestureScope,
                    c
                )
                r.value = value
                r
            }
            1 -> {
                ScopedSuspendLambda(scope as Lifecycle, owner as CoroutineScope, block as Function2<Any?, Any?, Any?>, c)
            }
            2 -> ScopedSuspendLambda(this.value, receiver, block, scope, owner, c, 2)
            3 -> ScopedSuspendLambda(this.value, receiver, block, scope, owner, c, 3)
            4 -> {
                val r = ScopedSuspendLambda(
                    receiver as n2.p0_2,
                    scope as Function1<Any?, Any?>?,
                    block as q0.b_2,
                    owner as q0.q_2,
                    c
                )
                r.value = value
                r
            }
            else -> {
                val r = ScopedSuspendLambda(block as y0.p1_2, scope as y0.o1_2, owner as n2.v0_2, c)
                r.value = value
                r
            }
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        // Only the fresh copy runs, so the label and saved slots of this instance stay untouched.
        val r = create(p1, p2) as ScopedSuspendLambda
        // Kind 4 never completes normally, so the caller always sees a suspension.
        return if (kind == 4) {
            r.invokeSuspend(Result.success(Unit))
            COROUTINE_SUSPENDED
        } else r.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any {
        when (kind) {
            0 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val coroutineScope = value as CoroutineScope
                        val pointerScope = receiver as g2.b0_2
                        // The CoroutineScope given to create reaches the gesture block together
                        // with the three captures.
                        val gesture = GestureBlockLambda(
                            coroutineScope,
                            block as Function3<Any?, Any?, Any?, Any?>,
                            scope as Function1<Any?, Any?>,
                            owner as GestureScope,
                            null
                        )
                        label = 1
                        if (handleGestures(pointerScope, gesture, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                val lifecycle = scope as Lifecycle
                val launchedJobRef: Ref.ObjectRef<Any?>
                val observerRef: Ref.ObjectRef<Any?>
                // A failure is held rather than thrown, so the job cancel and observer removal
                // below still run first.
                var failure: Throwable? = null
                if (label == 0) {
                    result.throwOnFailure()
                    // A DESTROYED lifecycle ends the call without registering anything. The cast
                    // requires scope to be a LifecycleRegistry.
                    if ((lifecycle as LifecycleRegistry).currentState == Lifecycle.State.DESTROYED) return Unit
                    launchedJobRef = Ref.ObjectRef()
                    observerRef = Ref.ObjectRef()
                    try {
                        val state = Lifecycle.State.STARTED
                        val coroutineScope = owner as CoroutineScope
                        // Both refs are saved so the resumed branch can read them back and still
                        // cancel the job and remove the observer.
                        this.value = launchedJobRef
                        this.receiver = observerRef
                        label = 1
                        val cont = yd.g_2(1, ra.b_2.s(this))
                        cont.s()
                        val startEvent = Lifecycle.Event.ON_START
                        val cancelEvent = Lifecycle.Event.downFrom(state)
                        val mutex = ge.d_2.a()
                        val observer = androidx.lifecycle.r0_2(
                            startEvent, launchedJobRef, coroutineScope, cancelEvent, cont,
                            mutex, block as Function2<Any?, Any?, Any?>
                        )
                        observerRef.element = observer
                        lifecycle.addObserver(observer)
                        // Any value other than COROUTINE_SUSPENDED goes straight on to the
                        // cleanup.
                        if (cont.r() === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    observerRef = receiver as Ref.ObjectRef<Any?>
                    launchedJobRef = value as Ref.ObjectRef<Any?>
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                (launchedJobRef.element as Job?)?.cancel(null)
                // This is null when the failure came before observerRef was filled, and then no
                // removeObserver call is made.
                val observer = observerRef.element as androidx.lifecycle.y_2?
                if (observer != null) lifecycle.removeObserver(observer)
                if (failure != null) throw failure
                return Unit
            }
            2 -> {
                val textState = value as h0.r0_2
                // A failure on first entry is thrown before the try and skips h0.o0_2.k. Failures
                // from collecting, or from a resume, are held so that call still runs.
                var failure: Throwable? = null
                if (label != 0) {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    result.throwOnFailure()
                    try {
                        val state = receiver as y0.s0_2
                        val flow = y0.h_2.w(StateLambda(state, 1))
                        val collector = androidx.room.e1_2(
                            textState, block as c3.b0_2, scope as s0.w0_2, owner as c3.k_2, 2
                        )
                        label = 1
                        if (flow.collect(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Runs after the collection returns or fails, and before any rethrow.
                h0.o0_2.k(textState)
                if (failure != null) throw failure
                return Unit
            }
            3 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val requester = value as f0.c_2
                        val textValue = receiver as c3.a0_2
                        val delegate = (block as h0.r0_2).a
                        val layoutResult = (scope as h0.m1_2).a
                        val mapping = owner as c3.s_2
                        label = 1
                        val offset = mapping.q(x2.m0_2.e(textValue.b))
                        // The index is clamped to the last position. For example, with length 5 an
                        // offset of 5 uses b(4), and with length 0 and offset 0 a fallback
                        // rectangle is built instead.
                        val rect = if (offset < layoutResult.a.a.o.length) {
                            layoutResult.b(offset)
                        } else if (offset != 0) {
                            layoutResult.b(offset - 1)
                        } else {
                            val size = h0.a1_2.b(delegate.b, delegate.g, delegate.h)
                            // The height comes from the low 32 bits of size. For example,
                            // 0x64_00000020 gives 32.0.
                            s1.c_2(0.0f, 0.0f, 1.0f, (size and 0xffffffffL).toInt().toFloat())
                        }
                        if (requester.a(rect, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            4 -> {
                val session = block as q0.b_2
                val platformScope = receiver as n2.p0_2
                if (label == 0) {
                    result.throwOnFailure()
                    val coroutineScope = value as CoroutineScope
                    // The view handle and the text session are both made from platformScope.n, and
                    // the session also wraps the client taken from owner.
                    val view: View = platformScope.n
                    val viewHandle = q0.n_2(view)
                    val textSession = q0.v_2(platformScope.n, q0.a_2(owner as q0.q_2), viewHandle)
                    // The extra coroutine is launched in the given scope only when p0.e_2.a is
                    // true.
                    if (p0.e_2.a) {
                        yd.w_2.w(coroutineScope, null, null, LaunchedSuspendLambda(session, viewHandle, null, 28), 3)
                    }
                    // The optional callback sees the new text session before it is stored in
                    // session.c.
                    val callback = scope as Function1<Any?, Any?>?
                    callback?.invoke(textSession)
                    session.c = textSession
                    try {
                        label = 1
                        // Whatever platformScope.a returns, this branch reports a suspension.
                        // session.c stays set only while the call is pending.
                        platformScope.a(textSession, this)
                        return COROUTINE_SUSPENDED
                    } catch (e: Throwable) {
                        session.c = null
                        throw e
                    }
                } else {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    try {
                        result.throwOnFailure()
                        // A resume never returns normally: success ends in
                        // KotlinNothingValueException, and every path clears session.c before
                        // rethrowing.
                        throw KotlinNothingValueException()
                    } catch (e: Throwable) {
                        session.c = null
                        throw e
                    }
                }
            }
            else -> {
                val runnerJob: Job
                val applyHandle: c.k0_2
                // Holds errors raised inside the try or by a failed resume, so that applyHandle
                // and the host are released before the rethrow.
                var failure: Throwable? = null
                if (label == 0) {
                    result.throwOnFailure()
                    // runnerJob is derived from the context of the scope passed to create and is
                    // handed to the host through y0.p1_2.z.
                    runnerJob = yd.w_2.p((value as CoroutineScope).coroutineContext)
                    y0.p1_2.z(block as y0.p1_2, runnerJob)
                    val host = block as y0.p1_2
                    applyHandle = k1.r_2.k(HostCallbackLambda(host, 19))
                    val info = (block as y0.p1_2).x
                    // Adds the info to the shared ordered set with a compare-and-set retry loop.
                    do {
                        val stateFlow = y0.p1_2.y
                        var current: Any? = stateFlow.getValue() as b1.b_2
                        var updated = current as e1.b_2
                        val endOfChain = f1.b_2.a
                        val map = updated.p
                        // If info is already present, updated stays identical to current and the
                        // loop ends without writing.
                        if (!map.containsKey(info)) {
                            // Adding to an empty set makes info both first and last, with
                            // endOfChain on both sides.
                            if (updated.isEmpty()) {
                                val links = map.a(info, e1.a_2(endOfChain, endOfChain))
                                updated = e1.b_2(info, info, links)
                            } else {
                                // The old last element gets info as its next link, and info gets
                                // the old last as its previous link. For example, a set whose
                                // first and last element is A becomes first A, last B after adding
                                // B.
                                val last = updated.o
                                val lastLinks = map.get(last)!! as e1.a_2
                                val links = map.a(last, e1.a_2(lastLinks.a, info)).a(info, e1.a_2(last, endOfChain))
                                updated = e1.b_2(updated.n, info, links)
                            }
                        }
                        if (current === updated) break
                        // When stateFlow.h returns false, the loop rereads the value and rebuilds
                        // the update.
                        val nullSymbol = ce.c_2.b
                        if (current == null) current = nullSymbol
                    } while (!stateFlow.h(current, updated))
                    try {
                        // Each y0.u_2 in the host's list has o() called before the runner starts.
                        val list = y0.p1_2.w(block as y0.p1_2)
                        val size = list.size
                        for (i in 0 until size) {
                            (list.get(i) as y0.u_2).o()
                        }
                        val runner = RunnerSuspendLambda(scope as y0.o1_2, owner as n2.v0_2, null, 26)
                        // Saved so the resumed branch can release the same job and handle.
                        this.value = runnerJob
                        this.receiver = applyHandle
                        label = 1
                        if (yd.w_2.i(runner, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    if (label != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    applyHandle = receiver as c.k0_2
                    runnerJob = value as Job
                    try {
                        result.throwOnFailure()
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                applyHandle.e()
                val host = block as y0.p1_2
                synchronized(host.c) {
                    // host.d is cleared only if it still holds this run's job, so a different job
                    // is left in place. host.C() runs either way under the host.c lock.
                    if (host.d === runnerJob) {
                        host.d = null
                    }
                    host.C()
                }
                y0.e_2.b((block as y0.p1_2).x)
                if (failure != null) throw failure
                return Unit
            }
        }
    }

}
