/*
 * Handles a dialog button for the sync settings helper by starting a full download.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import android.content.DialogInterface;

public final class SyncSettingsDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SyncSettingsHelper helper;

    public SyncSettingsDialogListener(SyncSettingsHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // Kind 0 and every other kind both call performFullDownload, so kind does not
                // change the outcome, and neither the dialog nor the button index is read.
                helper.performFullDownload();
                break;
            default:
                helper.performFullDownload();
                break;
        }
    }
}
