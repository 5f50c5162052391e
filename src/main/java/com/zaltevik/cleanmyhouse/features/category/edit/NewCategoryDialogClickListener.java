/*
 * Routes a dialog button press to one of three NewCategoryFragment forwarders, chosen by the
 * branch fixed at construction, and passes along the dialog and the pressed button id.
 */
package com.zaltevik.cleanmyhouse.features.category.edit;

import android.content.DialogInterface;

public final class NewCategoryDialogClickListener implements DialogInterface.OnClickListener {
    public final int branch;
    public final NewCategoryFragment fragment;

    public NewCategoryDialogClickListener(NewCategoryFragment newCategoryFragment, int branch) {
        this.branch = branch;
        this.fragment = newCategoryFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Branch 0 forwards task deletion and branch 1 master-task deletion; any other value, not
        // just 2, reaches the finished-task forwarder.
        switch (this.branch) {
            case 0:
                NewCategoryFragment.forwardDeleteTasks(this.fragment, dialogInterface, which);
                return;
            case 1:
                NewCategoryFragment.forwardDeleteMasterTasks(this.fragment, dialogInterface, which);
                return;
            default:
                NewCategoryFragment.forwardDeleteFinishedTasks(this.fragment, dialogInterface, which);
                return;
        }
    }
}
