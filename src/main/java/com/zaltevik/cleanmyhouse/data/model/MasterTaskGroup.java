/*
 * Groups master tasks under a header with an optional colour code.
 */
package com.zaltevik.cleanmyhouse.data.model;

import java.util.ArrayList;

public final class MasterTaskGroup {
    public static final int $stable = 8;
    private String colourHexCode;
    private String groupHeader;
    /**
     * Created with the object and final, so every constructor, including the no-argument one,
     * yields an empty list; getMasterTasks returns this same list, so callers can add to it
     * directly.
     */
    private final ArrayList<MasterTask> masterTasks = new ArrayList<>();

    public MasterTaskGroup(String groupHeader) {
        super();
        this.groupHeader = groupHeader;
    }

    public final String getGroupHeader() {
        return this.groupHeader;
    }

    public final void setGroupHeader(String groupHeader) {
        this.groupHeader = groupHeader;
    }

    public final ArrayList<MasterTask> getMasterTasks() {
        return this.masterTasks;
    }

    public final String getColourHexCode() {
        return this.colourHexCode;
    }

    public final void setColourHexCode(String colourHexCode) {
        this.colourHexCode = colourHexCode;
    }

    public MasterTaskGroup(String groupHeader, String colourHexCode) {
        this(groupHeader);
        this.colourHexCode = colourHexCode;
    }

    /**
     * Leaves groupHeader and colourHexCode null.
     */
    public MasterTaskGroup() {
    }
}
