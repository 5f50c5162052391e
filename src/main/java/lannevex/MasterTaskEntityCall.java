/*
 * Function1 that runs a MasterTask insert or update on the SQLiteConnection passed to invoke,
 * using the DAO bound at construction.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.data.entities.MasterTask;

public final class MasterTaskEntityCall implements kotlin.jvm.functions.Function1 {
    public final MasterTaskDao_Impl dao;
    public final MasterTask task;
    public final int kind;

    public MasterTaskEntityCall(MasterTaskDao_Impl masterTaskDao, MasterTask masterTask, int i) {
        this.kind = i;
        this.dao = masterTaskDao;
        this.task = masterTask;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return this.dao.runInsert((androidx.sqlite.SQLiteConnection) obj, this.task);
            default:
                // The update's result is not passed on, so this branch always returns Unit; only
                // kind 0 returns runInsert's result.
                this.dao.runUpdate((androidx.sqlite.SQLiteConnection) obj, this.task); return kotlin.Unit.INSTANCE;
        }
    }
}
