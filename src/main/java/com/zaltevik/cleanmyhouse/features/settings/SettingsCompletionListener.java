/*
 * Serves two callback roles through one class, casting the stored target to whichever owner the
 * invoked method needs.
 */
package com.zaltevik.cleanmyhouse.features.settings;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import f.b_2;

public final class SettingsCompletionListener implements b_2, OnCompleteListener {
    public final Object target;

    public SettingsCompletionListener(Object target) {
        this.target = target;
    }

    @Override
    public final void a(Object obj) {
        // This call is valid only when target is a SettingsActivity and the argument is an f.a_2;
        // otherwise the casts throw.
        SettingsActivity.onActivityResultReceived((SettingsActivity) target, (f.a_2) obj);
    }

    @Override
    public final void onComplete(Task task) {
        // When used as a completion listener, target must be a SettingsViewModel.
        SettingsViewModel.onSignOutComplete((SettingsViewModel) target, task);
    }
}
