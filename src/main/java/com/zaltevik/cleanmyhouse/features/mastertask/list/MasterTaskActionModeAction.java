/*
 * Runs one of three cleanup actions when a Kotlin caller invokes it. Each empties the fragment's
 * tasks-to-update collection and finishes the held ActionMode before returning Unit.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.list;

import android.view.ActionMode;

public final class MasterTaskActionModeAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MasterTaskListFragment fragment;
    public final ActionMode actionMode;

    public MasterTaskActionModeAction(MasterTaskListFragment fragment, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.actionMode = actionMode;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kind 0 also clears the delete-in-progress flag, and does so before the action
                // mode is finished.
                fragment.getTasksToUpdate().clear(); fragment.setDeleteInProgress$app(false); actionMode.finish(); return kotlin.Unit.INSTANCE;
            case 1:
                // Kind 1 and every other kind do the same thing: they clear the tasks and finish,
                // and they leave the delete flag untouched.
                fragment.getTasksToUpdate().clear(); actionMode.finish(); return kotlin.Unit.INSTANCE;
            default:
                fragment.getTasksToUpdate().clear(); actionMode.finish(); return kotlin.Unit.INSTANCE;
        }
    }
}
