/*
 * Carries a screen object, two integers and three views into a Runnable, so that a premium-chip
 * animation step can be posted and later run with the same arguments. kind 0 restarts the archive
 * screen's animation, kind 1 animates the main screen's chip width, and any other value starts the
 * settings screen's chip collapse. session must be the matching screen, or the cast in run()
 * fails.
 */
package com.zaltevik.cleanmyhouse.features.archive;

import android.view.View;
import android.widget.TextView;

import com.zaltevik.cleanmyhouse.features.main.MainActivity;
import com.zaltevik.cleanmyhouse.features.settings.SettingsActivity;

public final class ViewUpdateRunnable implements Runnable {
    // selects which screen's handler run() calls
    public final int kind;
    public final Object session;
    public final int x;
    public final int y;
    public final View view;
    public final TextView textView;
    public final View premiumChipBg;

    public ViewUpdateRunnable(Object session, int x, int y, View view, TextView textView, View premiumChipBg, int kind) {
        this.kind = kind;
        this.session = session;
        this.x = x;
        this.y = y;
        this.view = view;
        this.textView = textView;
        this.premiumChipBg = premiumChipBg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ArchiveListFragment.restartPremiumChipAnimation((ArchiveListFragment) this.session, this.x, this.y, this.view, this.textView, this.premiumChipBg);
                return;
            case 1:
                MainActivity.animatePremiumChipWidth((MainActivity) this.session, this.x, this.y, this.view, this.textView, this.premiumChipBg);
                return;
            default:
                SettingsActivity.startChipCollapse((SettingsActivity) this.session, this.x, this.y, this.view, this.textView, this.premiumChipBg);
                return;
        }
    }
}
