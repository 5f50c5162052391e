/*
 * Captures a name, an int id and an int count, and on invoke passes them in that order with the
 * h6.a_2 argument to one of five static queries chosen by kind.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.TaskDao_Impl;

public final class MasterTaskIdCountCall implements od.c_2 {
    public final int count;
    public final int id;
    public final String name;
    public final int kind;

    public MasterTaskIdCountCall(int i, String str, int i2, int i3) {
        this.kind = i3;
        this.id = i;
        this.name = str;
        this.count = i2;
    }

    /**
     * Differs from the other constructor only in where the name appears, so callers can pass
     * either order; both store identical fields.
     */
    public MasterTaskIdCountCall(String str, int i, int i2, int i3) {
        this.kind = i3;
        this.name = str;
        this.id = i;
        this.count = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return MasterTaskDao_Impl.queryMasterTasksByNameAndId(this.name, this.id, this.count, (h6.a_2) obj);
            case 1:
                return TaskDao_Impl.queryTasksByNameAndId(this.name, this.id, this.count, (h6.a_2) obj);
            case 2:
                return TaskDao_Impl.queryTasksByNameAndCategory(this.name, this.id, this.count, (h6.a_2) obj);
            case 3:
                return TaskDao_Impl.queryTasksByNameAndParent(this.name, this.id, this.count, (h6.a_2) obj);
            // Kind 4 and any value outside 0 to 3 reach this branch.
            default:
                return TaskDao_Impl.queryTasksByNameAndHistory(this.name, this.id, this.count, (h6.a_2) obj);
        }
    }
}
