/*
 * Forwards a dialog button click to a static handler on SettingsActivity, passing the dialog and
 * the clicked button index through unchanged.
 */
package com.zaltevik.cleanmyhouse.features.settings;

import android.content.DialogInterface;

public final class SettingsActivityDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsActivity activity;

    public SettingsActivityDialogListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // Kind 0 is the sign-out dialog.
                SettingsActivity.onSignOutDialogClick(activity, dialogInterface, i);
                break;
            default:
                // Every kind besides 0 goes to the restore-from-cloud handler, not only kind 1.
                SettingsActivity.onRestoreFromCloudDialogClick(activity, dialogInterface, i);
                break;
        }
    }
}
