/*
 * Runs argument-free DAO calls selected by a single int: invoke passes only its h6.a_2 argument to
 * one of thirty static helpers across four DAO classes. Because the kind is the sole state and is
 * final, one instance per kind can serve any number of calls.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.ChangeLogDao_Impl;
import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;
import com.zaltevik.cleanmyhouse.ReminderDao_Impl;
import com.zaltevik.cleanmyhouse.TaskDao_Impl;

public final class ScalarDaoCall implements od.c_2 {
    public final int kind;

    /**
     * No range check happens here; an out-of-range kind only shows its effect at invoke, where it
     * falls to the default branch.
     */
    public ScalarDaoCall(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            // Kinds 0 to 5 read, count or clear change logs through ChangeLogDao_Impl.
            case 0:
                return ChangeLogDao_Impl.selectAllChangeLogs((h6.a_2) obj);
            case 1:
                return ChangeLogDao_Impl.selectLatestChangeLog((h6.a_2) obj);
            case 2:
                return ChangeLogDao_Impl.countChangeLogs((h6.a_2) obj);
            case 3:
                return ChangeLogDao_Impl.deleteAllChangeLogs((h6.a_2) obj);
            case 4:
                return ChangeLogDao_Impl.selectChangeLogIds((h6.a_2) obj);
            case 5:
                return ChangeLogDao_Impl.selectOldestChangeLog((h6.a_2) obj);
            // Kinds 6 to 17 go to MasterTaskDao_Impl, mixing plain selects and counts with the
            // active, deleted and purge variants.
            case 6:
                return MasterTaskDao_Impl.selectAllMasterTasks((h6.a_2) obj);
            case 7:
                return MasterTaskDao_Impl.countMasterTasks((h6.a_2) obj);
            case 8:
                return MasterTaskDao_Impl.selectActiveMasterTasks((h6.a_2) obj);
            case 9:
                return MasterTaskDao_Impl.countActiveMasterTasks((h6.a_2) obj);
            case 10:
                return MasterTaskDao_Impl.selectDeletedMasterTasks((h6.a_2) obj);
            case 11:
                return MasterTaskDao_Impl.selectMasterTaskNames((h6.a_2) obj);
            case 12:
                return MasterTaskDao_Impl.deleteAllMasterTasks((h6.a_2) obj);
            case 13:
                return MasterTaskDao_Impl.countDeletedMasterTasks((h6.a_2) obj);
            case 14:
                return MasterTaskDao_Impl.purgeDeletedMasterTasks((h6.a_2) obj);
            case 15:
                return MasterTaskDao_Impl.selectMasterTaskCategories((h6.a_2) obj);
            case 16:
                return MasterTaskDao_Impl.selectLatestMasterTask((h6.a_2) obj);
            case 17:
                return MasterTaskDao_Impl.selectMasterTaskIds((h6.a_2) obj);
            // Kinds 18 and 19 are the only reminder queries.
            case 18:
                return ReminderDao_Impl.selectAllReminders((h6.a_2) obj);
            case 19:
                return ReminderDao_Impl.selectActiveReminders((h6.a_2) obj);
            // Kinds 20 to 28 and the default all target TaskDao_Impl.
            case 20:
                return TaskDao_Impl.countTasks((h6.a_2) obj);
            case 21:
                return TaskDao_Impl.selectAllTasks((h6.a_2) obj);
            case 22:
                return TaskDao_Impl.selectDueTasks((h6.a_2) obj);
            case 23:
                return TaskDao_Impl.selectFinishedTasks((h6.a_2) obj);
            case 24:
                return TaskDao_Impl.selectTaskIds((h6.a_2) obj);
            case 25:
                return TaskDao_Impl.selectOverdueTasks((h6.a_2) obj);
            case 26:
                return TaskDao_Impl.countFinishedTasks((h6.a_2) obj);
            case 27:
                return TaskDao_Impl.deleteFinishedTasks((h6.a_2) obj);
            case 28:
                return TaskDao_Impl.selectTodayTasks((h6.a_2) obj);
            // Kind 29, and any value above 28 or below 0, lands here, so a kind outside the
            // intended range yields selectUpcomingTasks rather than an error.
            default:
                return TaskDao_Impl.selectUpcomingTasks((h6.a_2) obj);
        }
    }
}
