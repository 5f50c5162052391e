/*
 * Runs one of two suspending bodies chosen by kind, with the same fields holding different
 * arguments for each. Kind 0 computes a scroll delta and starts an animation, and kind 1 sends a
 * text request and applies the returned selection to an editor. invoke() makes a fresh copy
 * through create() and runs invokeSuspend(Unit) on it, so the instance that was built acts as a
 * template. label drives the resume state machine: 0 is the first run, 1 is a resume after
 * suspension, and any other value throws.
 */
package app.async

import coroutinesupport.SuspendBlock
import jobs.TaskHandle
import jobs.TaskLauncher
import jobs.TaskScope
import mapping.OffsetMap
import results.Outcomes
import textinput.EditorState
import textinput.InputSession
import textinput.TextRequest
import textrange.RangeFactory
import textrange.SelectionRange
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * For kind 0 first is the result holder, second the node, third the spring spec and fourth the
 * task handle, with input set by create; for kind 1 input is the session, first the text, second
 * the previous selection, third the editor and fourth the offset map.
 */
class SuspendingTask private constructor(
    @JvmField val kind: Int,
    @JvmField var input: Any?,
    @JvmField val first: Any?,
    @JvmField val savedLong: Long,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    completion: Continuation<Any?>?
) : SuspendBlock(2, completion), (Any?, Any?) -> Any? {

    /**
     * Leaves input null; create() fills it with the receiver before the body runs.
     */
    constructor(
        first: ResultHolder,
        second: ContentNode,
        third: SpringEasing,
        savedLong: Long,
        fourth: TaskHandle,
        completion: Continuation<Any?>?
    ) : this(0, null, first, savedLong, second, third, fourth, completion)

    constructor(
        input: InputSession,
        first: String,
        savedLong: Long,
        second: SelectionRange?,
        third: EditorState,
        fourth: OffsetMap,
        completion: Continuation<Any?>?
    ) : this(1, input, first, savedLong, second, third, fourth, completion)

    @JvmField
    var label: Int = 0

    /**
     * Kind 0 stores the given value as input in the copy; kind 1 ignores the value and keeps its
     * own session.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return when (kind) {
            0 -> {
                val holder = first as ResultHolder
                val node = second as ContentNode
                val spec = third as SpringEasing
                val handle = fourth as TaskHandle
                val k = SuspendingTask(holder, node, spec, savedLong, handle, completion as Continuation<Any?>)
                k.input = value
                k
            }
            else -> {
                val session = input as InputSession
                val text = first as String
                val range = second as SelectionRange?
                val editor = third as EditorState
                val offsetMap = fourth as OffsetMap
                SuspendingTask(session, text, savedLong, range, editor, offsetMap, completion as Continuation<Any?>)
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> (create(p1 as ScrollSession, p2 as Continuation<*>) as SuspendingTask).invokeSuspend(Unit)
            else -> (create(p1 as TaskScope, p2 as Continuation<*>) as SuspendingTask).invokeSuspend(Unit)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? = when (kind) {
        // The label is set to 1 before animate is called, so a resume after suspension goes
        // straight to the failure check.
        0 -> run {
            val spec = third as SpringEasing
            val node = second as ContentNode
            val holder = first as ResultHolder
            val suspended = COROUTINE_SUSPENDED
            when (label) {
                0 -> {
                    Outcomes.throwOnFailure(result)
                    val session = input as ScrollSession
                    // The delta uses savedLong here, while the BranchingTask passed to animate
                    // recomputes it with 0L.
                    holder.value = ContentNode.computeDelta(node, spec, savedLong)
                    val handle = fourth as TaskHandle
                    label = 1
                    // A suspended animate returns COROUTINE_SUSPENDED to the caller; otherwise the
                    // body finishes with Unit at once.
                    if (holder.animate(SuspendCallback(node, holder, handle, session), BranchingTask(node, holder, spec, 0), this) === suspended) {
                        return suspended
                    }
                }
                1 -> Outcomes.throwOnFailure(result)
                else -> error("call to \'resume\' before \'invoke\' with coroutine")
            }
            Unit
        }
        else -> run {
            val offsetMap = fourth as OffsetMap
            val text = first as String
            val editor = third as EditorState
            val suspended = COROUTINE_SUSPENDED
            val outcome = when (label) {
                0 -> {
                    Outcomes.throwOnFailure(result)
                    val session = input as InputSession
                    label = 1
                    val position = savedLong
                    // A request is sent only when text is non-empty and the packed range in
                    // savedLong is not collapsed; otherwise the outcome is null and the selection
                    // is left alone.
                    val pending = if (text.length != 0 && !SelectionRange.isCollapsed(position)) {
                        val request = TextRequest(position, null, text, session)
                        TaskLauncher.runInContext(session.context, RequestRunner(session, request, null), this)
                    } else {
                        null
                    }
                    if (pending === suspended) {
                        return suspended
                    }
                    pending
                }
                1 -> {
                    Outcomes.throwOnFailure(result)
                    // On resume the value delivered to the continuation becomes the outcome.
                    result
                }
                else -> error("call to \'resume\' before \'invoke\' with coroutine")
            }
            val selection = outcome as SelectionRange?
            if (selection != null) {
                // The upper 32 bits and lower 32 bits are separate offsets, e.g.
                // 0x0000000300000007 gives 3 and 7, each mapped through offsetMap.
                val packed = selection.packed
                val mapped = RangeFactory.create(
                    offsetMap.mapOffset((packed shr 32).toInt()),
                    offsetMap.mapOffset((packed and 0xffffffffL).toInt())
                )
                // The result is applied only if it differs from the previous selection, the editor
                // still shows the same text and still uses this offsetMap instance, so a result
                // for changed text or a replaced map is dropped.
                if (!SelectionRange.sameAs(mapped, second as SelectionRange?) &&
                    editor.current().value.text == text &&
                    offsetMap === editor.offsetMap
                ) {
                    editor.onValueChange.invoke(EditorState.withSelection(editor.current().value, mapped))
                    // The mapped range is recorded as the editor's last selection after the value
                    // change is sent.
                    editor.lastSelection = SelectionRange(mapped)
                }
            }
            Unit
        }
    }
}
