/*
 * Pairs an old int id with a new one; the constructor takes oldId first, then newId.
 */
package com.zaltevik.cleanmyhouse.data.model;

public final class IdMap {
    public static final int $stable = 0;
    private final int newId;
    private final int oldId;

    public IdMap(int oldId, int newId) {
        super();
        this.oldId = oldId;
        this.newId = newId;
    }

    public final int getOldId() {
        return this.oldId;
    }

    public final int getNewId() {
        return this.newId;
    }
}
