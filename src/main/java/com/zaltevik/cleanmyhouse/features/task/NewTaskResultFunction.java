/*
 * Unpacks one loaded value for NewTaskActivity: id 0 casts it to Category and reports a selection,
 * and any other id casts it to Task and reports a loaded task.
 */
package com.zaltevik.cleanmyhouse.features.task;

import com.zaltevik.cleanmyhouse.data.model.Category;
import com.zaltevik.cleanmyhouse.data.model.Task;

import kotlin.jvm.functions.Function1;

// Shared one-argument lambda holder: the id selects which NewTaskActivity callback to run.
public final class NewTaskResultFunction implements Function1 {
    public final int id;
    public final NewTaskActivity activity;

    public NewTaskResultFunction(NewTaskActivity newTaskActivity, int i) {
        this.id = i;
        this.activity = newTaskActivity;
    }

    /**
     * The cast follows the id, so callers must pair each id with the matching type or get a
     * ClassCastException; null passes either cast.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return NewTaskActivity.onCategorySelected(this.activity, (Category) obj);
            default:
                return NewTaskActivity.onTaskLoaded(this.activity, (Task) obj);
        }
    }
}
