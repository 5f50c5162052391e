package lannevex;

import com.zaltevik.cleanmyhouse.TaskDao_Impl;

/**
 * Stores four values for TaskDao_Impl.performUpdateParentAndHistoryIds and forwards them with the
 * h6.a_2 argument on invoke.
 */
public final class TaskTimeCall implements od.c_2 {
    public final int count;
    public final int id;
    public final int categoryId;
    public final long time;

    public TaskTimeCall(int i, int i2, int i3, long j) {
        this.id = i;
        this.categoryId = i2;
        this.time = j;
        this.count = i3;
    }

    @Override
    public final Object invoke(Object obj) {
        // Argument order differs from the constructor: the third constructor int is count, passed
        // last, while time goes third.
        return TaskDao_Impl.performUpdateParentAndHistoryIds(this.id, this.categoryId, this.time, this.count, (h6.a_2) obj);
    }
}
