/*
 * Captures a name, a category id, a count and a value whose type depends on kind, then forwards
 * them with the h6.a_2 argument to one of three TaskDao_Impl queries.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.TaskDao_Impl;

import java.util.List;

public final class TaskCategoryCall implements od.c_2 {
    public final int categoryId;
    public final int count;
    public final String name;
    /**
     * Holds a List for kinds 0 and 1 and a String for every other kind; invoke casts it to match,
     * so the constructor used must agree with the kind.
     */
    public final Object value;
    public final int kind;

    public TaskCategoryCall(String str, List list, int i, int i2, int i3) {
        this.kind = i3;
        this.name = str;
        this.value = list;
        this.categoryId = i;
        this.count = i2;
    }

    public TaskCategoryCall(int i, int i2, String str, String str2) {
        this.kind = 2;
        this.categoryId = i;
        this.name = str;
        this.count = i2;
        this.value = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return TaskDao_Impl.selectTasksInListForCategory(this.name, (List) this.value, this.categoryId, this.count, (h6.a_2) obj);
            case 1:
                return TaskDao_Impl.countTasksInListForCategory(this.name, (List) this.value, this.categoryId, this.count, (h6.a_2) obj);
            default:
                return TaskDao_Impl.selectTasksByCategoryAndValue(this.name, this.categoryId, (String) this.value, this.count, (h6.a_2) obj);
        }
    }
}
