/*
 * Static bridges that fill in an omitted timestamp before forwarding to the matching MasterTaskDao
 * suspend method with the same continuation. The int mask marks omitted parameters: bit value 1<<n
 * stands for the nth argument after the DAO, and only the bit for the long argument is checked. A
 * set bit replaces the passed long with System.currentTimeMillis(); other bits are ignored. A
 * non-null last argument always throws UnsupportedOperationException before anything else runs.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.data.dao.MasterTaskDao;
import kotlin.coroutines.Continuation;

public abstract class MasterTaskDaoDefaults {
    public static Object removeCategoryId(MasterTaskDao masterTaskDao, int i, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeCategoryId");
        }
        // Example: removeCategoryId(dao, 5, 0L, c, 2, null) forwards (5, now, c); with mask 0 it
        // forwards (5, 0L, c).
        if ((i2 & 2) != 0) {
            j = System.currentTimeMillis();
        }
        return masterTaskDao.removeCategoryId(i, j, continuation);
    }

    public static Object restoreDeleted(MasterTaskDao masterTaskDao, int i, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: restoreDeleted");
        }
        if ((i2 & 2) != 0) {
            j = System.currentTimeMillis();
        }
        return masterTaskDao.restoreDeleted(i, j, continuation);
    }

    public static Object setCategoryId(MasterTaskDao masterTaskDao, String str, int i, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setCategoryId");
        }
        // The long is the third argument here, so its bit is 4, not 2; a mask of 2 leaves the
        // passed value in place.
        if ((i2 & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return masterTaskDao.setCategoryId(str, i, j, continuation);
    }

    public static Object softDelete(MasterTaskDao masterTaskDao, int i, long j, Continuation continuation, int i2, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: softDelete");
        }
        if ((i2 & 2) != 0) {
            j = System.currentTimeMillis();
        }
        return masterTaskDao.softDelete(i, j, continuation);
    }

    public static Object updateCategoryName(MasterTaskDao masterTaskDao, String str, String str2, long j, Continuation continuation, int i, Object superDefaultArgument) {
        if (superDefaultArgument != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateCategoryName");
        }
        // Same position rule: bit 4 covers the long that follows the two strings.
        if ((i & 4) != 0) {
            j = System.currentTimeMillis();
        }
        return masterTaskDao.updateCategoryName(str, str2, j, continuation);
    }
}
