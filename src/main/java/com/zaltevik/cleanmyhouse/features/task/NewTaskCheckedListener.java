/*
 * Routes checked-state changes: ids 0 to 2 pass the button and new state to static NewTaskActivity
 * handlers for reminder, repeat and weekday toggles, while any other id relays the event to the
 * Chip's field v.
 */
package com.zaltevik.cleanmyhouse.features.task;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

// Shared checked-change handler: the id selects the target; the last case forwards a Chip's own listener.
public final class NewTaskCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int id;
    /**
     * Typed as KeyEvent.Callback so it can hold either an Activity or a Chip, since both implement
     * that interface; the id must match the stored type, or the cast in onCheckedChanged throws
     * ClassCastException.
     */
    public final KeyEvent.Callback callback;

    public NewTaskCheckedListener(KeyEvent.Callback callback, int i) {
        this.id = i;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.id) {
            case 0:
                NewTaskActivity.onReminderCheckedChanged((NewTaskActivity) this.callback, compoundButton, z);
                return;
            case 1:
                NewTaskActivity.onRepeatCheckedChanged((NewTaskActivity) this.callback, compoundButton, z);
                return;
            case 2:
                NewTaskActivity.ViewHolder.onDayCheckedChanged((NewTaskActivity) this.callback, compoundButton, z);
                return;
            default:
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) this.callback).v;
                // A null v means no listener is set, so the change is dropped.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
                return;
        }
    }
}
