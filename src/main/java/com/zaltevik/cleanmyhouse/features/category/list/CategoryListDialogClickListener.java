/*
 * Dialog button handler for the category list screen. Branch 0 saves the sort order, and any other
 * value resets the categories and then cancels the dialog.
 */
package com.zaltevik.cleanmyhouse.features.category.list;

import android.content.DialogInterface;

public final class CategoryListDialogClickListener
        implements DialogInterface.OnClickListener {
    public final int branch;
    public final CategoryListFragment fragment;

    public CategoryListDialogClickListener(CategoryListFragment categoryListFragment, int branch) {
        this.branch = branch;
        this.fragment = categoryListFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.branch) {
            case 0:
                this.fragment.saveSortOrder();
                return;
            default:
                // Only this branch cancels the dialog explicitly, and it does so only after
                // resetCategories returns.
                this.fragment.resetCategories(); dialogInterface.cancel();
                return;
        }
    }
}
