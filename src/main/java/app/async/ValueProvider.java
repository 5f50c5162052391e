/*
 * Function0 that returns one fixed value, or performs one lookup, chosen by variant. Most branches
 * return constants or delegate to static helpers on app fragment and adapter classes. A few use
 * reflection on Android platform classes and return null or a fallback on failure, and two always
 * throw. The int constructor sets the variant, and the other constructor fixes it at 21.
 */
package app.async;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.view.inputmethod.InputMethodManager;

import com.zaltevik.cleanmyhouse.features.main.all.AllTasksListFragment;
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment;
import com.zaltevik.cleanmyhouse.features.main.today.TodayTaskListFragment$setupListeners$1;
import com.zaltevik.cleanmyhouse.features.mastertask.chooser.MasterTaskChooserAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class ValueProvider implements Function0 {
    /**
     * Selects the branch. Any value not listed as a case, including negative values and values
     * above 28, falls to the default.
     */
    public final int variant;

    public ValueProvider(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // Reads GestureHelpers.baseValue, then returns TRUE whatever that value is.
                float baseValue = GestureHelpers.baseValue;
                return Boolean.TRUE;
            }
            case 1:
                return Boolean.TRUE;
            case 2:
                // Looks up three declared InputMethodManager fields and makes each accessible. If
                // any one is absent, NoSuchFieldException yields the c.d0_2.a fallback instead of
                // a c.e0_2 built from mH, mServedView and mNextServedView, in that order.
                try {
                    Field declaredField = InputMethodManager.class.getDeclaredField("mServedView");
                    declaredField.setAccessible(true);
                    Field declaredField2 = InputMethodManager.class.getDeclaredField("mNextServedView");
                    declaredField2.setAccessible(true);
                    Field declaredField3 = InputMethodManager.class.getDeclaredField("mH");
                    declaredField3.setAccessible(true);
                    return new c.e0_2(declaredField3, declaredField, declaredField2);
                } catch (NoSuchFieldException unused) {
                    return c.d0_2.a;
                }
            case 3:
                // Cases 3 to 9 return whatever the named static helper returns, unchanged.
                return AllTasksListFragment.unitResultNoOp();
            case 4:
                return AllTasksListFragment.DatePickerFragment.unitResultDate();
            case 5:
                return TodayTaskListFragment.ignoreTaskDeleteResult();
            case 6:
                return TodayTaskListFragment.skipResult();
            case 7:
                return TodayTaskListFragment.completionResult();
            case 8:
                return TodayTaskListFragment$setupListeners$1.result();
            case 9:
                return MasterTaskChooserAdapter.emptyAction();
            case 10:
                // Cases 10 and 15 always throw IllegalStateException, with a message naming the
                // missing CompositionLocal.
                throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
            case 11: {
                rd.a_2 random = rd.d_2.n;
                // nextInt(2147418112) gives 0 to 2147418111. Adding 65536 yields 65536 to
                // 2147483647, which is Integer.MAX_VALUE at most, so the sum never overflows.
                return Integer.valueOf(rd.d_2.n.a().nextInt(2147418112) + 65536);
            }
            case 12:
                return new t1.n0_2(t1.x_2.c(1308617531));
            case 13: {
                // Cases 13, 16, 19, 20, 22 and 24 read a static field and return null.
                y0.j2_2 local = h0.i.a;
                return null;
            }
            case 14: {
                // Cases 14 and 23 read one static field and return a different static value.
                y0.j2_2 local = h1.b_2.a;
                return h1.a_2.n;
            }
            case 15:
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 16: {
                y0.j2_2 local = j1.e_2.a;
                return null;
            }
            case 17:
                try {
                    // Makes SQLiteDatabase.getThreadSession accessible and returns the Method. Any
                    // Throwable, including a missing method, yields null.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    declaredMethod.setAccessible(true);
                    return declaredMethod;
                } catch (Throwable unused2) {
                    return null;
                }
            case 18:
                try {
                    // Takes the return type of the Method held as j6.b_2.q's value and looks up
                    // its beginTransaction(int, SQLiteTransactionListener, int,
                    // CancellationSignal). If that Method is null, the NullPointerException is
                    // caught as well, and any Throwable yields null.
                    Class<?> returnType = ((Method) ((ad.g_2) j6.b_2.q).getValue()).getReturnType();
                    return returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                } catch (Throwable unused3) {
                    return null;
                }
            case 19: {
                y0.j2_2 local = l1.e_2.a;
                return null;
            }
            case 20: {
                y0.j2_2 local = l1.g_2.a;
                return null;
            }
            case 21: {
                // The list is created empty, so nonEmpty is null and this branch returns me.k_2.a.
                ArrayList emptyList = new ArrayList<>(0);
                ArrayList nonEmpty = emptyList.isEmpty() ? null : emptyList;
                if (nonEmpty != null) {
                    ke.d_2[] array = (ke.d_2[]) nonEmpty.toArray(new ke.d_2[0]);
                    if (array != null) {
                        return array;
                    }
                }
                return me.k_2.a;
            }
            case 22: {
                y0.x_2 local = o0.g_2.a;
                return null;
            }
            case 23: {
                fe.e_2 local = yd.h0_2.a;
                return fe.d_2.p;
            }
            case 24: {
                y0.x_2 local = s0.j0_2.a;
                return null;
            }
            case 25:
                return s0.d1_2.b;
            case 26:
                // Passes 48 x0.d_2 fields in the order shown. x0.d_2.z fills both the 1st and the
                // 20th position, so any edit must keep every argument in its place.
                return new v0.l_2(x0.d_2.z, x0.d_2.j, x0.d_2.A, x0.d_2.k, x0.d_2.e, x0.d_2.E, x0.d_2.n, x0.d_2.F, x0.d_2.o, x0.d_2.R, x0.d_2.t, x0.d_2.S, x0.d_2.u, x0.d_2.a, x0.d_2.g, x0.d_2.I, x0.d_2.r, x0.d_2.Q, x0.d_2.s, x0.d_2.z, x0.d_2.f, x0.d_2.d, x0.d_2.b, x0.d_2.h, x0.d_2.c, x0.d_2.i, x0.d_2.x, x0.d_2.y, x0.d_2.D, x0.d_2.J, x0.d_2.P, x0.d_2.K, x0.d_2.L, x0.d_2.M, x0.d_2.N, x0.d_2.O, x0.d_2.B, x0.d_2.C, x0.d_2.l, x0.d_2.m, x0.d_2.G, x0.d_2.H, x0.d_2.p, x0.d_2.q, x0.d_2.T, x0.d_2.U, x0.d_2.v, x0.d_2.w);
            case 27: {
                y0.j2_2 local = v0.m_2.a;
                // Cases 27 and 28, like case 1, return TRUE.
                return Boolean.TRUE;
            }
            case 28: {
                k2.i local = v0.b0_2.a;
                return Boolean.TRUE;
            }
            default:
                // Every unlisted variant builds a new j3.f_2 from 48 on each call.
                return new j3.f_2(48);
        }
    }

    /**
     * The me.m_2 argument is not stored; this constructor only fixes variant 21.
     */
    public ValueProvider(me.m_2 source) {
        this.variant = 21;
    }
}
