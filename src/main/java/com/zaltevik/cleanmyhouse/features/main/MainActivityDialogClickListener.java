package com.zaltevik.cleanmyhouse.features.main;

import android.content.DialogInterface;

/**
 * Branch 0 answers Yes to the category filter question (closes the dialog). Any other value opens
 * Settings from the sync-mismatch dialog.
 */
public final class MainActivityDialogClickListener
        implements DialogInterface.OnClickListener {
    public final int branch;
    public final MainActivity activity;

    public MainActivityDialogClickListener(MainActivity mainActivity, int branch) {
        this.branch = branch;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.branch) {
            case 0:
                dialogInterface.cancel();
                return;
            default:
                this.activity.startActivity(new android.content.Intent(this.activity, com.zaltevik.cleanmyhouse.features.settings.SettingsActivity.class));
                return;
        }
    }
}
