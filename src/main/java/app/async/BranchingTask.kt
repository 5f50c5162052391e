/*
 * Runs one of several deferred actions picked by an integer kind, with up to three untyped
 * arguments and, for one kind, a content reference. Each call to invoke() casts the stored
 * arguments to the types its branch needs and returns that branch's result. The branches cover
 * trace building from group entries, running content under a temporarily swapped composer state,
 * updating named work, draining view requests, cleaning certificate chains, computing view bounds,
 * writing work progress, a versioned counter decrement and unregistering a network callback. A
 * kind and its arguments must match, since nothing checks them before invoke().
 */
package app.async

import android.net.ConnectivityManager
import androidx.lifecycle.e1_2
import changes.ChangeList
import changes.Manager
import com.zaltevik.cleanmyhouse.features.task.NewTaskViewModel
import constraints.ConstraintNetworkCallback
import controllers.NetworkConstraints
import failures.Failures
import geometry.Bounds
import layout.Coordinates
import pinning.CertPinner
import pinning.SessionHandshake
import pinning.TargetAddress
import requests.RequesterNode
import runtime.Anchor
import runtime.ContentRef
import runtime.LocalMap
import runtime.Measure
import runtime.TreeComposer
import shapes.BoundsSource
import sync.StateCounter
import sync.StateGuard
import tracing.Entry
import tracing.Trace
import units.PixelSize
import vectors.ItemVector
import work.ExistingPolicy
import work.ProgressData
import work.RequestSpec
import work.WorkLogger
import work.WorkState
import workdata.EntryIdState
import workdata.ProgressEntry
import workimpl.Helpers
import workimpl.SchedulerHelper
import workimpl.UpdateTransaction
import workimpl.WorkChain
import workimpl.WorkManagerCore
import workimpl.WorkScheduler
import workutils.ChainEnqueuer
import workutils.ProgressUpdater
import java.security.cert.X509Certificate
import java.util.NoSuchElementException
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

