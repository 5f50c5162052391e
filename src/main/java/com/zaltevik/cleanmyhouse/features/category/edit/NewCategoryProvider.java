package com.zaltevik.cleanmyhouse.features.category.edit;

import functions.Function0;

/**
 * Branch 0 forwards to forwardSaveComplete. Any other value uses forwardSaveCompleteAlt.
 */
public final class NewCategoryProvider implements Function0 {
    public final int branch;
    public final NewCategoryFragment fragment;

    public NewCategoryProvider(NewCategoryFragment newCategoryFragment, int branch) {
        this.branch = branch;
        this.fragment = newCategoryFragment;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int branch = this.branch;
        NewCategoryFragment newCategoryFragment = this.fragment;
        // The handler's result is returned as-is.
        switch (branch) {
            case 0:
                return NewCategoryFragment.forwardSaveComplete(newCategoryFragment);
            default:
                return NewCategoryFragment.forwardSaveCompleteAlt(newCategoryFragment);
        }
    }
}
