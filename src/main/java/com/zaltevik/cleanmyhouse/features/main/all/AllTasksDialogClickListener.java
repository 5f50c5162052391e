/*
 * Runs a batch action on the selected tasks when the dialog is clicked. Kind 0 deletes the tasks
 * and kind 1 finishes them, both through the fragment's main view model. Kind 2 deletes them from
 * the archive through the archive's own view model. Each branch passes a fresh copy of the
 * selected list, then empties the fragment's selection and ends the action mode. The archive
 * branch does that clearing in a callback that runs after its view model finishes.
 */
package com.zaltevik.cleanmyhouse.features.main.all;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zaltevik.cleanmyhouse.features.archive.ArchiveListFragment;
import com.zaltevik.cleanmyhouse.features.archive.ArchiveListViewModel;

import java.util.ArrayList;

import kotlin.Unit;

public final class AllTasksDialogClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;
    /**
     * Picks the branch in onClick. The first constructor takes this value from the caller, while
     * the second always sets 2. Any value other than 0 or 1 casts fragment to ArchiveListFragment,
     * so the kind must match the constructor that was used.
     */
    public final int kind;
    public final ArrayList tasks;
    public final Context context;
    public final ActionMode actionMode;

    public AllTasksDialogClickListener(AllTasksListFragment allTasksListFragment, Context context, ArrayList arrayList, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.fragment = allTasksListFragment;
        this.context = context;
        this.tasks = arrayList;
        this.actionMode = actionMode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is never read, so whichever dialog button this listener is attached
        // to runs the action.
        switch (this.kind) {
            case 0:
                AllTasksListFragment deleteFragment = (AllTasksListFragment) this.fragment;
                // A copy is handed over, since the shared selection is cleared right after.
                deleteFragment.getMainViewModel().deleteTasks(this.context, new ArrayList<>(this.tasks));
                deleteFragment.getTasksToUpdate().clear();
                this.actionMode.finish();
                return;
            case 1:
                // This follows the same flow as deletion but finishes the tasks instead. The
                // selection is cleared and the mode closed right away, without waiting for the
                // view model.
                AllTasksListFragment finishFragment = (AllTasksListFragment) this.fragment;
                finishFragment.getMainViewModel().finishTasks(this.context, new ArrayList<>(this.tasks));
                finishFragment.getTasksToUpdate().clear();
                this.actionMode.finish();
                return;
            default:
                ArchiveListFragment archiveFragment = (ArchiveListFragment) this.fragment;
                // The archive deletes through its own view model and keeps the current search for
                // the reload; the selection is cleared and the mode closed once the rows are gone.
                ArchiveListViewModel archiveViewModel = new ViewModelProvider(archiveFragment).get(ArchiveListViewModel.class);
                archiveViewModel.deleteTasks(new ArrayList<>(this.tasks), archiveFragment.getMCurFilter(), this.context, () -> {
                    archiveFragment.getTasksToUpdate().clear();
                    this.actionMode.finish();
                    return Unit.INSTANCE;
                });
                return;
        }
    }

    /**
     * In this archive variant the argument order differs from the other constructor, and kind is
     * fixed at 2, which sends onClick to the default branch.
     */
    public AllTasksDialogClickListener(ArchiveListFragment archiveListFragment, ArrayList arrayList, Context context, ActionMode actionMode) {
        this.kind = 2;
        this.fragment = archiveListFragment;
        this.tasks = arrayList;
        this.context = context;
        this.actionMode = actionMode;
    }
}
