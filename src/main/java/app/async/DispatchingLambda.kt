/*
 * Runs one of many small actions from a single callback object, chosen by the integer kind:
 * cancelling a waiter, scrolling and flushing drag deltas, calling screen helpers, placing a child
 * in layout, writing rows through a SqlConnection, drawing a highlight, tracking presses, watching
 * a file and tagging payloads. Each instance holds two values, and invoke casts them and its
 * argument to the types the chosen branch expects, so pairing a kind with the wrong values fails
 * with a ClassCastException. Branches without their own return fall through to the final return of
 * Unit.
 */
package app.async

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.room.RoomRawQuery
import com.google.android.gms.internal.ads.DensityConversions
import com.zaltevik.cleanmyhouse.CategoryMapDao_Impl
import com.zaltevik.cleanmyhouse.ChangeLogDao_Impl
import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl
import com.zaltevik.cleanmyhouse.ReminderDao_Impl
import com.zaltevik.cleanmyhouse.TaskDao_Impl
import com.zaltevik.cleanmyhouse.TaskMapDao_Impl
import com.zaltevik.cleanmyhouse.data.entities.CategoryMap
import com.zaltevik.cleanmyhouse.data.entities.ChangeLogEntry
import com.zaltevik.cleanmyhouse.data.entities.MasterTaskTemplate
import com.zaltevik.cleanmyhouse.data.entities.Reminder
import com.zaltevik.cleanmyhouse.data.entities.TaskMap
import com.zaltevik.cleanmyhouse.data.model.MasterTask
import com.zaltevik.cleanmyhouse.data.model.Task
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment
import com.zaltevik.cleanmyhouse.features.mastertask.edit.NewMasterTaskActivity
import com.zaltevik.cleanmyhouse.features.taskhistory.TaskHistoryListActivity
import converters.WorkTypeConverters
import dbutil.DbUtil
import dialog.DialogHandle
import drawing.DrawScopeDefaults
import events.PayloadWriter
import geometry.OffsetMath
import graphics.GraphicsPath
import indication.InteractionCollector
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import layout.Placeable
import layout.PlacementScope
import node.NodeDrawScope
import offset.OffsetNode
import payload.Payload
import press.EmptyDisposableResult
import press.IndicationState
import press.PressInteraction
import press.PressTracker
import runtime.StateCell
import sqlite.SqlConnection
import sync.WaiterQueue
import ui.DisposeAction
import ui.HighlightState
import waiting.CancellableWaiter
import work.WorkData
import work.WorkState
import workdata.DataCodec
import workdb.DependencyDao
import workdb.Dependency
import workdb.Preference
import workdb.PreferenceDao
import workdb.SystemIdInfo
import workdb.SystemIdInfoDao
import workdb.WorkName
import workdb.WorkNameDao
import workdb.WorkProgress
import workdb.WorkProgressDao
import workdb.WorkTag
import workdb.WorkTagDao

/**
 * One-argument callback that runs one of several small actions chosen by [kind],
 * using the two captured values [first] and [second] and the invocation argument.
 */
