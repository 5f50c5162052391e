package com.zaltevik.cleanmyhouse.features.taskhistory;

import android.view.View;

import com.zaltevik.cleanmyhouse.data.model.TaskHistory;

// Shared click handler for a history row: the id selects which adapter handler to run.
public final class TaskHistoryClickListener implements View.OnClickListener {
    public final int id;
    public final TaskHistoryListAdapter adapter;
    public final TaskHistory history;

    /**
     * The history row is fixed when the listener is created. A click acts on that row, not on
     * whatever the view shows later.
     */
    public TaskHistoryClickListener(TaskHistoryListAdapter taskHistoryListAdapter, TaskHistory taskHistory, int i) {
        this.id = i;
        this.adapter = taskHistoryListAdapter;
        this.history = taskHistory;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 edits the row. Every other id deletes it. Both go to the host's Callbacks.
        switch (this.id) {
            case 0:
                this.adapter.getMCallback().editTaskHistory(this.history);
                return;
            default:
                this.adapter.getMCallback().deleteTaskHistory(this.history.getId(), this.history.getCompletionType(), this.history.getTaskId());
                return;
        }
    }
}
