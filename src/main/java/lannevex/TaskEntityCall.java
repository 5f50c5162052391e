/*
 * Binds a TaskDao_Impl and a Task so that invoke, given the h6.a_2 argument, inserts or updates
 * that task through TaskDao_Impl's static helpers.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.TaskDao_Impl;
import com.zaltevik.cleanmyhouse.data.entities.Task;

public final class TaskEntityCall implements od.c_2 {
    public final TaskDao_Impl dao;
    public final Task task;
    public final int kind;

    public TaskEntityCall(TaskDao_Impl taskDao, Task task, int i) {
        this.kind = i;
        this.dao = taskDao;
        this.task = task;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only kind 0 inserts; any other kind updates.
        switch (kind) {
            case 0:
                return TaskDao_Impl.insertTaskEntity(this.dao, this.task, (h6.a_2) obj);
            default:
                return TaskDao_Impl.updateTaskEntity(this.dao, this.task, (h6.a_2) obj);
        }
    }
}
