package com.zaltevik.cleanmyhouse.features.settings;

import android.content.DialogInterface;

/**
 * Serves the two buttons of the backup diagnostics dialog, chosen by kind.
 */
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
                SettingsFragment$showBackupDiagnostics$1.onTestAutomaticBackupClicked(fragment, dialog, which);
                break;
            // Any kind other than 0 takes the force-schedule path instead of the automatic-backup
            // test.
            default:
                SettingsFragment$showBackupDiagnostics$1.onForceScheduleBackupClicked(fragment, dialog, which);
                break;
        }
    }
}
