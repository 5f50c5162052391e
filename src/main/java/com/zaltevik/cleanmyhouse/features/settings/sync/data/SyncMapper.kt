/*
 * Converts the local database entities Category, Task, TaskHistory and MasterTask to and from
 * their sync DTOs. Each toDto copies fields, turns the entities' Int flags into Booleans, sends
 * foreign keys of 0 or less as null and renders updatedAt as a UTC ISO-8601 string. Each toEntity
 * reverses this, filling defaults for null DTO fields and parsing updatedAt back to epoch millis.
 * The local parent id for tasks, history and master tasks comes from the caller rather than from
 * the DTO.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync.data

import com.zaltevik.cleanmyhouse.data.entities.Category
import com.zaltevik.cleanmyhouse.data.entities.MasterTask
import com.zaltevik.cleanmyhouse.data.entities.Task
import com.zaltevik.cleanmyhouse.data.entities.TaskHistory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Flag conversion is asymmetric: toDto treats any nonzero Int as true, while toEntity writes back
 * only 1 or 0.
 */
object SyncMapper {
    /**
     * The pattern writes a literal Z and is pinned to UTC, so format and parse agree. It keeps
     * only whole seconds, so 1_700_000_000_123 ms round-trips to 1_700_000_000_000.
     */
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    private fun millisToIso(millis: Long): String? {
        // A value of 0 or less means the timestamp is unset, so it is sent as a null updatedAt
        // instead of an epoch-era string.
        if (millis <= 0) return null
        return isoFormat.format(Date(millis))
    }

    fun isoToMillis(iso: String?): Long {
        // Null or blank input maps back to 0L, the same unset value that millisToIso sends as
        // null, so an unset timestamp survives a round trip.
        if (iso.isNullOrBlank()) return 0L
        return try {
            // A null result from parse is also treated as unset.
            isoFormat.parse(iso)?.time ?: 0L
        } catch (e: Exception) {
            // Any parse failure, such as text that does not match the pattern, yields 0L instead
            // of propagating.
            0L
        }
    }

    // Exposed for tests
    fun millisToIsoForTest(millis: Long): String? = millisToIso(millis)

    // ── Category ─────────────────────────────────────────────────────────────

    fun toDto(category: Category): CategoryDto = CategoryDto(
        localId = category.id,
        name = category.name,
        colourHexCode = category.colourHexCode,
        code = category.code,
        sortOrder = category.sortOrder,
        selected = true,
        masterListSelected = true,
        use = category.use,
        deleted = category.deleted != 0,
        countTasks = category.taskCount,
        countMasterTasks = category.masterTaskCount,
        countArchivedTasks = category.finishedTaskCount,
        updatedAt = millisToIso(category.updatedAt),
    )

    /**
     * selected and masterListSelected are read from the DTO here, even though toDto always sends
     * them as true. A missing code becomes an empty string, and a missing localId becomes id 0.
     */
    fun toEntity(dto: CategoryDto): Category = Category(
        id = dto.localId ?: 0,
        name = dto.name,
        colourHexCode = dto.colourHexCode,
        code = dto.code ?: "",
        selected = if (dto.selected) 1 else 0,
        masterListSelected = if (dto.masterListSelected) 1 else 0,
        sortOrder = dto.sortOrder,
        use = dto.use,
        deleted = if (dto.deleted) 1 else 0,
        taskCount = dto.countTasks,
        masterTaskCount = dto.countMasterTasks,
        finishedTaskCount = dto.countArchivedTasks,
        updatedAt = isoToMillis(dto.updatedAt),
    )

    // ── Task ──────────────────────────────────────────────────────────────────

    fun toDto(task: Task): TaskDto = TaskDto(
        categoryId = if (task.categoryId > 0) task.categoryId else null,
        name = task.name,
        startDate = task.startDate,
        repeatNumber = task.repeatNumber,
        repeatFrequency = task.repeatFrequency.takeIf { it.isNotBlank() },
        repeatType = task.repeatType.takeIf { it.isNotBlank() },
        repeatText = task.repeatText.takeIf { it.isNotBlank() },
        archived = task.finished != 0,
        deleted = task.deleted != 0,
        masterListId = task.masterListId,
        averageTime = task.averageTime,
        timesOfDay = task.timesOfDay,
        timeOfDay = task.timeOfDay,
        daysOfWeek = task.daysOfWeek,
        dayOfWeek = task.dayOfWeek,
        parentTaskId = task.parentTaskId,
        historyTaskId = task.historyTaskId,
        localId = task.id,
        updatedAt = millisToIso(task.updatedAt),
    )

