/*
 * Builds one DAO implementation for a database on demand, chosen by an int index fixed at
 * construction. Being a Function0, it can be handed to code that wants a no-argument supplier, and
 * each invoke call constructs a fresh instance rather than reusing one.
 */
package com.zaltevik.cleanmyhouse.data.db;

import kotlin.jvm.functions.Function0;

/** Creates the DAO selected by {@code daoIndex} for the given database. */
public final class DaoFactory implements Function0 {
    public final int daoIndex;
    public final AppDatabase_Impl database;

    public DaoFactory(AppDatabase_Impl database, int daoIndex) {
        this.daoIndex = daoIndex;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 6 pick a specific DAO; any other value, including negatives or 7 and above,
        // falls to the default and yields a ChangeLogDao_Impl. The raw Function0 returns Object,
        // so callers cast the result.
        switch (this.daoIndex) {
            case 0: {
                return new com.zaltevik.cleanmyhouse.data.dao.CategoryDao_Impl(this.database);
            }
            case 1: {
                return new com.zaltevik.cleanmyhouse.data.dao.TaskDao_Impl(this.database);
            }
            case 2: {
                return new com.zaltevik.cleanmyhouse.data.dao.TaskHistoryDao_Impl(this.database);
            }
            case 3: {
                return new com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao_Impl(this.database);
            }
            case 4: {
                return new com.zaltevik.cleanmyhouse.data.dao.TaskMapDao_Impl(this.database);
            }
            case 5: {
                return new com.zaltevik.cleanmyhouse.data.dao.CategoryMapDao_Impl(this.database);
            }
            case 6: {
                return new com.zaltevik.cleanmyhouse.data.dao.ReminderDao_Impl(this.database);
            }
            default: {
                return new com.zaltevik.cleanmyhouse.data.dao.ChangeLogDao_Impl(this.database);
            }
        }
    }
}
