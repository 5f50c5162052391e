/*
 * Static bridges for TaskDao suspend methods whose timestamp may be omitted: each checks one mask
 * bit and, if it is set, swaps the supplied long for System.currentTimeMillis() before forwarding
 * every argument and the continuation unchanged. The bit for an argument at zero-based position n
 * after the DAO is 1<<n, so the bit tested follows where the long sits: 2, 4 or 8. Mask bits for
 * other arguments are read nowhere. A non-null final argument always throws
 * UnsupportedOperationException first, whatever the mask.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.data.dao.TaskDao;
import kotlin.coroutines.Continuation;

public abstract class TaskDaoDefaults {
    public static Object softDelete(TaskDao taskDao, int i, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: softDelete");
        }
        // Example: softDelete(dao, 7, 123L, c, 2, null) forwards (7, now, c); mask 0 or 4 forwards
        // (7, 123L, c).
        if ((i2 & 2) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.softDelete(i, j, continuation);
    }

    public static Object updateAverageTime(TaskDao taskDao, int i, int i2, long j, Continuation continuation, int i3, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateAverageTime");
        }
        // The long follows two ints, so its bit is 4; mask 6 still defaults it, while mask 2 does
        // not.
        if ((i3 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateAverageTime(i, i2, j, continuation);
    }

    public static Object updateAverageTimeByHistoryTaskId(TaskDao taskDao, int i, int i2, long j, Continuation continuation, int i3, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateAverageTimeByHistoryTaskId");
        }
        // Same layout and bit as updateAverageTime; only the forwarded method differs.
        if ((i3 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateAverageTimeByHistoryTaskId(i, i2, j, continuation);
    }

    public static Object updateFinished(TaskDao taskDao, int i, int i2, long j, Continuation continuation, int i3, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateFinished");
        }
        // Bit 4 again, since the long is the third argument.
        if ((i3 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateFinished(i, i2, j, continuation);
    }

    public static Object updateFinishedByHistoryTaskId(TaskDao taskDao, int i, int i2, long j, Continuation continuation, int i3, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateFinishedByHistoryTaskId");
        }
        // Bit 4, the same rule as updateFinished.
        if ((i3 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateFinishedByHistoryTaskId(i, i2, j, continuation);
    }

    public static Object updateLastDate(TaskDao taskDao, int i, String str, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateLastDate");
        }
        // With an int then a String ahead of it, the long is third and uses bit 4; the String is
        // forwarded as given.
        if ((i2 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateLastDate(i, str, j, continuation);
    }

    public static Object updateLastDateByHistoryTaskId(TaskDao taskDao, int i, String str, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateLastDateByHistoryTaskId");
        }
        // Bit 4; the int and String pass through unchanged.
        if ((i2 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateLastDateByHistoryTaskId(i, str, j, continuation);
    }

    public static Object updateLastDateByHistoryTaskIdAndTimeOfDay(TaskDao taskDao, int i, String str, String str2, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateLastDateByHistoryTaskIdAndTimeOfDay");
        }
        // Two Strings precede the long, making it fourth and its bit 8; a mask of 4 leaves the
        // passed time untouched.
        if ((i2 & 8) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateLastDateByHistoryTaskIdAndTimeOfDay(i, str, str2, j, continuation);
    }

    public static Object updateNextDate(TaskDao taskDao, int i, String str, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateNextDate");
        }
        // Bit 4, as in updateLastDate.
        if ((i2 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateNextDate(i, str, j, continuation);
    }

    public static Object updateParentAndHistoryIds(TaskDao taskDao, int i, int i2, int i3, long j, Continuation continuation, int i4, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateParentAndHistoryIds");
        }
        // Three ints come first, so the long is fourth and bit 8 decides; for example mask 15
        // defaults it and mask 7 does not.
        if ((i4 & 8) != 0) {
            j = System.currentTimeMillis();
        }
        return taskDao.updateParentAndHistoryIds(i, i2, i3, j, continuation);
    }
}
