/*
 * Packs many small zero-argument actions into one Function0 class. `kind`, fixed at construction,
 * picks one branch of invoke, and `target` is cast to whatever that branch needs. Branches range
 * from running a Runnable or Callable and finishing screens to building a database helper,
 * flushing snapshot change notifications, sending a RemoteAction intent and invalidating a cached
 * node. Results vary by branch: many return the call's value, some return Unit or true, and a few
 * return target itself. A kind with no branch reaches the else branch, which reads a token from
 * SyncPreferences, so a target of another type there throws ClassCastException.
 */
package app.async

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import com.zaltevik.cleanmyhouse.data.repository.TaskRepository
import com.zaltevik.cleanmyhouse.features.category.edit.EditCategoryActivity
import com.zaltevik.cleanmyhouse.features.main.MainActivity
import com.zaltevik.cleanmyhouse.features.mastertask.MasterTaskListActivity
import com.zaltevik.cleanmyhouse.features.settings.sync.SyncLoginActivity
import com.zaltevik.cleanmyhouse.features.settings.sync.api.ApiClient
import com.zaltevik.cleanmyhouse.features.settings.sync.data.SyncPreferences
import com.zaltevik.cleanmyhouse.features.taskhistory.edit.EditTaskHistoryFragment
import content.ContentNode
import geometry.Bounds
import geometry.PackedSize
import host.ActivityOptionsHelper
import host.HostBinding
import host.HostComponent
import ime.ConnectionOwner
import ime.InputMethodAccess
import input.InputNode
import input.InputNodes
import invalidate.Invalidations
import modifier.CachedNode
import observer.ObservedOwner
import observer.OwnerObserver
import paint.SizedShaderSource
import refs.RefHolder
import render.LayerHandle
import saving.ValueHolder
import session.ClosableSession
import session.SessionDefaults
import snapshots.ChangeObserver
import snapshots.ObservedScopes
import sqlite.CallbackOpenHelper
import sqlite.LazyOpenHelper
import textfield.FieldScroll
import textfield.FieldState
import values.ValueResolver
import values.ValueSource
import java.io.File
import java.util.UUID
import java.util.concurrent.Callable

