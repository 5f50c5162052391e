/*
 * Click listener for four menu actions of the bottom sheet. Each click is forwarded, with the
 * clicked view, to a static handler on the fragment chosen by the branch.
 */
package com.zaltevik.cleanmyhouse.features.main;

import android.view.View;

public final class MenuBottomSheetClickListener implements View.OnClickListener {
    public final int branch;
    public final MenuBottomSheetFragment fragment;

    public MenuBottomSheetClickListener(
            MenuBottomSheetFragment menuBottomSheetFragment, int branch) {
        this.branch = branch;
        this.fragment = menuBottomSheetFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Branches 0, 1 and 2 map to add task, add from list and edit suggestion list; every other
        // value reaches the edit-categories handler.
        switch (this.branch) {
            case 0:
                MenuBottomSheetFragment.onMenuAddTaskClick(this.fragment, view);
                return;
            case 1:
                MenuBottomSheetFragment.onMenuAddFromListClick(this.fragment, view);
                return;
            case 2:
                MenuBottomSheetFragment.onMenuEditSuggestionListClick(this.fragment, view);
                return;
            default:
                MenuBottomSheetFragment.onMenuEditCategoriesClick(this.fragment, view);
                return;
        }
    }
}
