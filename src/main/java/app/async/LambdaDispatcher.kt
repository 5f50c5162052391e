/*
 * Routes one-argument calls, chosen by an integer id, to many small bodies that cast the captured
 * object and the argument to the types that id expects. A caller builds a dispatcher from a
 * captured value and an id, then invokes it, and the when on id picks the body. The id and the
 * runtime types of the captured value and the argument must agree, or a cast throws
 * ClassCastException. Ids 4 and 26 chain dispatchers by casting the captured value back to a
 * LambdaDispatcher and invoking it. The dispatcher holds only its two constructor values, while
 * bodies may change state on the captured objects.
 */
package app.async

import android.graphics.drawable.Drawable
import android.util.Log
import app.activity.OnBackPressedCallback
import app.collection.ArrayMap
import app.collection.ObjectIntMap
import app.contextmenu.TextContextMenuDataNode
import app.contextmenu.TextFieldNode
import app.convert.Converters
import app.coroutines.Channel
import app.database.SupportDb
import app.datastore.CorruptionException
import app.db.dispatch.DispatchCollection
import app.db.dispatch.DispatchMap
import app.db.dispatch.MapUtils
import app.descriptors.ChoiceList
import app.drawing.DrawScope
import app.editing.CommitTextCommand
import app.editing.DeleteAllCommand
import app.editing.DeleteSurroundingCommand
import app.editing.DeleteTextCommand
import app.editing.EditCommand
import app.editing.FinishComposingTextCommand
import app.editing.MoveCursorCommand
import app.editing.SetComposingTextCommand
import app.editing.SetSelectionCommand
import app.font.Request
import app.font.Requester
import app.geometry.TimeSpan
import app.graphics.toAndroidCanvas
import app.input.EditSession
import app.menu.TextContextMenuData
import app.node.DelegatableNode
import app.node.requireNodeChecked
import app.owner.Owner
import app.platform.Nodes
import app.pointer.ScopeContext
import app.runtime.PlanState
import app.selection.Anchor
import app.selection.AnchorAlignment
import app.selection.AnchorKeys
import app.selection.EditingBuffer
import app.selection.Node
import app.selection.SelectionManager
import app.semantics.Emitter
import app.sessions.SessionData
import app.sessions.SessionDataSerializer
import app.snapshot.Tracker
import app.sqlite.SQLiteConnection
import app.sqlite.SQLiteStatement
import app.text.DragBounds
import app.text.HandleKind
import app.text.ScopeBinding
import app.textfield.TextFieldController
import app.work.Constraints
import app.workdata.DataSerializer
import app.workmodel.WorkInfoRow
import app.workmodel.WorkSpecDao
import com.zaltevik.cleanmyhouse.features.category.chooser.CategoryFragment
import com.zaltevik.cleanmyhouse.features.main.billing.setSelectedPlan
import com.zaltevik.cleanmyhouse.features.main.today.SortTasksSheet
import com.zaltevik.cleanmyhouse.features.main.today.TimerFragment
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.features.mastertask.chooser.MasterTaskChooserSheet

/**
 * The pair (captured, id) is fixed at construction, so one instance always runs the same body on
 * every call.
 */
