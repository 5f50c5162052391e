/*
 * Packs one of several deferred actions into a Runnable, choosing the action by kind and reading
 * its inputs from four untyped fields whose real types depend on that kind. Kinds 0 to 2 start or
 * schedule premium-chip animations on the archive, main and settings screens. Kind 3 writes a
 * session's reference value, key-value map and rollout list to per-session files. Kind 4 resolves
 * a transport backend and schedules an event through it, and any other kind cancels a work spec on
 * each scheduler and then reschedules them all.
 */
package com.zaltevik.cleanmyhouse.features.archive;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.work.impl.WorkDatabase;

import backendimpl.DecoratingBackend;

import backends.EventBackend;

import callbacks.ScheduleCallback;

import com.google.firebase.messaging.p_2;
import com.zaltevik.cleanmyhouse.features.main.MainActivity;
import com.zaltevik.cleanmyhouse.features.settings.SettingsActivity;

import crashsession.SessionMetadata;

import eventscheduling.EventScheduler;

import eventstore.EventStore;

import guards.ExecutionGuard;

import ioutil.CloseUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import scheduling.SchedulerRunner;
import scheduling.TaskScheduler;

import sessionmeta.MetadataFileStore;

import transport.DeliveryTarget;
import transport.PendingEvent;

import workconfig.WorkSettings;

import workid.WorkIdentifier;

public final class BackgroundActionRunnable implements Runnable {
    // selects which action run() performs
    public final int kind;
    /**
     * The field names fit the animation kinds; for kind 3 and above, session holds the
     * SessionMetadata, EventScheduler or scheduler list, and premiumChipBg holds the session ID
     * string, DeliveryTarget or WorkIdentifier.
     */
    public final Object session;
    public final Object textView;
    public final Object owner;
    public final Object premiumChipBg;

    public BackgroundActionRunnable(View view, TextView textView, Object owner, View premiumChipBg, int kind) {
        this.kind = kind;
        this.session = view;
        this.textView = textView;
        this.owner = owner;
        this.premiumChipBg = premiumChipBg;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0:
                    ArchiveListFragment.schedulePremiumChipAnimation((View) this.session, (TextView) this.textView, (ArchiveListFragment) this.owner, (View) this.premiumChipBg);
                    return;
                case 1:
                    MainActivity.startPremiumChipAnimation((View) this.session, (TextView) this.textView, (MainActivity) this.owner, (View) this.premiumChipBg);
                    return;
                case 2:
                    SettingsActivity.scheduleChipCollapse((View) this.session, (TextView) this.textView, (SettingsActivity) this.owner, (View) this.premiumChipBg);
                    return;
                case 3: {
                    // These casts need the second constructor to have received, in order, the
                    // metadata, the session ID, the key-value map and the rollout list; a
                    // mismatched kind fails with ClassCastException.
                    SessionMetadata metadata = (SessionMetadata) this.session;
                    String string = (String) this.premiumChipBg;
                    Map map = (Map) this.textView;
                    List list = (List) this.owner;
                    MetadataFileStore store = (MetadataFileStore) metadata.metadataStore;
                    AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) metadata.valueReference;
                    // Each piece is written only when there is something to write: a null
                    // reference, an empty map or an empty list leaves its file untouched.
                    if (((String) atomicMarkableReference.getReference()) != null) {
                        store.writeReferenceValue(string, (String) atomicMarkableReference.getReference());
                    }
                    if (!map.isEmpty()) {
                        store.writeKeyValues(string, map, false);
                    }
                    if (!list.isEmpty()) {
                        File f = store.fileStore.getSessionFile(string, "rollouts-state");
                        if (list.isEmpty()) {
                            MetadataFileStore.discardFile(f, "Rollout state is empty for session: " + string);
                            return;
                        }
                        Writer writer = null;
                        try {
                            String c = MetadataFileStore.serializeRollouts(list);
                            // The file is opened only after serialization succeeds; any exception
                            // from serializing or writing logs a warning and deletes the file, and
                            // the finally block closes the writer on every path.
                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), MetadataFileStore.CHARSET));
                            writer.write(c);
                            writer.flush();
                        } catch (Exception e) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e);
                            MetadataFileStore.deleteFile(f);
                        } finally {
                            CloseUtils.closeQuietly(writer, "Failed to close rollouts state file.");
                        }
                    }
                    return;
                }
                case 4: {
                    EventScheduler scheduler = (EventScheduler) this.session;
                    DeliveryTarget target = (DeliveryTarget) this.premiumChipBg;
                    String str = target.backendName;
                    ScheduleCallback callback = (ScheduleCallback) this.textView;
                    PendingEvent event = (PendingEvent) this.owner;
                    Logger logger = EventScheduler.LOGGER;
                    try {
                        // The backend is looked up by the target's name; an unregistered name goes
                        // to the callback as an IllegalArgumentException, and nothing is
                        // scheduled.
                        EventBackend backend = scheduler.backendRegistry.lookup(str);
                        if (backend == null) {
                            String format = String.format("Transport backend '%s' is not registered", str);
                            logger.warning(format);
                            callback.onSchedule(new IllegalArgumentException(format));
                            return;
                        }
                        // The backend decorates the event before it is stored; the cast assumes
                        // that every registered backend is a DecoratingBackend.
                        PendingEvent decoratedEvent = ((DecoratingBackend) backend).decorate(event);
                        ExecutionGuard guard = scheduler.guard;
                        p_2 task = new p_2(scheduler, target, decoratedEvent, 3);
                        EventStore eventStore = (EventStore) guard;
                        // The task runs through the scheduler's guard, cast to EventStore, and
                        // success reaches the callback as null only after runGuarded returns.
                        eventStore.runGuarded(task);
                        callback.onSchedule(null);
                        return;
                    } catch (Exception e2) {
                        // An exception from the lookup, the decoration or the guarded run is
                        // logged and handed to the callback instead of leaving run().
                        logger.warning("Error scheduling event " + e2.getMessage());
                        callback.onSchedule(e2);
                        return;
                    }
                }
                default: {
                    List schedulers = (List) this.session;
                    WorkIdentifier workId = (WorkIdentifier) this.premiumChipBg;
                    // Cancelling the spec ID on each scheduler comes before scheduleAll, which
                    // receives the same list along with the settings and the database.
                    for (TaskScheduler taskScheduler : (List<TaskScheduler>) schedulers) {
                        taskScheduler.cancelJob(workId.specId);
                    }
                    SchedulerRunner.scheduleAll((WorkSettings) this.textView, (WorkDatabase) this.owner, schedulers);
                    return;
                }
            }
        } catch (Throwable th) {
            // rethrowUnchecked always throws, so this throw only satisfies Java's flow rules; the
            // original throwable propagates unchanged, whether it is checked or not.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * This untyped constructor takes premiumChipBg second and suits kind 3 and above. The
     * View-typed constructor only fits kinds 0 to 2, whose casts expect views.
     */
    public BackgroundActionRunnable(Object session, Object premiumChipBg, Object textView, Object owner, int kind) {
        this.kind = kind;
        this.session = session;
        this.premiumChipBg = premiumChipBg;
        this.textView = textView;
        this.owner = owner;
    }

    // Rethrows any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because T is erased, this cast checks nothing at run time, so checked exceptions thrown
        // by file writing or scheduling leave run() as they are.
        throw (T) thrown;
    }
}
