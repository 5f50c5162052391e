/*
 * Carries an id, a count and a long time, and forwards (id, time, count) with the h6.a_2 argument
 * to one of four TaskDao_Impl updates chosen by kind.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.TaskDao_Impl;

public final class TaskTimeCountCall implements od.c_2 {
    public final int count;
    public final int id;
    public final long time;
    public final int kind;

    /**
     * Parameter order is id, count, kind, time, which differs from the call order in invoke.
     */
    public TaskTimeCountCall(int i, int i2, int i3, long j) {
        this.kind = i3;
        this.id = i;
        this.time = j;
        this.count = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return TaskDao_Impl.performUpdateFinishedByHistoryTaskId(this.id, this.time, this.count, (h6.a_2) obj);
            case 1:
                return TaskDao_Impl.performUpdateFinished(this.id, this.time, this.count, (h6.a_2) obj);
            case 2:
                return TaskDao_Impl.performUpdateAverageTimeByHistoryTaskId(this.id, this.time, this.count, (h6.a_2) obj);
            // Kind 3 and any unlisted value end here.
            default:
                return TaskDao_Impl.performUpdateAverageTime(this.id, this.time, this.count, (h6.a_2) obj);
        }
    }
}
