/*
 * Bundles an id, a name and a long time, then on invoke forwards them as (name, time, id) with the
 * h6.a_2 argument to the update chosen by kind: kind 0 targets MasterTaskDao_Impl, the rest
 * TaskDao_Impl.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.TaskDao_Impl;

public final class MasterTaskNameTimeCall implements od.c_2 {
    public final int id;
    public final String name;
    public final long time;
    public final int kind;

    public MasterTaskNameTimeCall(int i, int i2, String str, long j) {
        this.kind = i2;
        this.name = str;
        this.time = j;
        this.id = i;
    }

    /**
     * Kind is fixed at 0 here, so this constructor always routes to performSetCategoryId.
     */
    public MasterTaskNameTimeCall(int i, long j, String str) {
        this.kind = 0;
        this.id = i;
        this.time = j;
        this.name = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return MasterTaskDao_Impl.performSetCategoryId(this.name, this.time, this.id, (h6.a_2) obj);
            case 1:
                return TaskDao_Impl.performUpdateLastDateByHistoryTaskId(this.name, this.time, this.id, (h6.a_2) obj);
            case 2:
                return TaskDao_Impl.performUpdateNextDate(this.name, this.time, this.id, (h6.a_2) obj);
            // Kind 3 and every unlisted kind end here.
            default:
                return TaskDao_Impl.performUpdateLastDate(this.name, this.time, this.id, (h6.a_2) obj);
        }
    }
}
