package com.zaltevik.cleanmyhouse.features.category.colour;

import android.content.DialogInterface;

/**
 * Stateless: every show of the dialog goes to ColourDialogFragment.expandBottomSheet.
 */
public final class ColourDialogShowListener implements DialogInterface.OnShowListener {
    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        ColourDialogFragment.expandBottomSheet(dialogInterface);
    }
}
