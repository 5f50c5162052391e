package lannevex;

import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.data.entities.MasterTask;

/**
 * Holds a master task write until invoke. kind 0 inserts, and every other value updates the same
 * entity through the same DAO.
 */
public final class MasterTaskEntityCall implements od.c_2 {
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
                return MasterTaskDao_Impl.insertMasterTaskEntity(this.dao, this.task, (h6.a_2) obj);
            default:
                return MasterTaskDao_Impl.updateMasterTaskEntity(this.dao, this.task, (h6.a_2) obj);
        }
    }
}
