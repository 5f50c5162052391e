/*
 * Handles a button in the backup diagnostics dialog by calling one of two SettingsFragment actions
 * chosen by kind. The dialog and the button index are not read.
 */
package com.zaltevik.cleanmyhouse.features.settings;

import android.content.DialogInterface;

public final class SettingsBackupDiagnosticsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsBackupDiagnosticsDialogListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                fragment.testAutomaticBackup();
                break;
            default:
                // Kind 0 runs the backup test, and any other kind forces a backup to be scheduled.
                fragment.forceScheduleBackup();
                break;
        }
    }
}
