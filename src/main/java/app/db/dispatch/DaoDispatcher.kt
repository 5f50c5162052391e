/*
 * Maps an index and a type code to one database action on whatever object is passed to invoke.
 * Type 0 ignores the argument and throws. Every other type casts the argument to an
 * androidx.sqlite SQLiteConnection and uses idx as the only input to the query. Type 1 runs an
 * inline WorkSpec query and builds full WorkSpec objects row by row. Types 2 to 28, and any other
 * value, pass idx and the connection to a static function on a DAO implementation class. The two
 * fields are read-only, so repeated calls on one dispatcher always take the same branch.
 */
package app.db.dispatch

import converters.WorkSpecConverters

import java.util.ArrayList

import serialization.WorkDataSerializer

// Function bound to an index and a type: type 0 reports a missing collection element,
// the other types run the matching DAO query on the given connection.
class DaoDispatcher(
    val idx: Int,
    val type: Int,
) : (Any) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any): Any =
        when (type) {
            // Reached only for type 0. The item is neither inspected nor cast, so this branch
            // throws even when a valid connection is passed, and idx appears only in the message.
            0 -> throw IndexOutOfBoundsException("Collection doesn't contain element at index $idx.")
            1 -> {
                // The as cast throws ClassCastException if item is not an SQLiteConnection.
                // Nothing has been prepared yet at this point, so nothing needs closing on that
                // failure.
                val connection = item as androidx.sqlite.SQLiteConnection
                // Returns rows with state 0 and schedule_requested_at -1, oldest last_enqueue_time
                // first. The row count is capped at idx minus the number of rows that have a
                // schedule_requested_at, empty content_uri_triggers and a state outside 2, 3 and
                // 5. Example: idx 20 with 15 such rows gives LIMIT 5, while 25 such rows give
                // MAX(-5, 0) = 0 and an empty list. Without MAX, a negative LIMIT would remove the
                // cap in SQLite.
                val statement =
                    connection.prepare(
                        "SELECT * FROM workspec WHERE state=0 AND schedule_requested_at=-1 ORDER BY last_enqueue_time LIMIT (SELECT MAX(?-COUNT(*), 0) FROM workspec WHERE schedule_requested_at<>-1 AND LENGTH(content_uri_triggers)=0 AND state NOT IN (2, 3, 5))",
                    )
                // The finally block closes the statement on every exit path, including exceptions
                // from binding, column lookup or any of the converters.
                try {
                    // SQLite parameters are 1-based, and idx fills the single ? inside the LIMIT
                    // subquery.
                    statement.bindLong(1, idx.toLong())
                    // Each column position is resolved by name once, before the row loop, and
                    // reused for every row. Because of this, the column order produced by SELECT *
                    // does not matter here.
                    val idIndex = WorkSpecConverters.columnIndexOrThrow(statement, "id")
                    val stateIndex = WorkSpecConverters.columnIndexOrThrow(statement, "state")
                    val workerClassNameIndex = WorkSpecConverters.columnIndexOrThrow(statement, "worker_class_name")
                    val inputMergerClassNameIndex = WorkSpecConverters.columnIndexOrThrow(statement, "input_merger_class_name")
                    val inputIndex = WorkSpecConverters.columnIndexOrThrow(statement, "input")
                    val outputIndex = WorkSpecConverters.columnIndexOrThrow(statement, "output")
                    val initialDelayIndex = WorkSpecConverters.columnIndexOrThrow(statement, "initial_delay")
                    val intervalDurationIndex = WorkSpecConverters.columnIndexOrThrow(statement, "interval_duration")
                    val flexDurationIndex = WorkSpecConverters.columnIndexOrThrow(statement, "flex_duration")
                    val runAttemptCountIndex = WorkSpecConverters.columnIndexOrThrow(statement, "run_attempt_count")
                    val backoffPolicyIndex = WorkSpecConverters.columnIndexOrThrow(statement, "backoff_policy")
                    val backoffDelayDurationIndex = WorkSpecConverters.columnIndexOrThrow(statement, "backoff_delay_duration")
                    val lastEnqueueTimeIndex = WorkSpecConverters.columnIndexOrThrow(statement, "last_enqueue_time")
                    val minimumRetentionDurationIndex = WorkSpecConverters.columnIndexOrThrow(statement, "minimum_retention_duration")
                    val scheduleRequestedAtIndex = WorkSpecConverters.columnIndexOrThrow(statement, "schedule_requested_at")
                    val runInForegroundIndex = WorkSpecConverters.columnIndexOrThrow(statement, "run_in_foreground")
                    val outOfQuotaPolicyIndex = WorkSpecConverters.columnIndexOrThrow(statement, "out_of_quota_policy")
                    val periodCountIndex = WorkSpecConverters.columnIndexOrThrow(statement, "period_count")
                    val generationIndex = WorkSpecConverters.columnIndexOrThrow(statement, "generation")
                    val nextScheduleTimeOverrideIndex = WorkSpecConverters.columnIndexOrThrow(statement, "next_schedule_time_override")
                    val nextScheduleTimeOverrideGenerationIndex =
                        WorkSpecConverters.columnIndexOrThrow(statement, "next_schedule_time_override_generation")
                    val stopReasonIndex = WorkSpecConverters.columnIndexOrThrow(statement, "stop_reason")
                    val traceTagIndex = WorkSpecConverters.columnIndexOrThrow(statement, "trace_tag")
                    val backoffOnSystemInterruptionsIndex =
                        WorkSpecConverters.columnIndexOrThrow(statement, "backoff_on_system_interruptions")
                    val requiredNetworkTypeIndex = WorkSpecConverters.columnIndexOrThrow(statement, "required_network_type")
                    val requiredNetworkRequestIndex = WorkSpecConverters.columnIndexOrThrow(statement, "required_network_request")
                    val requiresChargingIndex = WorkSpecConverters.columnIndexOrThrow(statement, "requires_charging")
                    val requiresDeviceIdleIndex = WorkSpecConverters.columnIndexOrThrow(statement, "requires_device_idle")
                    val requiresBatteryNotLowIndex = WorkSpecConverters.columnIndexOrThrow(statement, "requires_battery_not_low")
                    val requiresStorageNotLowIndex = WorkSpecConverters.columnIndexOrThrow(statement, "requires_storage_not_low")
                    val triggerContentUpdateDelayIndex = WorkSpecConverters.columnIndexOrThrow(statement, "trigger_content_update_delay")
                    val triggerMaxContentDelayIndex = WorkSpecConverters.columnIndexOrThrow(statement, "trigger_max_content_delay")
                    val contentUriTriggersIndex = WorkSpecConverters.columnIndexOrThrow(statement, "content_uri_triggers")
                    // Stays empty when no row matches or when the computed limit is 0.
                    val list = ArrayList<androidx.work.impl.model.WorkSpec>()
                    // step moves to the next row on each call and returns false after the last
                    // row, which ends the loop.
                    while (statement.step()) {
                        val id = statement.getText(idIndex)
                        // Integer-coded columns such as state, backoff_policy, out_of_quota_policy
                        // and required_network_type are read with getLong, narrowed with toInt,
                        // then converted through WorkSpecConverters.
                        val state = WorkSpecConverters.intToState(statement.getLong(stateIndex).toInt())
                        val workerClassName = statement.getText(workerClassNameIndex)
                        val inputMergerClassName = statement.getText(inputMergerClassNameIndex)
                        // input and output are stored as blobs and rebuilt through
                        // WorkDataSerializer for every row.
                        val input = WorkDataSerializer.fromByteArray(statement.getBlob(inputIndex))
                        val output = WorkDataSerializer.fromByteArray(statement.getBlob(outputIndex))
                        val initialDelay = statement.getLong(initialDelayIndex)
                        val intervalDuration = statement.getLong(intervalDurationIndex)
                        val flexDuration = statement.getLong(flexDurationIndex)
                        val runAttemptCount = statement.getLong(runAttemptCountIndex).toInt()
                        val backoffPolicy = WorkSpecConverters.intToBackoffPolicy(statement.getLong(backoffPolicyIndex).toInt())
                        val backoffDelayDuration = statement.getLong(backoffDelayDurationIndex)
                        val lastEnqueueTime = statement.getLong(lastEnqueueTimeIndex)
                        val minimumRetentionDuration = statement.getLong(minimumRetentionDurationIndex)
                        val scheduleRequestedAt = statement.getLong(scheduleRequestedAtIndex)
                        // Flags are stored as integers and compared with 0, so any non-zero value,
                        // such as 2 or -1, reads as true.
                        val runInForeground = statement.getLong(runInForegroundIndex).toInt() != 0
                        val outOfQuotaPolicy =
                            WorkSpecConverters.intToOutOfQuotaPolicy(statement.getLong(outOfQuotaPolicyIndex).toInt())
                        val periodCount = statement.getLong(periodCountIndex).toInt()
                        val generation = statement.getLong(generationIndex).toInt()
                        val nextScheduleTimeOverride = statement.getLong(nextScheduleTimeOverrideIndex)
                        val nextScheduleTimeOverrideGeneration = statement.getLong(nextScheduleTimeOverrideGenerationIndex).toInt()
                        val stopReason = statement.getLong(stopReasonIndex).toInt()
                        // trace_tag is one of only two columns checked with isNull, so a NULL
                        // there becomes a Kotlin null instead of being read as text.
                        val traceTag: String? = if (statement.isNull(traceTagIndex)) null else statement.getText(traceTagIndex)
                        // The value is read as an Int only when the column is non-NULL, which
                        // keeps NULL distinct from 0.
                        val backoffOnSystemInterruptionsValue: Int? =
                            if (statement.isNull(backoffOnSystemInterruptionsIndex)) {
                                null
                            } else {
                                statement.getLong(backoffOnSystemInterruptionsIndex).toInt()
                            }
                        // Gives three outcomes: NULL stays null, 0 becomes false, and any other
                        // number becomes true.
                        val backoffOnSystemInterruptions: Boolean? = backoffOnSystemInterruptionsValue?.let { it != 0 }
                        val requiredNetworkType =
                            WorkSpecConverters.intToNetworkType(statement.getLong(requiredNetworkTypeIndex).toInt())
                        // The network request is decoded from its own blob column and stored next
                        // to the integer network type; both go into Constraints.
                        val requiredNetworkRequest =
                            WorkSpecConverters.toNetworkRequest(statement.getBlob(requiredNetworkRequestIndex))
                        val requiresCharging = statement.getLong(requiresChargingIndex).toInt() != 0
                        val requiresDeviceIdle = statement.getLong(requiresDeviceIdleIndex).toInt() != 0
                        val requiresBatteryNotLow = statement.getLong(requiresBatteryNotLowIndex).toInt() != 0
                        val requiresStorageNotLow = statement.getLong(requiresStorageNotLowIndex).toInt() != 0
                        val triggerContentUpdateDelay = statement.getLong(triggerContentUpdateDelayIndex)
                        val triggerMaxContentDelay = statement.getLong(triggerMaxContentDelayIndex)
                        // The triggers are decoded from the same raw blob whose LENGTH the query
                        // compares with 0.
                        val contentUriTriggers =
                            WorkSpecConverters.byteArrayToSetOfTriggers(statement.getBlob(contentUriTriggersIndex))
                        // The constraint columns are grouped into one Constraints value using
                        // positional arguments. The order must therefore match the constructor's
                        // parameter order, since several neighbouring arguments share a type.
                        val constraints =
                            androidx.work.Constraints(
                                requiredNetworkRequest,
                                requiredNetworkType,
                                requiresCharging,
                                requiresDeviceIdle,
                                requiresBatteryNotLow,
                                requiresStorageNotLow,
                                triggerContentUpdateDelay,
                                triggerMaxContentDelay,
                                contentUriTriggers,
                            )
                        // WorkSpec is also built positionally. Swapping two Long arguments, such
                        // as initialDelay and intervalDuration, would still compile but would
                        // store the values in the wrong fields.
                        list.add(
                            androidx.work.impl.model.WorkSpec(
                                id,
                                state,
                                workerClassName,
                                inputMergerClassName,
                                input,
                                output,
                                initialDelay,
                                intervalDuration,
                                flexDuration,
                                constraints,
                                runAttemptCount,
                                backoffPolicy,
                                backoffDelayDuration,
                                lastEnqueueTime,
                                minimumRetentionDuration,
                                scheduleRequestedAt,
                                runInForeground,
                                outOfQuotaPolicy,
                                periodCount,
                                generation,
                                nextScheduleTimeOverride,
                                nextScheduleTimeOverrideGeneration,
                                stopReason,
                                traceTag,
                                backoffOnSystemInterruptions,
                            ),
                        )
                    }
                    // The list is the value of the try expression and therefore what invoke
                    // returns for type 1. The finally block still runs after the value is
                    // produced.
                    list
                } finally {
                    // Releases the prepared statement whether the loop finished normally or an
                    // exception interrupted it.
                    statement.close()
                }
            }
            // From here on, each branch passes idx unchanged, together with the cast connection,
            // to a static function and returns its result as is. The meaning of idx depends on the
            // function called. Types 2 to 8 use CategoryDao_Impl.
            2 -> com.zaltevik.cleanmyhouse..CategoryDao_Impl.runEnableCategoryFilter(idx, item as androidx.sqlite.SQLiteConnection)
            3 -> com.zaltevik.cleanmyhouse..CategoryDao_Impl.querySelectedFilters(idx, item as androidx.sqlite.SQLiteConnection)
            4 ->
                com.zaltevik.cleanmyhouse..CategoryDao_Impl
                    .queryUnselectedMasterListFilters(idx, item as androidx.sqlite.SQLiteConnection)
            5 ->
                com.zaltevik.cleanmyhouse..CategoryDao_Impl.queryUnselectedFilters(idx, item as androidx.sqlite.SQLiteConnection)
            6 ->
                com.zaltevik.cleanmyhouse..CategoryDao_Impl
                    .querySelectedMasterListFilters(idx, item as androidx.sqlite.SQLiteConnection)
            7 ->
                com.zaltevik.cleanmyhouse..CategoryDao_Impl.queryCategoryById(idx, item as androidx.sqlite.SQLiteConnection)
            8 ->
                com.zaltevik.cleanmyhouse..CategoryDao_Impl.runDeleteById(idx, item as androidx.sqlite.SQLiteConnection)
            // Type 9 is the only branch that calls CategoryMapDao_Impl.
            9 ->
                com.zaltevik.cleanmyhouse..CategoryMapDao_Impl.queryNewId(idx, item as androidx.sqlite.SQLiteConnection)
            // Types 10 to 15 use MasterTaskDao_Impl.
            10 ->
                com.zaltevik.cleanmyhouse..MasterTaskDao_Impl
                    .runDeleteByCategoryId(idx, item as androidx.sqlite.SQLiteConnection)
            11 ->
                com.zaltevik.cleanmyhouse..MasterTaskDao_Impl
                    .runSoftDeleteTemplate(idx, item as androidx.sqlite.SQLiteConnection)
            12 ->
                com.zaltevik.cleanmyhouse..MasterTaskDao_Impl
                    .runGetTasksByCategory(idx, item as androidx.sqlite.SQLiteConnection)
            13 ->
                com.zaltevik.cleanmyhouse..MasterTaskDao_Impl
                    .runGetMasterTaskById(idx, item as androidx.sqlite.SQLiteConnection)
            14 ->
                com.zaltevik.cleanmyhouse..MasterTaskDao_Impl
                    .runGetTaskCountByCategory(idx, item as androidx.sqlite.SQLiteConnection)
            // runDeleteById exists on three classes, used by types 8, 15 and 20, so only the type
            // code decides which class's function runs.
            15 ->
                com.zaltevik.cleanmyhouse..MasterTaskDao_Impl
                    .runDeleteById(idx, item as androidx.sqlite.SQLiteConnection)
            // Types 16 to 19 use ReminderDao_Impl, whose function names end in Statement rather
            // than starting with run or query.
            16 ->
                com.zaltevik.cleanmyhouse..ReminderDao_Impl
                    .deleteByTaskIdStatement(idx, item as androidx.sqlite.SQLiteConnection)
            17 ->
                com.zaltevik.cleanmyhouse..ReminderDao_Impl
                    .deleteByIdStatement(idx, item as androidx.sqlite.SQLiteConnection)
            18 ->
                com.zaltevik.cleanmyhouse..ReminderDao_Impl
                    .getRemindersByTaskIdStatement(idx, item as androidx.sqlite.SQLiteConnection)
            19 ->
                com.zaltevik.cleanmyhouse..ReminderDao_Impl
                    .getReminderByIdStatement(idx, item as androidx.sqlite.SQLiteConnection)
            // Types 20 to 28 and the else branch all use TaskDao_Impl.
            20 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runDeleteById(idx, item as androidx.sqlite.SQLiteConnection)
            21 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runDeleteByCategoryId(idx, item as androidx.sqlite.SQLiteConnection)
            22 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runDeleteByHistoryTaskId(idx, item as androidx.sqlite.SQLiteConnection)
            23 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runGetTasksByFinished(idx, item as androidx.sqlite.SQLiteConnection)
            24 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runGetTaskById(idx, item as androidx.sqlite.SQLiteConnection)
            25 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runGetTaskCountByFinished(idx, item as androidx.sqlite.SQLiteConnection)
            26 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runGetTasksByFinishedSorted(idx, item as androidx.sqlite.SQLiteConnection)
            27 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runGetTasksByHistoryTaskId(idx, item as androidx.sqlite.SQLiteConnection)
            // Type 28 is the last explicit case. Any other code, including negative values or
            // values above 28, falls through to the else branch and runs
            // runDeleteFinishedByCategoryId.
            28 ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runGetTaskCountByCategory(idx, item as androidx.sqlite.SQLiteConnection)
            else ->
                com.zaltevik.cleanmyhouse..TaskDao_Impl
                    .runDeleteFinishedByCategoryId(idx, item as androidx.sqlite.SQLiteConnection)
        }
}
