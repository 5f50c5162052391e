package com.zaltevik.cleanmyhouse.data.db;

import kotlin.jvm.functions.Function0;

/** Creates the DAO selected by {@code daoIndex} for the given database. */
public final class DaoFactory implements Function0 {
    public final int daoIndex;
    public final AppDatabase_Impl database;

    /**
     * Every invoke call builds a fresh DAO through the matching factory, and nothing is cached
     * here.
     */
    public DaoFactory(AppDatabase_Impl database, int daoIndex) {
        this.daoIndex = daoIndex;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 to 6 pick a specific DAO. Any other value, such as 7 or -1, falls to default
        // and yields the change-log DAO, so a new DAO needs its own case before default.
        switch (this.daoIndex) {
            case 0: {
                return AppDatabase_Impl.newCategoryDao(this.database);
            }
            case 1: {
                return AppDatabase_Impl.newTaskDao(this.database);
            }
            case 2: {
                return AppDatabase_Impl.newTaskHistoryDao(this.database);
            }
            case 3: {
                return AppDatabase_Impl.newMasterTaskDao(this.database);
            }
            case 4: {
                return AppDatabase_Impl.newTaskMapDao(this.database);
            }
            case 5: {
                return AppDatabase_Impl.newCategoryMapDao(this.database);
            }
            case 6: {
                return AppDatabase_Impl.newReminderDao(this.database);
            }
            default: {
                return AppDatabase_Impl.newChangeLogDao(this.database);
            }
        }
    }
}
