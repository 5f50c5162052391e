/*
 * Pairs a Task captured at construction with the Task handed back later and passes both to
 * NewTaskActivity: id 0 reports a save, any other id an update.
 */
package com.zaltevik.cleanmyhouse.features.task;

import com.zaltevik.cleanmyhouse.data.model.Task;

import kotlin.jvm.functions.Function1;

// Shared task callback holder: the id selects which NewTaskActivity callback to run.
public final class NewTaskTaskFunction implements Function1 {
    public final int id;
    public final NewTaskActivity activity;
    public final Task task;

    public NewTaskTaskFunction(NewTaskActivity newTaskActivity, Task task, int i) {
        this.id = i;
        this.activity = newTaskActivity;
        this.task = task;
    }

    /**
     * obj must be a Task or null; any other type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return NewTaskActivity.onTaskSaved(this.activity, this.task, (Task) obj);
            default:
                return NewTaskActivity.onTaskUpdated(this.activity, this.task, (Task) obj);
        }
    }
}
