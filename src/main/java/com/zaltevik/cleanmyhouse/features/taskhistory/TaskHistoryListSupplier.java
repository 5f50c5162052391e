/*
 * Builds TaskHistoryListActivity's history service (id 0) or list adapter (any other id), with the
 * captured activity as the factory's only argument.
 */
package com.zaltevik.cleanmyhouse.features.taskhistory;

import kotlin.jvm.functions.Function0;

// Shared lambda holder: the id selects which TaskHistoryListActivity lambda to run.
public final class TaskHistoryListSupplier implements Function0 {
    public final int id;
    public final TaskHistoryListActivity activity;

    public TaskHistoryListSupplier(TaskHistoryListActivity taskHistoryListActivity, int i) {
        this.id = i;
        this.activity = taskHistoryListActivity;
    }

    /**
     * Nothing is cached here, so each invoke calls the factory again.
     */
    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return TaskHistoryListActivity.createTaskHistoryService(this.activity);
            default:
                return TaskHistoryListActivity.createHistoryAdapter(this.activity);
        }
    }
}