class LambdaDispatcher(val captured: Any?, val id: Int) : Function1<Any?, Any?> {
    // The third argument is ignored.
    constructor(id: Int, captured: Any?, extra: Any?) : this(captured, id)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? = when (id) {
        0 -> { (captured as () -> Unit).invoke(); Unit }
        // Builds a new TimeSpan from the captured object's compute result instead of changing the
        // incoming span.
        1 -> { val o=captured as Timeline; val b=p as TimeSpan; val c=o.compute(o.base,b.value,o.scale); TimeSpan(c) }
        2 -> { (captured as androidx.room.c0_2).h = p as SupportDb; Unit }
        3 -> (captured as androidx.room.n0_2).createOpenHelper(p as androidx.room.b_2)
        4 -> { (captured as LambdaDispatcher).invoke(androidx.room.a_2(p as SQLiteStatement, 0)); Unit }
        // Binds the stored values to the statement by walking parameter indexes 1 through the
        // stored count, matching SQLite's 1-based numbering. The code at each index picks null,
        // long, double, text or blob binding, and an index whose code is none of 1 to 5 is left
        // unbound.
        5 -> {
            val o = captured as androidx.room.w0_2; val b = p as SQLiteStatement
            val count = o.t
            for (index in 1..count) when (o.s[index]) {
                1 -> b.bindNull(index)
                2 -> b.bindLong(index, o.o[index])
                3 -> b.bindDouble(index, o.p[index])
                // Text and blob entries must be non-null here, or requireNotNull throws
                // IllegalArgumentException before anything is bound.
                4 -> b.bindText(index, requireNotNull(o.q[index]))
                5 -> b.bindBlob(index, requireNotNull(o.r[index]))
            }
            Unit
        }
        6 -> { val o=captured as Requester; val r=p as Request
            // Resends the request with its first field set to null, keeps the other four fields,
            // and returns only the payload of the reply.
            o.send(Request(null, r.weight, r.style, r.synthesis, r.cacheKey)).payload }
        10 -> (captured as CategoryFragment).onCategorySelected(p as Int)
                11 -> (captured as PlanState).setSelectedPlan(p as Int)
                12 -> (captured as SortTasksSheet).startDrag(p as androidx.recyclerview.widget.k2_2)
                13 -> (captured as TimerFragment).handleBackPress(p as OnBackPressedCallback)
                14 -> (captured as TodayTaskListFragment).showAlreadyCompletedToast(p as Boolean)
                15 -> (captured as MasterTaskChooserSheet).onDateSelected(p as Long)
                // Loads work rows for one unique work name in two passes over a single prepared
                // statement, which is closed in finally even when a read throws.
                16 -> { val dao = captured as WorkSpecDao; val connection = p as SQLiteConnection
                    val statement = connection.prepare("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN (SELECT work_spec_id FROM workname WHERE name=?)")
                    try {
                        statement.bindText(1, "com.zaltevik.cleanmyhouse.DailyBackupWork")
                        val tagMap = ArrayMap<String, ArrayList<Any?>>(0)
                        val progressMap = ArrayMap<String, ArrayList<Any?>>(0)
                        // The first pass collects each row's id (column 0) as a key with an empty
                        // list in both maps, so the fetch calls below can fill in tags and
                        // progress for every id at once.
                        while (statement.step()) {
                            val tagKey = statement.getText(0)
                            if (!tagMap.containsKey(tagKey)) tagMap.put(tagKey, ArrayList())
                            val progressKey = statement.getText(0)
                            if (!progressMap.containsKey(progressKey)) progressMap.put(progressKey, ArrayList())
                        }
                        // Without reset, the second loop's step would start after the last row and
                        // produce an empty list.
                        statement.reset()
                        dao.fetchTags(connection, tagMap)
                        dao.fetchProgress(connection, progressMap)
                        val list = ArrayList<WorkInfoRow>()
                        // The second pass reads the same rows again. The column numbers here must
                        // match the order of the SELECT list, for example 14 is initial_delay and
                        // 22 is stop_reason.
                        while (statement.step()) {
                            val workId = statement.getText(0)
                            val state = Converters.toState(statement.getLong(1).toInt())
                            val output = DataSerializer.fromBytes(statement.getBlob(2))
                            val runAttemptCount = statement.getLong(3).toInt()
                            val generation = statement.getLong(4).toInt()
                            val initialDelay = statement.getLong(14)
                            val intervalDuration = statement.getLong(15)
                            val flexDuration = statement.getLong(16)
                            val backoffPolicy = Converters.toBackoffPolicy(statement.getLong(17).toInt())
                            val backoffDelayDuration = statement.getLong(18)
                            val lastEnqueueTime = statement.getLong(19)
                            val periodCount = statement.getLong(20).toInt()
                            val nextScheduleTimeOverride = statement.getLong(21)
                            val stopReason = statement.getLong(22).toInt()
                            val networkType = Converters.toNetworkType(statement.getLong(5).toInt())
                            val networkRequest = Converters.toNetworkRequest(statement.getBlob(6))
                            // Boolean constraint flags are stored as integers, and any nonzero
                            // value counts as true.
                            val requiresCharging = statement.getLong(7).toInt() != 0
                            val requiresDeviceIdle = statement.getLong(8).toInt() != 0
                            val requiresBatteryNotLow = statement.getLong(9).toInt() != 0
                            val requiresStorageNotLow = statement.getLong(10).toInt() != 0
                            val triggerContentUpdateDelay = statement.getLong(11)
                            val triggerMaxContentDelay = statement.getLong(12)
                            val contentUriTriggers = Converters.toContentUriTriggers(statement.getBlob(13))
                            val constraints = Constraints(networkRequest, networkType, requiresCharging, requiresDeviceIdle,
                                requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay,
                                contentUriTriggers)
                            // Looks up the lists the fetch calls filled for this row's id, which
                            // the first pass keyed in both maps.
                            val tags = MapUtils.getValue(statement.getText(0), tagMap)
                            val progress = MapUtils.getValue(statement.getText(0), progressMap)
                            list.add(WorkInfoRow(workId, state, output, initialDelay, intervalDuration, flexDuration, constraints,
                                runAttemptCount, backoffPolicy, backoffDelayDuration, lastEnqueueTime, periodCount, generation,
                                nextScheduleTimeOverride, stopReason, tags, progress))
                        }
                        list
                    } finally {
                        statement.close()
                    }
                }
        // Returns a placeholder when the collection contains itself, so its string form cannot
        // recurse without end.
        7 -> { val self=captured as DispatchCollection; if (p === self) "(this Collection)" else p.toString() }
        // Renders one map entry as key=value and replaces the key or the value with a placeholder
        // when it is the map itself, which guards against self-recursion.
        8 -> { val o=captured as DispatchMap; val e=p as Map.Entry<*,*>
            buildString { append(if (e.key === o) "(this Map)" else e.key.toString())
                append('=')
                append(if (e.value === o) "(this Map)" else e.value.toString()) } }
        // Formats one line of an edit-command listing. The captured command is marked with " > "
        // and every other command is indented by three spaces so the columns line up.
        9 -> (captured as EditCommand).let { o -> buildString {
            append(if (o === p) " > " else "   ")
            append(when (val c = p as EditCommand) {
                is CommitTextCommand -> "CommitTextCommand(text.length=${c.annotated.text.length}, newCursorPosition=${c.cursor})"
                is SetComposingTextCommand -> "SetComposingTextCommand(text.length=${c.annotated.text.length}, newCursorPosition=${c.cursor})"
                is MoveCursorCommand -> c.toString()
                is DeleteSurroundingCommand -> c.toString()
                is DeleteTextCommand -> c.toString()
                is SetSelectionCommand -> c.toString()
                is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                is DeleteAllCommand -> "DeleteAllCommand()"
                else -> {
                    // Anonymous classes have no simpleName, so a fixed label stands in for them.
                    val className = c::class.simpleName ?: "{anonymous EditCommand}"
                    "Unknown EditCommand: $className"
                }
            })
        } }
        // Handles a corrupt session store by logging the exception and returning fresh SessionData
        // built from the default provider, so reading can go on.
        17 -> (captured as SessionDataSerializer).let { o ->
            run { Log.w("FirebaseSessions", "CorruptionException in session data DataStore", p as CorruptionException)
                SessionData(o.defaultProvider.create(null), null, null) } }
        18 -> { (captured as Channel).close(null as Throwable?); Unit }
        // Emits a cursor anchor at the node's current position, centered and flagged true, under
        // the default anchor key.
        19 -> (captured as Node).let { o -> run { (p as Emitter).emit(AnchorKeys.Default, Anchor(HandleKind.Cursor, o.position(),
            AnchorAlignment.Middle, true)); Unit } }
        // Moves the drag offset by the delta clamped to the range 0 to maxOffset and returns the
        // distance actually moved. For example, with offset 10 and max 50, a delta of 45 gives
        // t=55, so d=40 and the offset becomes 50. A delta of -15 gives t=-5, so d=-10 and the
        // offset becomes 0.
        20 -> (captured as DragBounds).let { o -> run { val e=o.offset; val v=p as Float; val t=e.value+v
            val d = if (t>o.maxOffset.value) o.maxOffset.value-e.value else if (t<0f) -e.value else v
            e.value += d; d } }
        21 -> (captured as Tracker).let { o -> run { val r = o.lock
            // Runs under the tracker's lock. The pending state and its current key must be set, or
            // the !! operator throws NullPointerException. When no entries map exists yet, one is
            // created and stored both as the current map and under the current key before the
            // value is enqueued.
            synchronized(r) { val pending=o.pending!!; val k=pending.currentKey!!
                val q=pending.currentToken; val l=pending.currentEntries ?: ObjectIntMap().also { pending.currentEntries=it; pending.entriesByKey[k]=it }
                pending.enqueue(p, q, k, l) }
            Unit } }
        // Sizes the drawable to the draw scope, truncating the float size to whole pixels, then
        // draws it onto the underlying Android canvas.
        22 -> (captured as Drawable).let { o -> run { val ds=p as DrawScope; val cv=ds.drawContext.canvas
            o.setBounds(0,0,ds.size.width.toInt(),ds.size.height.toInt())
            o.draw(cv.toAndroidCanvas()) } }
        // Builds a label such as "label: title" for index i; an index out of range throws.
        23 -> (captured as ChoiceList).let { o -> run { val i=p as Int; "${o.labels[i]}: ${o.itemAt(i).title()}" } }
        24 -> (captured as TextFieldNode).let { o ->
            run { o.callback.invoke(p as TextContextMenuData, o.requireNodeChecked(Nodes.Draw)); Unit } }
        25 -> { val o=captured as TextContextMenuData; (p as (TextContextMenuData) -> Any?).invoke(o); Unit }
        // Visitor for node traversal. A matching node hands its menu data to the captured
        // dispatcher and returns true so traversal goes on, and any other node type fails with
        // IllegalStateException.
        26 -> (captured as LambdaDispatcher).let { o -> run {
            val n=p as DelegatableNode
            if (n is TextContextMenuDataNode) { o.invoke(n.contextMenuData); true } else {
                error("TextContextMenuDataNode.TraverseKey key must only be attached to instances of " +
                    "TextContextMenuDataNode.") } } }
        27 -> (captured as Owner).let { o ->
            run { ScopeBinding(o, 4) } }
        // Forwards the command to the edit session and discards any result.
        28 -> { (captured as EditSession).processEdit(p as EditCommand); Unit }
        else -> { val i=captured as TextFieldController; val c = p as ScopeContext
            val position = c.position
            val lp = i.selectionManager as SelectionManager
            val layout = lp.layoutProxy
            val should = lp.isSelectionHandleInVisibleBound() &&
                lp.value().annotated.text.isNotEmpty() && layout != null && layout.textLayoutResult != null
            if (should) { i.updateSelection(lp.value(), position, false, EditingBuffer.Default) }; should.also { if (it) c.consume() }; Unit }
    }
}
