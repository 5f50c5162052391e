/*
 * A single click listener that serves five unrelated click sites. The integer branch chosen at
 * construction selects which static handler receives the stored target, payload and clicked view.
 * Target and payload are untyped and are cast only when a click arrives, so a mismatched pair
 * fails with ClassCastException at click time, not at construction.
 */
package com.zaltevik.cleanmyhouse.features.category.chooser;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zaltevik.cleanmyhouse.data.model.Category;
import com.zaltevik.cleanmyhouse.features.category.list.CategoryRecyclerAdapter;
import com.zaltevik.cleanmyhouse.features.main.PlaceHolderFragment;
import com.zaltevik.cleanmyhouse.features.main.all.AllTasksRecyclerAdapter;
import com.zaltevik.cleanmyhouse.features.mastertask.list.MasterTaskListAdapter;

public final class ChooserClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 pick a specific handler; every other value, including negatives, falls to the
     * master-task header handler.
     */
    public final int branch;
    public final Object target;
    public final Object payload;

    public ChooserClickListener(int branch, Object target, Object payload) {
        this.branch = branch;
        this.target = target;
        this.payload = payload;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns immediately, so exactly one handler runs per click.
        switch (this.branch) {
            case 0:
                CategoryCursorAdapter.handleCategoryClick(
                        (CategoryCursorAdapter) this.target, (Category) this.payload, view);
                return;
            case 1:
                CategoryRecyclerAdapter.ViewHolder.selectCategory(
                        (CategoryRecyclerAdapter.Callbacks) this.target,
                        (Category) this.payload,
                        view);
                return;
            case 2:
                PlaceHolderFragment.onNextPageClick(
                        (ViewPager) this.target, (PlaceHolderFragment) this.payload, view);
                return;
            case 3:
                AllTasksRecyclerAdapter.TaskViewHolder.onItemClick(
                        (AllTasksRecyclerAdapter.TaskViewHolder) this.target,
                        (AllTasksRecyclerAdapter) this.payload,
                        view);
                return;
            default:
                // The default case expects a String payload, unlike branches 0 and 1, which expect
                // a Category.
                MasterTaskListAdapter.handleHeaderClick(
                        (MasterTaskListAdapter) this.target, (String) this.payload, view);
                return;
        }
    }
}
