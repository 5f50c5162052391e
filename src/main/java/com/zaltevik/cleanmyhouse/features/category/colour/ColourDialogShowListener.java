package com.zaltevik.cleanmyhouse.features.category.colour;

import android.content.DialogInterface;

/**
 * Stateless: every show of the dialog expands the sheet and skips the collapsed state, as
 * ColourDialogFragment.onCreateDialog does; MenuBottomSheetFragment.expandBottomSheet does that work.
 */
public final class ColourDialogShowListener implements DialogInterface.OnShowListener {
    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        com.zaltevik.cleanmyhouse.features.main.MenuBottomSheetFragment.expandBottomSheet((com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface, dialogInterface);
    }
}
