/*
 * Answers a confirmation dialog raised from the today task list's action mode by finishing or
 * deleting the chosen tasks. It holds the fragment, context, list and action mode so the companion
 * helpers get them, plus the dialog and button index, once a button is pressed.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ActionMode;

import java.util.ArrayList;

public final class TodayTaskActionDialogListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final TodayTaskListFragment fragment;
    public final Context context;
    /**
     * Raw ArrayList of the chosen items, handed on as is to the companion call.
     */
    public final ArrayList list;
    public final ActionMode actionMode;

    public TodayTaskActionDialogListener(TodayTaskListFragment fragment, Context context, ArrayList arrayList, ActionMode actionMode, int i) {
        selector = i;
        this.fragment = fragment;
        this.context = context;
        list = arrayList;
        this.actionMode = actionMode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (selector) {
            case 0:
                TodayTaskActionModeCallback.Companion.confirmFinishTasks(fragment, context, list, actionMode, dialogInterface, i);
                return;
            // Any selector other than 0 deletes rather than finishes.
            default:
                TodayTaskActionModeCallback.Companion.confirmDeleteTasks(fragment, context, list, actionMode, dialogInterface, i);
                return;
        }
    }
}
