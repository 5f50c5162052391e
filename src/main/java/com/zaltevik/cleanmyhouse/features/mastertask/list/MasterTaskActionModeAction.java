package com.zaltevik.cleanmyhouse.features.mastertask.list;

import android.view.ActionMode;

/**
 * Carries the ActionMode so that the chosen handler works on the mode it was created for.
 */
public final class MasterTaskActionModeAction implements od.a_2 {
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
                return MasterTaskListFragment.onActionModeAction(fragment, actionMode);
            case 1:
                return MasterTaskListFragment$1.onActionItemPrimary(fragment, actionMode);
            // Kinds other than 0 and 1 all reach the secondary action-item handler.
            default:
                return MasterTaskListFragment$1.onActionItemSecondary(fragment, actionMode);
        }
    }
}
