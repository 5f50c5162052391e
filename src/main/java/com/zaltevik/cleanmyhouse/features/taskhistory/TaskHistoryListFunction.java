/*
 * Adapts one-argument callbacks for TaskHistoryListActivity: id 0 unboxes a Boolean loading flag,
 * id 1 unboxes an Integer for a selected item, and any other id unboxes an Integer for a deleted
 * item, each forwarded with the activity.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory;

import kotlin.jvm.functions.Function1;

// Shared one-argument lambda holder: the id selects which TaskHistoryListActivity callback to run.
public final class TaskHistoryListFunction implements Function1 {
    public final int id;
    public final TaskHistoryListActivity activity;

    public TaskHistoryListFunction(TaskHistoryListActivity taskHistoryListActivity, int i) {
        this.id = i;
        this.activity = taskHistoryListActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                // Unboxing a null Boolean or Integer throws NullPointerException, so callers must
                // pass a non-null value.
                return TaskHistoryListActivity.onLoadingChanged(this.activity, ((Boolean) obj).booleanValue());
            case 1:
                return TaskHistoryListActivity.onItemSelected(this.activity, ((Integer) obj).intValue());
            default:
                return TaskHistoryListActivity.onItemDeleted(this.activity, ((Integer) obj).intValue());
        }
    }
}