// Deferred action; [kind] selects which of the bundled actions runs on invoke().
class BranchingTask : () -> Any? {
    /**
     * Values 0 to 9 each have their own branch in invoke(); any other value falls through to the
     * network callback unregister branch.
     */
    @JvmField
    val kind: Int
    /**
     * Each field is cast only inside invoke(), so an argument of the wrong type for the kind fails
     * there with a ClassCastException, not here.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?
    @JvmField
    val third: Any?
    @JvmField
    val content: ContentRef?

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        // Kind 8 dereferences content with !!, so it has to be built through the four-typed
        // constructor below rather than this one.
        this.content = null
    }

    /**
     * Always builds kind 8, which runs [content] with the composer.
     */
    constructor(first: TreeComposer, second: ChangeList, third: LocalMap, content: ContentRef) {
        kind = 8
        this.first = first
        this.second = second
        this.third = third
        this.content = content
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch returns its run block's value: a Trace for 9, Bounds? for 3, a certificate
        // list for 5, null for 2, whatever clean or applyTaskList return for 6 and 1, and Unit
        // otherwise.
        when (kind) {
            9 -> return run {
                val tab = first as Anchor?
                val e = second as Measure
                val range = third as Manager
                if (tab != null) {
                    // Moves forward by the gap between the anchor's index and the current group,
                    // e.g. anchor index 12 with current group 7 advances 5; with no anchor the
                    // current group is used as is.
                    e.advanceBy(e.anchorIndex(tab) - e.currentGroup)
                }
                // The first entry of this segment supplies the group key used to fetch earlier
                // entries from the manager.
                val targetSegment: List<Any?> = Helpers.traceGroups(e, null, e.currentGroup, null)
                val targetEntry = targetSegment.firstOrNull() as Entry?
                val targetGroupKey = targetEntry?.groupKey
                var items: List<Any?> = range.entriesFor(targetGroupKey)
                // When the key has entries, the last one is swapped for an Entry with the same
                // position, a null middle value and the target key, so [a, b, h] becomes [a, b,
                // Entry(h.position, null, key)].
                if (targetGroupKey != null && !items.isEmpty()) {
                    val headerEntry = items.last() as Entry
                    items = items.dropLast(1) + listOf(Entry(headerEntry.position, null, targetGroupKey))
                }
                // Manager entries come first, then the segment traced from the current group.
                Trace(items.plus(targetSegment))
            }
            // Each piece of state is saved before it is replaced and restored in a finally block,
            // innermost first, so the composer and writer leave this branch as they entered even
            // if content throws.
            8 -> return run {
                val composer = first as TreeComposer
                val changes = second as ChangeList
                val scope = third as LocalMap
                val writer = composer.changeWriter
                val previousChanges = writer.changeList
                try {
                    writer.changeList = changes
                    val previousScope = composer.scope
                    val previousMarkers = composer.markers
                    val previousMarkerMap = composer.markerMap
                    // Content starts with no markers and no marker map; the outer ones come back
                    // in the finally block below.
                    composer.markers = null
                    composer.markerMap = null
                    try {
                        composer.scope = scope
                        val previousImplicitRoot = writer.implicitRoot
                        try {
                            writer.implicitRoot = false
                            content!!.invoke(composer, 0)
                        } finally {
                            writer.implicitRoot = previousImplicitRoot
                        }
                    } finally {
                        composer.scope = previousScope
                        composer.markers = previousMarkers
                        composer.markerMap = previousMarkerMap
                    }
                } finally {
                    writer.changeList = previousChanges
                }
            }
            // Applies an update policy to the work registered under name: more than one entry
            // throws, none enqueues the request fresh, and one entry is updated in place.
            7 -> return run {
                val manager = first as WorkManagerCore
                val name = second as String
                val request = third as RequestSpec
                val database = manager.database
                val dao = database.workSpecDao()
                val entries: List<Any?> = dao.entriesForName(name)
                if (entries.size > 1) {
                    throw UnsupportedOperationException("Can't apply UPDATE policy to the chains of work.")
                }
                // Safe to take the first entry, as the check above leaves at most one.
                val current = entries.firstOrNull() as EntryIdState?
                if (current == null) {
                    val requests = listOf(request)
                    // Nothing exists under the name yet, so KEEP has nothing to keep and the
                    // request is enqueued as a new chain.
                    ChainEnqueuer.enqueue(WorkChain(manager, name, ExistingPolicy.KEEP, requests, 0))
                } else {
                    val currentId = current.id
                    val spec = dao.getEntry(currentId)
                        ?: throw IllegalStateException("WorkSpec with $currentId, that matches a name \"$name\", wasn't found")
                    // Only a periodic entry may be updated here; a one-time entry throws.
                    if (!spec.isPeriodic()) {
                        throw UnsupportedOperationException("Can't update OneTimeWorker to Periodic Worker. Update operation must preserve worker's type.")
                    }
                    // A cancelled entry is deleted and the request enqueued in its place under the
                    // same name.
                    if (current.state == WorkState.CANCELLED) {
                        dao.delete(currentId)
                        val requests = listOf(request)
                        ChainEnqueuer.enqueue(WorkChain(manager, name, ExistingPolicy.KEEP, requests, 0))
                    } else {
                        // Copies the new spec onto the existing id so it replaces the stored one
                        // rather than adding a row.
                        val updated = request.spec.copy(current.id)
                        val processor = manager.processor
                        val configuration = manager.configuration
                        val schedulers = manager.schedulers
                        val tags = request.tags
                        val updatedId = updated.id
                        val existing = database.workSpecDao().getEntry(updatedId)
                            ?: throw IllegalArgumentException("Worker with $updatedId doesn't exist")
                        // Finished work is left unchanged and the branch just returns Unit.
                        if (!existing.state.isFinished()) {
                            if (existing.isPeriodic() xor updated.isPeriodic()) {
                                throw UnsupportedOperationException(
                                    "Can't update ${if (existing.isPeriodic()) "Periodic" else "OneTime"} Worker to " +
                                        "${if (updated.isPeriodic()) "Periodic" else "OneTime"} Worker. Update operation must preserve worker's type."
                                )
                            }
                            // When the processor reports the id as not enqueued, every scheduler
                            // cancels it before the transaction and scheduling runs again after
                            // it, so the schedulers pick up the new spec; otherwise they are left
                            // alone.
                            val enqueued = processor.isEnqueued(updatedId)
                            if (!enqueued) {
                                for (scheduler in schedulers) {
                                    (scheduler as WorkScheduler).cancel(updatedId)
                                }
                            }
                            database.runInTransaction(UpdateTransaction(database, existing, updated, schedulers, updatedId, tags, enqueued))
                            if (!enqueued) {
                                SchedulerHelper.schedule(configuration, database, schedulers)
                            }
                        }
                    }
                }
                Unit
            }
            // Pops view requests from the end of the vector, resuming each continuation with Unit,
            // and stops at the first request whose bounds are not visible, so it and all requests
            // before it stay queued.
            0 -> return run {
                val node = first as ContentNode
                val holder = second as ResultHolder
                val spec = third as SpringEasing
                val queue = node.requests
                while (true) {
                    val vector = queue.vector as ItemVector
                    var size = vector.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    // After the decrement size indexes the last element, e.g. size 3 reads
                    // content[2], the same element removeAt(size - 1) pops below.
                    size--
                    val bounds = (vector.content[size] as ViewRequest).bounds.invoke() as Bounds?
                    if (bounds != null && !ContentNode.isVisible(node, bounds, 0L, 0L, 3)) {
                        // A request with null bounds counts as visible and is resumed.
                        break
                    }
                    val pending = queue.vector as ItemVector
                    (pending.removeAt(pending.size - 1) as ViewRequest).continuation.resumeWith(Result.success(Unit))
                }
                // Focus tracking ends once the focused bounds are visible; null bounds leave it
                // on.
                if (node.trackingFocus) {
                    val focused = node.focusedBounds.invoke() as Bounds?
                    if (focused != null && ContentNode.isVisible(node, focused, 0L, 0L, 3)) {
                        node.trackingFocus = false
                    }
                }
                // The delta is recomputed after the queue shrinks, using 0L as the last argument.
                holder.value = ContentNode.computeDelta(node, spec, 0L)
                Unit
            }
            1 -> return run {
                NewTaskViewModel.applyTaskList(first as NewTaskViewModel, second as List<*>, third as () -> Any?)
            }
            6 -> return run {
                val pinner = first as CertPinner
                val handshake = second as SessionHandshake
                val address = third as TargetAddress
                // The chain cleaner must be set; a null cleaner throws here before any certificate
                // is read.
                val cleaner = pinner.chainCleaner!!
                val certificates = handshake.certificates()
                cleaner.clean(address.url.host, certificates)
            }
            3 -> return run {
                val requester = first as RequesterNode
                var result: Bounds? = null
                // Null local bounds skip the translation and give a null result.
                val bounds = RequesterNode.localBounds(requester, second as Coordinates, third as BoundsSource)
                if (bounds != null) {
                    val node = requester.contentNode
                    // A viewport size equal to 0L is taken to mean the parents are not yet placed.
                    if (PixelSize.sameSize(node.viewportSize, 0L)) {
                        Failures.illegalState("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // flips the sign bit of both packed coordinates
                    result = bounds.translate(node.targetOffset(bounds, node.viewportSize, 0L) xor -0x7fffffff80000000L)
                }
                result
            }
            // Reads the work spec and writes progress inside one transaction;
            // setTransactionSuccessful is reached only without an exception, and endTransaction
            // always runs.
            2 -> return run {
                val updater = first as ProgressUpdater
                val id = second as UUID
                val data = third as ProgressData
                val workId = id.toString()
                val tag = ProgressUpdater.TAG
                WorkLogger.get().debug(tag, "Updating progress for $id ($data)")
                val database = updater.workDatabase
                database.beginTransaction()
                try {
                    // A missing spec means the work has already completed, so this throws, is
                    // logged as an error and is rethrown.
                    val spec = database.workSpecDao().getEntry(workId)
                        ?: throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    // Only RUNNING work records progress; any other state logs a warning but the
                    // transaction is still marked successful.
                    if (spec.state == WorkState.RUNNING) {
                        val progress = ProgressEntry(workId, data)
                        val progressDao = database.workProgressDao()
                        Helpers.runInDatabase(progressDao.database, false, true, QueryAction(11, progressDao, progress))
                    } else {
                        WorkLogger.get().warning(tag, "Ignoring setProgressAsync(...). WorkSpec ($workId) is not in a RUNNING state.")
                    }
                    database.setTransactionSuccessful()
                } catch (e: Throwable) {
                    WorkLogger.get().error(tag, "Error updating Worker progress", e)
                    throw e
                } finally {
                    database.endTransaction()
                }
                null
            }
            // ensureOpen runs before the counter is touched.
            4 -> return run {
                val guard = first as StateGuard
                val owner = second as e1_2
                val version = third as Ref.IntRef
                guard.ensureOpen()
                val counter: AtomicInteger = owner.q as StateCounter
                val expected = version.element
                var current: Int
                // decrements the counter only while its stored version still matches
                do {
                    current = counter.get()
                } while (!counter.compareAndSet(current, if ((current ushr 27 and 0xf) == expected) current - 1 else current))
                Unit
            }
            5 -> return run {
                val pinner = first as CertPinner
                var certificates = second as List<*>
                val host = third as String
                val cleaner = pinner.chainCleaner
                // Without a cleaner the certificate list passes through unchanged.
                if (cleaner != null) {
                    certificates = cleaner.clean(host, certificates)
                }
                // Every element must be an X509Certificate, or the cast throws.
                certificates.map { it as X509Certificate }
            }
            else -> return run {
                val registered = first as Ref.BooleanRef
                val manager = second as ConnectivityManager
                val callback = third as ConstraintNetworkCallback
                // Unregisters only when the flag says the callback was registered; the flag itself
                // is not cleared here.
                if (registered.element) {
                    WorkLogger.get().debug(NetworkConstraints.TAG, "NetworkRequestConstraintController unregister callback")
                    manager.unregisterNetworkCallback(callback)
                }
                Unit
            }
        }
    }
}