class DispatchingLambda(
    val kind: Int,
    val first: Any,
    val second: Any,
) : (Any?) -> Any? {
    /**
     * Needed for the casts to function types and to the generic ProducerScope, which cannot be
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // Used as a statement, not an expression: a branch either returns directly or ends up at
        // the trailing return Unit.
        when (kind) {
            0 -> { // drops the pending waiter from its queue
                val waiter = first as CancellableWaiter
                val pendingWaiter = second as PendingWaiter
                (waiter.queue as WaiterQueue).remove(pendingWaiter)
            }
            1 -> { // scrolls by the drag delta along the handler's orientation
                val scrollDrivenAccessibility = first as ScrollDispatcher
                val dragEvent = second as DragHandler
                val dragEventData = p1 as DragDelta
                // The sign is -1 for a reversed event, so a reversed delta of 10 scrolls by -10.
                val scrollDirection =
                    if (dragEventData.reversed) -1f else 1f
                val delta = dragEventData.delta
                // Any orientation other than Horizontal takes the copy with argument 2, so every
                // non-horizontal value is handled the same way.
                val offsetForOrientation =
                    if (dragEvent.orientation != Orientation.Horizontal) OffsetMath.copy(delta, 0f, 2)
                    else OffsetMath.copy(delta, 0f, 1)
                // The scaled offset from OffsetMath.times is the only amount passed to scrollBy,
                // together with the fixed first argument 1.
                scrollDrivenAccessibility.scrollBy(1, OffsetMath.times(offsetForOrientation, scrollDirection))
            }
            2 -> { // hands the accumulated delta to the callback and resets it
                val accumulator = first as DeltaAccumulator
                val onDelta = second as (Float) -> Any?
                val resultSnapshot = accumulator.pending
                // Resetting before the callback runs means any delta the callback adds to pending
                // is kept for the next flush, not wiped.
                accumulator.pending = 0f
                // The callback's result is discarded, and this branch returns Unit.
                onDelta.invoke(resultSnapshot)
            }
            3 -> {
                val dialogFragment =
                    first as TodayTaskListFragment.DatePickerFragment
                val activity = second as FragmentActivity
                // The argument must be a non-null Boolean, because a null argument fails the cast.
                val result = p1 as Boolean
                // Returns whatever the fragment helper produces, unchanged.
                return TodayTaskListFragment.DatePickerFragment.handleResult(dialogFragment, activity, result)
            }
            4 -> {
                val ctx = first as NewMasterTaskActivity
                val lTask = second as MasterTask
                // Unlike the second value, the argument is cast to a non-null MasterTask, so null
                // fails here.
                val originalTask = p1 as MasterTask
                return NewMasterTaskActivity.showDuplicateTaskDialog(ctx, lTask, originalTask)
            }
            5 -> {
                val contextActivity = first as TaskHistoryListActivity
                // Both casts here allow null, so a missing saved state or a task that was not
                // found is passed on to handleTaskLoaded.
                val savedInstanceState = second as Bundle?
                val taskData = p1 as Task?
                return TaskHistoryListActivity.handleTaskLoaded(contextActivity, savedInstanceState, taskData)
            }
            6 -> { // places the child at the node's offset, mirrored for RTL when requested
                val offsetNode = first as OffsetNode
                val placeable = second as Placeable
                val placementScope = p1 as PlacementScope
                if (offsetNode.rtlAware) {
                    val drawScaleFactor = offsetNode.x
                    // Both offsets go through DensityConversions.roundToPx with the placement
                    // scope before placement. The non-RTL branch below does the same with place.
                    PlacementScope.placeRelative(
                        placementScope,
                        placeable,
                        DensityConversions.roundToPx(placementScope, drawScaleFactor),
                        DensityConversions.roundToPx(placementScope, offsetNode.y),
                    )
                } else {
                    val drawScaleFactor = offsetNode.x
                    PlacementScope.place(
                        placementScope,
                        placeable,
                        DensityConversions.roundToPx(placementScope, drawScaleFactor),
                        DensityConversions.roundToPx(placementScope, offsetNode.y),
                    )
                }
            }
            // Kinds 7 to 11 and 14 work alike: the entity is inserted through the DAO's
            // insertAdapter on the supplied connection, and the branch returns Unit.
            7 -> {
                val dao = first as DependencyDao
                val entity = second as Dependency
                val connection = p1 as SqlConnection
                dao.insertAdapter.insert(connection, entity)
            }
            8 -> {
                val dao = first as PreferenceDao
                val entity = second as Preference
                val connection = p1 as SqlConnection
                dao.insertAdapter.insert(connection, entity)
            }
            9 -> {
                val dao = first as SystemIdInfoDao
                val entity = second as SystemIdInfo
                val connection = p1 as SqlConnection
                dao.insertAdapter.insert(connection, entity)
            }
            10 -> {
                val dao = first as WorkNameDao
                val entity = second as WorkName
                val connection = p1 as SqlConnection
                dao.insertAdapter.insert(connection, entity)
            }
            11 -> {
                val dao = first as WorkProgressDao
                val entity = second as WorkProgress
                val connection = p1 as SqlConnection
                dao.insertAdapter.insert(connection, entity)
            }
            12 -> { // updates the state column and returns the number of changed rows
                val workState = first as WorkState
                val workSpecId = second as String
                val connection = p1 as SqlConnection
                val statement = connection.prepare("UPDATE workspec SET state=? WHERE id=?")
                // The try/finally closes the statement even when binding or stepping throws.
                return try {
                    // The state is turned into an Int by WorkTypeConverters and widened to Long
                    // for bindLong. SQLite parameter indices start at 1.
                    statement.bindLong(1, WorkTypeConverters.stateToInt(workState).toLong())
                    statement.bindText(2, workSpecId)
                    statement.step()
                    // The change count is read from the connection after step and before the
                    // finally closes the statement. It becomes the branch's return value.
                    DbUtil.getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
            }
            // Same shape as kind 12 but writes the output column, and it returns Unit instead of a
            // row count.
            13 -> {
                val data = first as WorkData
                val id = second as String
                val connection = p1 as SqlConnection
                val statement = connection.prepare("UPDATE workspec SET output=? WHERE id=?")
                try {
                    // The WorkData is stored as the blob produced by DataCodec.toByteArray.
                    statement.bindBlob(1, DataCodec.toByteArray(data))
                    statement.bindText(2, id)
                    statement.step()
                } finally {
                    statement.close()
                }
            }
            14 -> {
                val dao = first as WorkTagDao
                val entity = second as WorkTag
                val connection = p1 as SqlConnection
                dao.insertAdapter.insert(connection, entity)
            }
            15 -> { // draws the content, then the path while either state is set
                val outlineState = first as HighlightState
                val path = second as GraphicsPath
                val drawScope = p1 as NodeDrawScope
                // Content is drawn first so that the path is painted on top of it.
                drawScope.drawContent()
                // Each state's value is cast to Boolean, so both must hold non-null Booleans.
                if ((outlineState.isFocused.value as Boolean) || (outlineState.isHovered.value as Boolean)) {
                    DrawScopeDefaults.drawPath(drawScope, path, 0L, 0L, 0f, null, 126)
                }
            }
            16 -> {
                val transformable = first as StateCell
                val interactionSource = second as interaction.InteractionSource
                // Nothing changes here; the branch only returns a DisposeAction of kind 0 holding
                // both values, unlike kind 28, which changes state before returning kind 3.
                return DisposeAction(
                    0,
                    transformable,
                    interactionSource,
                )
            }
            // Kinds 17 to 24 pass their values to static helpers on the DAO classes and return the
            // helper's result as is.
            17 -> {
                val daoClass = first as CategoryMapDao_Impl
                // The List<*> cast checks only that the value is a List, so element types are left
                // to insertCategoryMaps.
                val params = second as List<*>
                val connection = p1 as SqlConnection
                return CategoryMapDao_Impl.insertCategoryMaps(daoClass, params, connection)
            }
            18 -> {
                val daoClass = first as CategoryMapDao_Impl
                val categoryMap = second as CategoryMap
                val connection = p1 as SqlConnection
                return CategoryMapDao_Impl.insertCategoryMap(daoClass, categoryMap, connection)
            }
            19 -> {
                val daoClass = first as ChangeLogDao_Impl
                val changeLogEntry = second as ChangeLogEntry
                val connection = p1 as SqlConnection
                return ChangeLogDao_Impl.insertChangeLogEntry(daoClass, changeLogEntry, connection)
            }
            20 -> {
                val daoClass = first as MasterTaskDao_Impl
                val masterTask = second as MasterTaskTemplate
                val connection = p1 as SqlConnection
                return MasterTaskDao_Impl.insertMasterTaskTemplate(daoClass, masterTask, connection)
            }
            21 -> {
                val reminderDao = first as ReminderDao_Impl
                val reminder = second as Reminder
                val connection = p1 as SqlConnection
                return ReminderDao_Impl.insertReminder(reminderDao, reminder, connection)
            }
            22 -> {
                val sql = first as String
                val rawQuery = second as RoomRawQuery
                val connection = p1 as SqlConnection
                // The SQL text and the RoomRawQuery are both passed to runRawQuery unchanged with
                // the connection.
                return TaskDao_Impl.runRawQuery(sql, rawQuery, connection)
            }
            23 -> {
                val daoClass = first as TaskMapDao_Impl
                val params = second as List<*>
                val connection = p1 as SqlConnection
                // The list is cast only to List<*>, so element types are checked inside
                // insertTaskMaps.
                return TaskMapDao_Impl.insertTaskMaps(daoClass, params, connection)
            }
            24 -> {
                val daoClass = first as TaskMapDao_Impl
                val categoryMap = second as TaskMap
                val connection = p1 as SqlConnection
                return TaskMapDao_Impl.insertTaskMap(daoClass, categoryMap, connection)
            }
            25 -> { // runs the action, then closes unless the optional check returns false
                val runnable = first as () -> Any?
                val predicate = second as (() -> Boolean)?
                val closeable = p1 as DialogHandle
                // The action runs before the check, so the predicate sees its effects.
                runnable.invoke()
                // A null predicate counts as true, so the handle closes. Only a predicate that
                // returns false keeps it open.
                if (predicate?.invoke() ?: true) {
                    closeable.close()
                }
            }
            26 -> { // signals the producer when the event names the watched file
                val file = first as File
                val producer = second as ProducerScope<Unit>
                val snapshotName = p1 as String
                // Only the file name is compared, not the directory, so any event whose name
                // equals file.name triggers a send.
                if (snapshotName == file.name) {
                    // trySendBlocking may block the calling thread until the channel takes the
                    // value, and its result is ignored.
                    producer.trySendBlocking(Unit)
                }
            }
            27 -> {
                val writer = first as PayloadWriter
                val tag = second as String
                val message = p1 as Payload
                // The tag is stored in the payload under TAG_KEY and also passed to write, so both
                // carry it.
                message.put(PayloadWriter.TAG_KEY, tag)
                writer.write(message, tag)
                // Returns null explicitly, not the Unit that other branches without a value
                // return.
                return null
            }
            28 -> {
                val scope = first as PressTracker
                val interaction = second as PressInteraction
                // The interaction is added to the list before pressed is set to true.
                scope.interactions.add(interaction)
                scope.pressed.setValue(true)
                // The returned DisposeAction of kind 3 holds the tracker and this interaction.
                return DisposeAction(3, scope, interaction)
            }
            else -> {
                val scope = first as CoroutineScope
                val indicationState = second as IndicationState
                // CoroutineStart.UNDISPATCHED runs the InteractionCollector on the current thread
                // until its first suspension, before invoke returns.
                scope.launch(start = CoroutineStart.UNDISPATCHED, block = InteractionCollector(indicationState, null))
                // The launched Job is not kept. The caller gets only a fresh
                // EmptyDisposableResult.
                return EmptyDisposableResult()
            }
        }
        // Reached by kinds 0, 1, 2, 6 to 11, 13, 14, 15, 25 and 26.
        return Unit
    }
}
