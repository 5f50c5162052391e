/*
 * Holds the three values for MasterTaskDao_Impl.performUpdateCategoryName and forwards them with
 * the h6.a_2 argument on invoke.
 */
package lannevex;

import com.zaltevik.cleanmyhouse.MasterTaskDao_Impl;

public final class MasterTaskKeyTimeCall implements od.c_2 {
    public final String key;
    public final long time;
    public final String timeOfDay;

    /**
     * The long comes last here but second in the forwarded call.
     */
    public MasterTaskKeyTimeCall(String str, String str2, long j) {
        this.key = str;
        this.time = j;
        this.timeOfDay = str2;
    }

    @Override
    public final Object invoke(Object obj) {
        return MasterTaskDao_Impl.performUpdateCategoryName(this.key, this.time, this.timeOfDay, (h6.a_2) obj);
    }
}
