package com.zaltevik.cleanmyhouse.features.main;

import android.content.DialogInterface;

/**
 * Branch 0 confirms the category filter. Any other value opens the sync-mismatch settings path.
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
                MainActivity.onCategoryFilterConfirmed(this.activity, dialogInterface, which);
                return;
            default:
                MainActivity.onSyncMismatchSettings(this.activity, dialogInterface, which);
                return;
        }
    }
}