    /**
     * The category id is resolved by the caller, and null falls back to 1. nextDate and lastDate have
     * no DTO field and are always reset to null and "Never". A missing repeat type becomes "C".
     */
    fun toEntity(dto: TaskDto, localCategoryId: Int?): Task = Task(
        id = dto.localId ?: 0,
        name = dto.name,
        startDate = dto.startDate ?: "",
        nextDate = null,
        lastDate = "Never",
        repeatNumber = dto.repeatNumber,
        repeatFrequency = dto.repeatFrequency ?: "",
        repeatText = dto.repeatText ?: "",
        repeatType = dto.repeatType ?: "C",
        categoryId = localCategoryId ?: 1,
        finished = if (dto.archived) 1 else 0,
        masterListId = dto.masterListId,
        deleted = if (dto.deleted) 1 else 0,
        averageTime = dto.averageTime,
        timesOfDay = dto.timesOfDay,
        timeOfDay = dto.timeOfDay,
        daysOfWeek = dto.daysOfWeek,
        dayOfWeek = dto.dayOfWeek,
        parentTaskId = dto.parentTaskId,
        historyTaskId = dto.historyTaskId,
        updatedAt = isoToMillis(dto.updatedAt),
    )

    // ── TaskHistory ───────────────────────────────────────────────────────────

    fun toDto(history: TaskHistory): TaskHistoryDto = TaskHistoryDto(
        taskId = if (history.taskId > 0) history.taskId else null,
        historyTaskId = history.historyTaskId,
        completedDate = history.completedDate,
        timeSeconds = history.timeSeconds,
        note = history.note,
        completionType = history.completionType ?: "C",
        localId = history.id,
        updatedAt = millisToIso(history.updatedAt),
    )

    /**
     * A null parent id becomes taskId 0, which matches toDto sending any taskId of 0 or less as
     * null. completionType is copied unchanged, so a null here stays null even though toDto would
     * send it as "C".
     */
    fun toEntity(dto: TaskHistoryDto, localTaskId: Int?): TaskHistory = TaskHistory(
        id = dto.localId ?: 0,
        taskId = localTaskId ?: 0,
        historyTaskId = dto.historyTaskId,
        completedDate = dto.completedDate,
        timeSeconds = dto.timeSeconds,
        note = dto.note,
        completionType = dto.completionType,
        updatedAt = isoToMillis(dto.updatedAt),
    )

    // ── MasterTask ────────────────────────────────────────────────────────────

    fun toDto(task: MasterTask): MasterTaskDto = MasterTaskDto(
        categoryId = if (task.categoryId > 0) task.categoryId else null,
        name = task.name,
        repeatNumber = task.repeatNumber,
        repeatFrequency = task.repeatFrequency.takeIf { it.isNotBlank() },
        deleted = task.deleted != 0,
        masterTaskId = task.masterTemplateId,
        localId = task.id,
        updatedAt = millisToIso(task.updatedAt),
    )

    /**
     * The category name has no DTO field and is supplied by the caller. A null category becomes 0,
     * unlike the Task fallback of 1.
     */
    fun toEntity(dto: MasterTaskDto, localCategoryId: Int?, categoryName: String?): MasterTask = MasterTask(
        id = dto.localId ?: 0,
        name = dto.name,
        repeatNumber = dto.repeatNumber,
        repeatFrequency = dto.repeatFrequency ?: "",
        categoryName = categoryName ?: "",
        categoryId = localCategoryId ?: 0,
        deleted = if (dto.deleted) 1 else 0,
        masterTemplateId = dto.masterTaskId,
        updatedAt = isoToMillis(dto.updatedAt),
    )
}
