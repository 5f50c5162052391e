/*
 * Carries an id and a long time, and on invoke forwards (time, id) with the h6.a_2 argument to one
 * of four updates picked by kind.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.TaskDao_Impl;

public final class MasterTaskTimeCall implements od.c_2 {
    public final int id;
    public final long time;
    public final int kind;

    public MasterTaskTimeCall(int i, int i2, long j) {
        this.kind = i2;
        this.time = j;
        this.id = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 2 go to MasterTaskDao_Impl; kind 3 and any other value fall to the
        // TaskDao_Impl soft delete.
        switch (kind) {
            case 0:
                return MasterTaskDao_Impl.performSoftDelete(this.time, this.id, (h6.a_2) obj);
            case 1:
                return MasterTaskDao_Impl.performRestoreDeleted(this.time, this.id, (h6.a_2) obj);
            case 2:
                return MasterTaskDao_Impl.performRemoveCategoryId(this.time, this.id, (h6.a_2) obj);
            default:
                return TaskDao_Impl.performSoftDelete(this.time, this.id, (h6.a_2) obj);
        }
    }
}
