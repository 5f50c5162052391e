/*
 * One menu-item listener that satisfies three callback interfaces, so the same object can be
 * passed to any of them. Each click is delegated to MainActivity.handleToolbarMenuItem with the
 * stored activity.
 */
package com.zaltevik.cleanmyhouse.features.main;

import android.view.MenuItem;

import app.ui.MenuItemClickListener;

import menu.MenuItemCallback;
import menu.MenuItemHandler;

public final class MainActivityMenuItemListener
        implements MenuItemClickListener, MenuItemHandler, MenuItemCallback {
    public final MainActivity activity;

    public MainActivityMenuItemListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // app.ui.MenuItemClickListener, menu.MenuItemCallback, menu.MenuItemHandler
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // The handler's boolean result is passed back unchanged.
        return MainActivity.handleToolbarMenuItem(this.activity, menuItem);
    }
}
