package com.zaltevik.cleanmyhouse.features.main.all;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;

import androidx.fragment.app.k0_2;

import com.zaltevik.cleanmyhouse.features.archive.ArchiveListFragment;
import com.zaltevik.cleanmyhouse.features.archive.ArchiveListFragment$1;

import java.util.ArrayList;

/**
 * One dialog listener for three confirm actions: kind 0 deletes, kind 1 finishes, and any other
 * kind runs the archive confirm handler.
 */
public final class AllTasksDialogClickListener implements DialogInterface.OnClickListener {
    public final k0_2 fragment;
    public final int kind;
    public final ArrayList tasks;
    public final Context context;
    public final ActionMode actionMode;

    /**
     * Kind must be 0 or 1 here. Any other value would cast this fragment to ArchiveListFragment
     * and throw ClassCastException on click.
     */
    public AllTasksDialogClickListener(AllTasksListFragment allTasksListFragment, Context context, ArrayList arrayList, ActionMode actionMode, int kind) {
        this.kind = kind;
        this.fragment = allTasksListFragment;
        this.context = context;
        this.tasks = arrayList;
        this.actionMode = actionMode;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                AllTasksListFragment deleteFragment = (AllTasksListFragment) this.fragment;
                AllTasksListFragment$1.deleteTasks(deleteFragment, this.context, this.tasks, this.actionMode, dialog, which);
                return;
            case 1:
                AllTasksListFragment finishFragment = (AllTasksListFragment) this.fragment;
                AllTasksListFragment$1.finishTasks(finishFragment, this.context, this.tasks, this.actionMode, dialog, which);
                return;
            default:
                ArchiveListFragment archiveFragment = (ArchiveListFragment) this.fragment;
                // The archive handler takes the tasks before the context, unlike the two handlers
                // above.
                ArchiveListFragment$1.onConfirmDialogClick(archiveFragment, this.tasks, this.context, this.actionMode, dialog, which);
                return;
        }
    }

    /**
     * This constructor fixes kind at 2, so the default branch's cast always matches the stored
     * fragment.
     */
    public AllTasksDialogClickListener(ArchiveListFragment archiveListFragment, ArrayList arrayList, Context context, ActionMode actionMode) {
        this.kind = 2;
        this.fragment = archiveListFragment;
        this.tasks = arrayList;
        this.context = context;
        this.actionMode = actionMode;
    }
}
