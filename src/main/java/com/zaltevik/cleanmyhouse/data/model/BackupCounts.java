/*
 * Carries per-table counts for a backup; two constructors let the master task count be given or
 * left out.
 */
package com.zaltevik.cleanmyhouse.data.model;

public final class BackupCounts {
    public static final int $stable = 8;
    private final int categoryCount;
    private int masterTaskCount;
    private final int taskCount;
    private final int taskHistoryCount;

    /**
     * Argument order puts masterTaskCount last, after taskHistoryCount, so a positional mix-up
     * swaps counts silently.
     */
    public BackupCounts(int categoryCount, int taskCount, int taskHistoryCount, int masterTaskCount) {
        super();
        this.categoryCount = categoryCount;
        this.taskCount = taskCount;
        this.taskHistoryCount = taskHistoryCount;
        this.masterTaskCount = masterTaskCount;
    }

    public final int getCategoryCount() {
        return this.categoryCount;
    }

    public final int getTaskCount() {
        return this.taskCount;
    }

    public final int getTaskHistoryCount() {
        return this.taskHistoryCount;
    }

    public final int getMasterTaskCount() {
        return this.masterTaskCount;
    }

    /**
     * Leaves masterTaskCount at its default 0, so new BackupCounts(3, 10, 25) reports 0 from
     * getMasterTaskCount().
     */
    public BackupCounts(int categoryCount, int taskCount, int taskHistoryCount) {
        super();
        this.categoryCount = categoryCount;
        this.taskCount = taskCount;
        this.taskHistoryCount = taskHistoryCount;
    }
}