class LambdaDispatcher2(
    val target: Any?,
    val kind: Int,
) : Function0<Any?> {
    /**
     * Nothing is cached between calls, so each invocation repeats its branch's work; kind 13
     * yields a new random UUID string every time, and kind 19 builds a new helper.
     */
    override fun invoke(): Any? =
        when (kind) {
            // Reads the source once and passes that value to the resolver, casting the result to
            // ResolvedValue or null.
            0 -> ValueResolver.resolve(
                with(target as ValueSource) { read() },
            ) as ResolvedValue?
            1 -> androidx.lifecycle.x0_2.h(target as androidx.lifecycle.i1_2)
            // Runnable.run returns Unit, so this branch always yields Unit; kind 3 returns
            // whatever the Callable produces and lets its exception propagate.
            2 -> (target as Runnable).run()
            3 -> (target as Callable<*>).call()
            4 -> {
                // Builds a new HostBinding around the component on each call.
                val p = target as HostComponent
                HostBinding(p)
            }
            // Kinds 5 to 10 each hand the target to a static helper of its own class and return
            // that helper's result.
            5 -> TaskRepository.createDateCalculator(target as TaskRepository)
            6 -> EditCategoryActivity.finishAfterDelete(target as EditCategoryActivity)
            7 -> MainActivity.finishActionMode(target as MainActivity)
            8 -> MasterTaskListActivity.finishActionMode(target as MasterTaskListActivity)
            9 -> SyncLoginActivity.finishWithSuccess(target as SyncLoginActivity)
            10 -> EditTaskHistoryFragment.onSaveBackPressed(target as EditTaskHistoryFragment)
            11 -> {
                val owner = target as ObservedOwner
                // Registers an OwnerObserver built from the owner and 0 on the owner's lifecycle
                // through a, then returns Unit.
                owner
                    .getLifecycle()
                    .a(OwnerObserver(owner, 0))
                Unit
            }
            // Kinds 12, 17 and 27 return the target unchanged, only cast.
            12 -> target as Bounds?
            13 -> UUID.randomUUID().toString()
            14 -> (target as FieldState).snapshot()
            // Creates scroll state for the given axis starting at offset 0.
            15 -> FieldScroll(target as Axis, 0.0f)
            16 -> {
                val p = target as SizedShaderSource
                val size = p.size
                // No shader for an unspecified or empty size
                if ((size.value as PackedSize).packedValue == 9205357640488583168L ||
                    PackedSize.isEmpty((size.value as PackedSize).packedValue)
                ) {
                    null
                } else {
                    // Only a specified, non-empty packed size reaches the factory; the size is
                    // read from size.value once for each check and again here.
                    p.factory.create((size.value as PackedSize).packedValue)
                }
            }
            17 -> target as LayerHandle?
            18 -> with(target as ValueHolder) {
                // A null value throws IllegalArgumentException before the saver runs, so the saver
                // never receives null.
                saver.save(
                    this,
                    value ?: throw IllegalArgumentException("Value should be initialized"),
                )
            }
            19 -> {
                val p = target as LazyOpenHelper
                val name = p.name
                val holder = RefHolder(23)
                // The name goes through as given when it is null or when useNoBackupDirectory is
                // off. Only a named database with that option set is placed, by absolute path,
                // under the context's no-backup files directory: the name "app.db" becomes a file
                // "app.db" inside that directory.
                val db: SQLiteOpenHelper =
                    if (name == null || !p.useNoBackupDirectory) {
                        CallbackOpenHelper(p.context, p.name, holder, p.callback, p.allowDataLossOnRecovery)
                    } else {
                        CallbackOpenHelper(
                            p.context,
                            File(p.context.getNoBackupFilesDir(), name).absolutePath,
                            holder,
                            p.callback,
                            p.allowDataLossOnRecovery,
                        )
                    }
                // Write-ahead logging is set on the new helper before it is returned.
                db.setWriteAheadLoggingEnabled(p.writeAheadLoggingEnabled)
                db
            }
            20 -> {
                // Repeats until drainChanges returns false. Each pass, under p.lock, delivers
                // every invalidated value to its scope's onChanged and clears the set.
                val p = target as ChangeObserver
                do {
                    synchronized(p.lock) {
                        // A call made from inside onChanged finds sendingNotifications true and
                        // skips delivery; the outer do-while still asks drainChanges whether
                        // another pass is needed.
                        if (!p.sendingNotifications) {
                            p.sendingNotifications = true
                            try {
                                // Iterates only the first size entries, since the backing content
                                // array may be longer.
                                val queue = p.scopeMaps
                                val items = queue.content
                                val size = queue.size
                                for (i in 0 until size) {
                                    val cleanup = items[i] as ObservedScopes
                                    val set = cleanup.invalidated
                                    val onChanged = cleanup.onChanged
                                    val elements = set.elements
                                    val metadata = set.metadata
                                    // Metadata holds one 64-bit word per group of eight slots, and
                                    // words 0 through metadata.size - 2 are scanned; fewer than
                                    // two words skips the scan.
                                    val lastGroup = metadata.size - 2
                                    // Walks the set's control bytes eight at a time and
                                    // reports every occupied slot
                                    if (lastGroup >= 0) {
                                        var group = 0
                                        while (true) {
                                            var word = metadata[group]
                                            // A group that fails this test on its whole word is
                                            // skipped without inspecting its bytes.
                                            if (((word.inv() shl 7) and word and -9187201950435737472L) !=
                                                -9187201950435737472L
                                            ) {
                                                // For any group before lastGroup, (group -
                                                // lastGroup).inv() is non-negative and the shift
                                                // gives 0, so count is 8. On lastGroup the inverse
                                                // of 0 is -1, the shift gives 1, and count is 7.
                                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                                for (slot in 0 until count) {
                                                    if ((word and 0xffL) < 128L) {
                                                        // Only slots whose low byte is below 128 are
                                                        // reported; the element index is group * 8 + slot,
                                                        // e.g. group 2, slot 3 gives element 19.
                                                        onChanged.invoke(elements[(group shl 3) + slot])
                                                    }
                                                    word = word shr 8
                                                }
                                                // Only lastGroup can have fewer than eight slots, so
                                                // the scan ends after it.
                                                if (count != 8) {
                                                    break
                                                }
                                            }
                                            if (group == lastGroup) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    // The set is cleared after all its occupied slots were
                                    // reported, so the next pass only sees newly invalidated
                                    // values.
                                    set.clear()
                                }
                            } finally {
                                // Reset in finally so an exception from onChanged does not leave
                                // later deliveries blocked.
                                p.sendingNotifications = false
                            }
                        }
                    }
                } while (p.drainChanges())
                Unit
            }
            21 -> (target as ContentNode).create()
            22 -> (target as ClosableSession).close()
            // Sends the action's PendingIntent. On API 34 and above it passes options from
            // ActivityOptionsHelper.prepare and only logs a CanceledException; on older versions
            // the exception from send() reaches the caller.
            23 -> {
                val p = (target as RemoteAction).getActionIntent()
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        p.send(
                            ActivityOptionsHelper.prepare(
                                ActivityOptions.makeBasic(),
                            ).toBundle(),
                        )
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e(
                            "TextClassification",
                            "error sending pendingIntent: " + p + " error: " + e,
                        )
                    }
                } else {
                    p.send()
                }
                Unit
            }
            24 -> {
                val p = target as InputNode
                // An attached node is looked up in InputNodes; a detached one yields
                // SessionDefaults.DEFAULT.
                if (p.attached) InputNodes.lookup(p) else SessionDefaults.DEFAULT
            }
            25 -> (target as InputMethodAccess)
                .view
                .context
                .getSystemService("input_method") as InputMethodManager
            // The false argument creates the connection without full-editor behaviour, as
            // BaseInputConnection's constructor defines.
            26 -> BaseInputConnection((target as ConnectionOwner).view, false)
            27 -> target as List<*>?
            28 -> {
                val p = target as CachedNode
                // The cache is dropped before semantics, measurement and draw are invalidated, so
                // each recomputation starts without it; the branch always returns true.
                p.cache = null
                Invalidations.invalidateSemantics(p)
                Invalidations.invalidateMeasurement(p)
                Invalidations.invalidateDraw(p)
                true
            }
            else -> ApiClient.tokenOf(target as SyncPreferences)
        }
}
