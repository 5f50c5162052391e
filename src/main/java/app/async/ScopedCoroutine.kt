/*
 * Runs one of several coroutine bodies as a suspend lambda over a CoroutineScope, choosing the
 * body by the label fixed at construction. A launch site builds an instance that holds in middle
 * the object its body needs. invoke then calls create to get a fresh copy with state 0 and starts
 * that copy by calling invokeSuspend directly. Each body reads state to tell a first start (0)
 * from a resume after one of its suspension points (1 or 2). It stores the next resume point
 * before every suspending call and passes COROUTINE_SUSPENDED back up when that call suspends.
 * Labels 0 and 12 loop once per frame, and labels 10 and 12 never report normal completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.async

import adapters.FrameCallbackAdapter
import androidx.lifecycle.u_2
import androidx.room.e1_2
import androidx.room.l1_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import cache.CacheOwner
import callbacks.FrameCallback
import channel.ReceiveQueue
import collector.NoOpCollector
import delegates.Delegate
import app.db.dispatch.EmptyValue
import flow.EventFlow
import flow.FlowOps
import flow.SourceFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.v_2
import kotlinx.coroutines.CoroutineScope
import observers.Callback
import pointer.PointerModifierNode
import producer.ProducerHolder
import runtime.Frames
import scope.CoroutineSupport
import scope.Worker
import store.Snapshot
import support.SessionSupport
import ui.Controller
import ui.Coordinator
import ui.FrameTargetImpl
import ui.Session
import ui.StateHolder

/**
 * Suspend lambda shared by several launch sites; [label] selects the body run by [invokeSuspend].
 */
