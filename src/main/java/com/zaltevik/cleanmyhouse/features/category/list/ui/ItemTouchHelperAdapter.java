/*
 * Contract for an adapter that reacts to item moves, dismissals and clearing.
 */
package com.zaltevik.cleanmyhouse.features.category.list.ui;

public interface ItemTouchHelperAdapter {
    void clearView();

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);
}
