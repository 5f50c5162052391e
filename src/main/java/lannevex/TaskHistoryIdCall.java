/*
 * Holds two ints, an id and a value, and on invoke passes them with the h6.a_2 argument to one of
 * six static helpers picked by kind.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.TaskDao_Impl;
import com.zaltevik.cleanmyhouse.TaskHistoryDao_Impl;

public final class TaskHistoryIdCall implements od.c_2 {
    public final int id;
    public final int value;
    public final int kind;

    public TaskHistoryIdCall(int i, int i2, int i3) {
        this.kind = i3;
        this.id = i;
        this.value = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds 0 to 2 go to TaskDao_Impl and 3 to 5 to TaskHistoryDao_Impl; every value outside 0
        // to 4 ends at the delete.
        switch (kind) {
            case 0:
                return TaskDao_Impl.updateTaskValue(this.id, this.value, (h6.a_2) obj);
            case 1:
                return TaskDao_Impl.updateTaskCategory(this.id, this.value, (h6.a_2) obj);
            case 2:
                return TaskDao_Impl.updateTaskParent(this.id, this.value, (h6.a_2) obj);
            case 3:
                return TaskHistoryDao_Impl.updateTaskHistoryValue(this.id, this.value, (h6.a_2) obj);
            case 4:
                return TaskHistoryDao_Impl.updateTaskHistoryTime(this.id, this.value, (h6.a_2) obj);
            default:
                return TaskHistoryDao_Impl.deleteTaskHistoryById(this.id, this.value, (h6.a_2) obj);
        }
    }
}
