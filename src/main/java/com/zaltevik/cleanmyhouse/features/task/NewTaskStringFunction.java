/*
 * Carries text captured at construction into a Task callback: id 0 reports a lookup by name, any
 * other id reports a copied task, and both receive the same text.
 */
package com.zaltevik.cleanmyhouse.features.task;

import com.zaltevik.cleanmyhouse.data.model.Task;

import kotlin.jvm.functions.Function1;

// Shared task callback holder with a text argument: the id selects which NewTaskActivity callback to run.
public final class NewTaskStringFunction implements Function1 {
    public final int id;
    /**
     * Fixed for the object's lifetime, so different text needs a new instance.
     */
    public final String text;
    public final NewTaskActivity activity;

    public NewTaskStringFunction(NewTaskActivity newTaskActivity, String str, int i) {
        this.id = i;
        this.activity = newTaskActivity;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.id) {
            case 0:
                return NewTaskActivity.onTaskFoundByName(this.activity, this.text, (Task) obj);
            default:
                return NewTaskActivity.onTaskCopied(this.activity, this.text, (Task) obj);
        }
    }
}
