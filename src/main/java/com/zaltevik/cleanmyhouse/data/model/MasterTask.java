/*
 * Models one master-list task with mutable fields set through constructors and setters. Its
 * deleted flag is an int that two setters write and isDeleted reads, counting only the value 1 as
 * deleted. The category object and heading are transient, so Java serialization skips them, and a
 * heading-only constructor builds an entry that carries just that text.
 */
package com.zaltevik.cleanmyhouse.data.model;


public final class MasterTask {
    public static final int $stable = 8;
    /**
     * Transient: held alongside categoryId and categoryName but excluded from Java serialization,
     * so it is null after deserialization.
     */
    private transient Category category;
    private int categoryId;
    private String categoryName;
    private int deleted;
    /**
     * Only the single-argument constructor sets this; there is no setter, so other instances keep
     * it null.
     */
    private transient String heading;
    private int id;
    private int masterTaskId;
    private String name;
    private String repeatFrequency;
    private int repeatNumber;
    private boolean isSelected;
    private long updatedAt;

    public MasterTask() {
    }

    public MasterTask(String name, int repeatNumber, String repeatFrequency, String categoryName) {
        this();
        this.name = name;
        this.repeatNumber = repeatNumber;
        this.repeatFrequency = repeatFrequency;
        this.categoryName = categoryName;
    }

    public MasterTask(String name, int repeatNumber, String repeatFrequency, String categoryName, int categoryId) {
        this();
        this.name = name;
        this.repeatNumber = repeatNumber;
        this.repeatFrequency = repeatFrequency;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
    }

    /**
     * The only constructor that sets id, deleted and masterTaskId; no constructor sets updatedAt,
     * which stays 0 until setUpdatedAt is called.
     */
    public MasterTask(int id, String name, int repeatNumber, String repeatFrequency, String categoryName, int categoryId, int deleted, int masterTaskId) {
        this();
        this.id = id;
        this.name = name;
        this.repeatNumber = repeatNumber;
        this.repeatFrequency = repeatFrequency;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.deleted = deleted;
        this.masterTaskId = masterTaskId;
    }

    public final String getHeading() {
        return this.heading;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getRepeatNumber() {
        return this.repeatNumber;
    }

    public final void setRepeatNumber(int repeatNumber) {
        this.repeatNumber = repeatNumber;
    }

    public final String getRepeatFrequency() {
        return this.repeatFrequency;
    }

    public final void setRepeatFrequency(String repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final int getDeleted() {
        return this.deleted;
    }

    public final void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public final int getMasterTaskId() {
        return this.masterTaskId;
    }

    public final void setMasterTaskId(int masterTaskId) {
        this.masterTaskId = masterTaskId;
    }

    public final long getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Leaves name null, so toString on such an instance gives "MasterList - Task Name null".
     */
    public MasterTask(String heading) {
        this();
        this.heading = heading;
    }

    /**
     * Only exactly 1 counts: a stored 0, 2 or -1 all return false, since setDeleted(int) accepts
     * any value.
     */
    public final boolean isDeleted() {
        int i = deleted;
        return true & (i == 1);
    }

    /**
     * Normalises to 1 or 0, which keeps isDeleted consistent; setDeleted(int) above stores the raw
     * value instead.
     */
    public final void setDeleted(boolean deleted) {
        if (deleted) {
            this.deleted = 1;
        } else {
            this.deleted = 0;
        }
    }

    @Override
    public String toString() {
        // Uses the name only, so two tasks with the same name print alike.
        return "MasterList - Task Name " + this.name;
    }

    public final Category getCategory() {
        return this.category;
    }

    public final void setCategory(Category category) {
        this.category = category;
    }

    /**
     * No constructor sets isSelected, so it starts false until setSelected is called.
     */
    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setSelected(boolean selected) {
        this.isSelected = selected;
    }
}