class ScopedCoroutine private constructor(
    arity: Int,
    val label: Int,
    var middle: Any?,
    continuation: Continuation<Any?>?
) : SuspendLambda(arity, continuation),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /** Resume point of the running body. */
    var state: Int = 0

    /**
     * Builds a label 0 instance with no captured object; create later stores the scope passed to
     * invoke as middle.
     */
    constructor(arity: Int, continuation: Continuation<Any?>?)
            : this(arity, 0, null, continuation)
    /**
     * Arity is fixed at 2, matching the scope and continuation parameters of invoke.
     */
    constructor(middle: Any?, continuation: Continuation<Any?>?, label: Int)
            : this(2, label, middle, continuation)
    /**
     * Builds a label 8 instance; body 8 calls the block with this coroutine as its continuation.
     */
    constructor(block: Function1<Continuation<Any?>, Any?>, continuation: Continuation<Any?>?)
            : this(2, 8, block, continuation)

    /**
     * Returns a new instance with state 0, so each invoke starts its body from the top. Only label
     * 0 replaces middle with value, which is the CoroutineScope given to invoke; every other label
     * carries its captured middle over. For example, a label 3 instance holding a SourceFlow keeps
     * that flow whatever scope is passed.
     */
    override fun create(value: Any?, continuation: Continuation<*>)
    : Continuation<Unit> = ScopedCoroutine(
        2,
        label,
        when (label) {
            0 -> value
            else -> middle
        },
        continuation as Continuation<Any?>,
    ) as Continuation<Unit>

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>)
    : Any? {
        // Runs the fresh copy, not this instance, so this one keeps state 0 and can be invoked
        // again.
        val coroutine = create(p1, p2) as ScopedCoroutine
        if (label == 12) {
            // This body never completes on its own, so the caller is always told it suspended.
            coroutine.invokeSuspend(Result.success(Unit))
            return COROUTINE_SUSPENDED
        }
        return coroutine.invokeSuspend(Result.success(Unit))
    }

    /**
     * Every body follows one pattern: result.getOrThrow() rethrows a failure delivered on resume
     * or at start, and any state value the body never sets throws IllegalStateException.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? = when (label) {
        0 -> {
            val scope: CoroutineScope
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                scope = middle as CoroutineScope
                result.getOrThrow()
            } else {
                result.getOrThrow()
                scope = middle as CoroutineScope
            }
            // Loops once per frame until the scope's context is no longer active, then returns
            // Unit; each pass waits on the frame clock found in this coroutine's context.
            while (CoroutineSupport.isActive(scope.coroutineContext)) {
                val onFrame = FrameCallback(26)
                // Saving the scope before suspending lets the resume branch at state 1 read it
                // back from middle.
                middle = scope
                state = 1
                if (Frames.frameClockOf(context).withFrame(onFrame, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            Unit
        }
        1 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                // The branch's value is whatever runInScope returns, so COROUTINE_SUSPENDED passes
                // straight up; on resume, the resumed value becomes the body's result.
                val channel = (middle as ChannelHolder).channel as ReceiveQueue
                state = 1
                CoroutineSupport.runInScope(
                    ChannelDrain(
                        channel,
                        null,
                        0,
                    ),
                    this,
                )
            }
        }
        2 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val l = middle as l1_2
                state = 1
                if (l.f(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            Unit
        }
        3 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val f = middle as SourceFlow
                state = 1
                // Collects the flow and drops every element through the shared no-op collector;
                // the body ends with Unit once the flow completes.
                if (f.collect(NoOpCollector.instance, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            Unit
        }
        4 -> {
            // The node is read before the state check, so both a first run and a resume have it. A
            // resume accepts state 1 or 2, while a first run stores 2.
            val i = middle as PointerModifierNode
            val st = state
            if (st != 0) {
                if (st != 1 && st != 2) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val handler = i.eventHandler
                state = 2
                if (handler.invoke(i, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            Unit
        }
        5 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val c = middle as ConstraintTrackingWorker
                state = 1
                // As in label 1, the value of this call is the body's result, COROUTINE_SUSPENDED
                // included.
                ConstraintTrackingWorker.b(c, this)
            }
        }
        6 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val r = middle as Delegate
                state = 1
                if (CoroutineSupport.runInScope(
                        u_2(
                            r,
                            null,
                            1,
                        ),
                        this,
                    ) === COROUTINE_SUSPENDED
                ) {
                    return COROUTINE_SUSPENDED
                }
            }
            Unit
        }
        7 -> {
            val st = state
            val value: Any?
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                value = result.getOrThrow()
            } else {
                result.getOrThrow()
                // Only the first value of the settings data store flow is taken.
                val data = (middle as CacheOwner).settings.dataStore.data
                state = 1
                value = FlowOps.firstOrNull(data, this)
                if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            // A null first value gives EmptyValue.instance instead of a map.
            val snapshot = value as Snapshot?
            if (snapshot != null) snapshot.toMap() else EmptyValue.instance
        }
        8 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                // The cast is unchecked; this body only forwards this coroutine to the block as
                // its continuation.
                val f = middle as Function1<Continuation<Any?>, Any?>
                state = 1
                if (f.invoke(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            Unit
        }
        9 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val i = (middle as ProducerHolder).producer
                state = 1
                // The value of produce is the body's result, so a suspension passes straight up.
                i.produce(this)
            }
        }
        10 -> {
            val st = state
            if (st != 0) {
                // On resume the body ends with Unit and ignores the resumed value.
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
                Unit
            } else {
                result.getOrThrow()
                val firstRef = v_2()
                val secondRef = v_2()
                val thirdRef = v_2()
                val stateHt = middle as StateHolder
                val events = stateHt.interactions.events
                val collector = e1_2(firstRef, secondRef, thirdRef, stateHt, 3)
                state = 1
                EventFlow.collectEvents(events, collector, this)
                // Collecting the events never finishes normally.
                COROUTINE_SUSPENDED
            }
        }
        11 -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                val s = middle as Session
                state = 1
                // Runs the session with a null second argument and ends with Unit once it
                // finishes.
                if (SessionSupport.runSession(s, null, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            Unit
        }
        12 -> {
            val c = middle as Controller
            val st = state
            // The labelled block handles entry. A resume at state 2 first finishes the interrupted
            // frame by calling onFrame on the target. Both that case and a fresh start then await
            // the next signal before entering the loop. A resume at state 1 skips straight to the
            // loop.
            run afterResume@{
                if (st != 0) {
                    if (st == 1) {
                        result.getOrThrow()
                        return@afterResume
                    }
                    if (st != 2) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    result.getOrThrow()
                    val target = c.target
                    // The target is read again here and skipped when null; the cast requires it to
                    // be a FrameTargetImpl.
                    if (target != null) (target as FrameTargetImpl).onFrame()
                } else {
                    result.getOrThrow()
                }
                val signals = c.signals
                if (signals != null) {
                    state = 1
                    if (signals.awaitNext(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            // Each pass waits for a frame and runs onFrame only while a target is set, then waits
            // for a signal when signals exist. The loop is left only by break on a suspension, so
            // this body always reports COROUTINE_SUSPENDED.
            while (true) {
                if (c.target != null) {
                    val onFrame = FrameCallback(26)
                    // State 2 makes a resume from withFrame go through the onFrame call in the
                    // entry block.
                    state = 2
                    if (Frames.frameClockOf(context)
                            .withFrame(FrameCallbackAdapter(1, onFrame), this) === COROUTINE_SUSPENDED
                    ) {
                        break
                    }
                    val target = c.target
                    if (target != null) (target as FrameTargetImpl).onFrame()
                }
                val signals = c.signals
                if (signals != null) {
                    // State 1 makes a resume from awaitNext skip the entry block's work and
                    // re-enter the loop.
                    state = 1
                    if (signals.awaitNext(this) === COROUTINE_SUSPENDED) break
                }
            }
            COROUTINE_SUSPENDED
        }
        13 -> {
            val c = middle as Coordinator
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                // Watches changes through Frames.observe with a callback bound to the coordinator
                // and collects them with an Action on the same coordinator; the body ends with
                // Unit when collection completes.
                val changes = Frames.observe(Callback(c, 10))
                val action = Action(
                    c,
                    null,
                    25,
                )
                state = 1
                if (FlowOps.collectWith(changes, action, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            Unit
        }
        else -> {
            val st = state
            if (st != 0) {
                if (st != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                result.getOrThrow()
            } else {
                result.getOrThrow()
                // Every label outside 0 to 13 lands here and treats middle as a Worker; the value
                // of awaitCompletion is the body's result.
                val worker = middle as Worker
                state = 1
                worker.awaitCompletion(this)
            }
        }
    }
}
