/*
 * Click handler for a category checkbox in two filter lists: it copies the checkbox state into the
 * category, then notifies the owning adapter's callback. Branch 0 sets the selected flag and casts
 * the adapter to CategoryFilterAdapter. Any other branch sets the master-list flag and casts to
 * CategoryMasterTaskFilterAdapter.
 */
package com.zaltevik.cleanmyhouse.features.category.filter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zaltevik.cleanmyhouse.data.model.Category;
import com.zaltevik.cleanmyhouse.features.mastertask.filter.CategoryMasterTaskFilterAdapter;

public final class CategoryFilterClickListener implements View.OnClickListener {
    public final int branch;
    public final BaseAdapter adapter;
    public final Category category;
    public final CheckBox checkBox;

    public CategoryFilterClickListener(Category category, CheckBox checkBox, BaseAdapter baseAdapter, int branch) {
        this.branch = branch;
        this.category = category;
        this.checkBox = checkBox;
        this.adapter = baseAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.branch) {
            case 0:
                // The model flag is written before the callback, so the callback sees the updated
                // category.
                this.category.setSelected(this.checkBox.isChecked());
                ((CategoryFilterAdapter) this.adapter).getMCallback().onCategoryToggled(this.category);
                return;
            default:
                this.category.setMasterListSelected(this.checkBox.isChecked());
                ((CategoryMasterTaskFilterAdapter) this.adapter).getMCallback().onCategoryToggled(this.category);
                return;
        }
    }
}
