/*
 * Runs as a posted task and asks the today task list fragment to show an ad.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

public final class TodayTaskListRunnable implements Runnable {
    public final int selector;
    public final TodayTaskListFragment fragment;

    public TodayTaskListRunnable(TodayTaskListFragment fragment, int i) {
        selector = i;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Both selectors make the same call with argument 1, so the selector value does not change
        // what runs.
        switch (selector) {
            case 0:
                fragment.showAd$app(1);
                return;
            default:
                fragment.showAd$app(1);
                return;
        }
    }
}
