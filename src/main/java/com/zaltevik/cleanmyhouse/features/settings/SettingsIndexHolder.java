/*
 * Holds a single immutable int code that is set once at construction.
 */
package com.zaltevik.cleanmyhouse.features.settings;

public final class SettingsIndexHolder {
    public final int code;

    public SettingsIndexHolder(int code) {
        this.code = code;
    }
}
