package com.zaltevik.cleanmyhouse.features.main.today;

import fb.t1_2;

import hd.a_2;

public enum ScreenType {
    TODAY,
    TOMORROW,
    THIS_WEEK,
    THIS_MONTH,
    NEXT_MONTH,
    PREVIOUS;

    /**
     * Built once from values() when the enum class initializes, not on every call.
     */
    private static final a_2 entries = t1_2.G(values());

    public static a_2 getEntries() {
        return entries;
    }
}
