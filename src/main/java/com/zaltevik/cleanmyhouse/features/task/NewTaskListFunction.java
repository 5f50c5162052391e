/*
 * Hands a loaded List, together with a captured ArrayList and the activity, to one of two
 * NewTaskActivity callbacks. The ArrayList is fixed at construction, so every invoke passes that
 * same instance.
 */
package com.zaltevik.cleanmyhouse.features.task;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

// Shared list callback holder: the id selects which NewTaskActivity callback to run.
public final class NewTaskListFunction implements Function1 {
    public final int id;
    public final ArrayList list;
    public final NewTaskActivity activity;

    public NewTaskListFunction(NewTaskActivity newTaskActivity, ArrayList arrayList, int i) {
        this.id = i;
        this.activity = newTaskActivity;
        this.list = arrayList;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                // The List cast throws ClassCastException for any other type; null passes through.
                return NewTaskActivity.onCategoriesLoaded(this.activity, this.list, (List) obj);
            default:
                return NewTaskActivity.onTasksLoaded(this.activity, this.list, (List) obj);
        }
    }
}
