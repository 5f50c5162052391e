/*
 * Supplies NewTaskActivity's dependencies and UI helpers on demand: invoke passes the captured
 * activity to one of twelve static factories, covering data services, preferences, adapters, chip
 * groups, date and time formats, the reminder helper and the alarm scheduler. The object keeps no
 * result, so each invoke calls its factory again; any caching is up to the caller.
 */
package com.zaltevik.cleanmyhouse.features.task;

import kotlin.jvm.functions.Function0;

// Shared lambda holder: the id selects which NewTaskActivity lambda to run.
public final class NewTaskActivitySupplier implements Function0 {
    /**
     * Fixed at construction; it alone decides which factory runs.
     */
    public final int id;
    public final NewTaskActivity activity;

    public NewTaskActivitySupplier(NewTaskActivity newTaskActivity, int i) {
        this.id = i;
        this.activity = newTaskActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                return NewTaskActivity.createTaskService(this.activity);
            case 1:
                return NewTaskActivity.createCategoryService(this.activity);
            case 2:
                return NewTaskActivity.createTaskHistoryService(this.activity);
            case 3:
                return NewTaskActivity.createAppPreferences(this.activity);
            case 4:
                return NewTaskActivity.createCategoryAdapter(this.activity);
            case 5:
                return NewTaskActivity.createRepeatAdapter(this.activity);
            case 6:
                return NewTaskActivity.createDayChips(this.activity);
            case 7:
                return NewTaskActivity.createMonthChips(this.activity);
            case 8:
                return NewTaskActivity.createDateFormat(this.activity);
            case 9:
                return NewTaskActivity.createTimeFormat(this.activity);
            case 10:
                return NewTaskActivity.createReminderHelper(this.activity);
            // Ids 11 and above, and any negative id, all fall through to the alarm scheduler.
            default:
                return NewTaskActivity.createAlarmScheduler(this.activity);
        }
    }
}
