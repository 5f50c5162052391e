/*
 * Defines six screen kinds, TODAY through PREVIOUS, and offers them as a Kotlin EnumEntries list.
 */
package com.zaltevik.cleanmyhouse.features.main.today;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ScreenType {
    TODAY,
    TOMORROW,
    THIS_WEEK,
    THIS_MONTH,
    NEXT_MONTH,
    PREVIOUS;

    /**
     * Built once from values() when the class loads, so getEntries returns this same list each
     * time, in declaration order.
     */
    private static final EnumEntries<ScreenType> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ScreenType> getEntries() {
        return entries;
    }
}
