/*
 * Hooks a view holder implements to react to selection and clearing.
 */
package com.zaltevik.cleanmyhouse.features.category.list.ui;

public interface ItemTouchHelperViewHolder {
    void onItemClear();

    void onItemSelected();
}
