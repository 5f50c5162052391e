/*
 * Pairs a name with a list, and on invoke hands both plus the h6.a_2 argument to one of eleven
 * static select, count or delete helpers across five DAO classes, chosen by kind.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.CategoryDao_Impl;
import com.zaltevik.cleanmyhouse.ChangeLogDao_Impl;
import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.TaskDao_Impl;
import com.zaltevik.cleanmyhouse.TaskHistoryDao_Impl;

import java.util.List;

public final class MultiDaoCall implements od.c_2 {
    public final String name;
    public final List list;
    public final int kind;

    /**
     * The list reference is stored as given, so later changes by the caller are seen by invoke;
     * this class does not check it for null or emptiness.
     */
    public MultiDaoCall(String str, int i, List list) {
        this.kind = i;
        this.name = str;
        this.list = list;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kinds group by class: 0 to 2 categories, 3 change logs, 4 to 6 master tasks, 7 to 9
        // tasks.
        switch (kind) {
            case 0:
                return CategoryDao_Impl.selectCategoriesInList(this.name, this.list, (h6.a_2) obj);
            case 1:
                return CategoryDao_Impl.countCategoriesInList(this.name, this.list, (h6.a_2) obj);
            case 2:
                return CategoryDao_Impl.deleteCategoriesInList(this.name, this.list, (h6.a_2) obj);
            case 3:
                return ChangeLogDao_Impl.selectChangeLogsInList(this.name, this.list, (h6.a_2) obj);
            case 4:
                return MasterTaskDao_Impl.selectMasterTasksInList(this.name, this.list, (h6.a_2) obj);
            case 5:
                return MasterTaskDao_Impl.countMasterTasksInList(this.name, this.list, (h6.a_2) obj);
            case 6:
                return MasterTaskDao_Impl.deleteMasterTasksInList(this.name, this.list, (h6.a_2) obj);
            case 7:
                return TaskDao_Impl.selectTasksInList(this.name, this.list, (h6.a_2) obj);
            case 8:
                return TaskDao_Impl.countTasksInList(this.name, this.list, (h6.a_2) obj);
            case 9:
                return TaskDao_Impl.deleteTasksInList(this.name, this.list, (h6.a_2) obj);
            // Kind 10 and any unlisted value, negatives included, reach the task-history select.
            default:
                return TaskHistoryDao_Impl.selectTaskHistoryInList(this.name, this.list, (h6.a_2) obj);
        }
    }
}
