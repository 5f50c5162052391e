/*
 * Runs one of three deferred actions chosen by kind, each reading the four Object slots
 * differently. Kind 0 forwards to the premium screen's subscribe-click handler. Kind 1 moves a
 * running androidx.work job to a foreground service and sends its notification. Any other kind
 * retargets an animation transition between two Float states. The slots are cast only when invoke
 * runs, so their types must match the kind given at construction.
 */
package com.zaltevik.cleanmyhouse.features.main.billing;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.work.impl.foreground.SystemForegroundService;

import java.util.UUID;

import v6.n_2;
import v6.w_2;

import w.b0_2;
import w.c0_2;
import w.y0_2;

import w6.e0_2;

import y0.r0_2;

public final class PremiumWorkerCallable implements od.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public PremiumWorkerCallable(Object obj, Object obj2, Object obj3, Object obj4, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override // od.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PremiumScreenKt.onSubscribeClick((od.a_2) this.first, (od.a_2) this.second, (od.a_2) this.third, (r0_2) this.fourth);
            case 1:
                e7.o_2 foregroundWorker = (e7.o_2) this.first;
                UUID id = (UUID) this.second;
                n_2 foregroundInfo = (n_2) this.third;
                Context context = (Context) this.fourth;
                String workSpecId = id.toString();
                // A missing work spec, or one for which b.a() is true, ends the call with
                // IllegalStateException before any lock is taken or any service is started.
                d7.r_2 workSpec = foregroundWorker.c.e(workSpecId);
                if (workSpec == null || workSpec.b.a()) {
                    throw new IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.");
                }
                w6.d_2 processor = (w6.d_2) foregroundWorker.b;
                // Under the processor's k lock, the wrapper is removed from g and put into f. If g
                // has no entry for this id, no wake lock is taken and no service is started, but
                // the notify intent below is still sent.
                synchronized (processor.k) {
                    w_2 logger = w_2.e();
                    String tag = w6.d_2.l;
                    logger.f(tag, "Moving WorkSpec (" + workSpecId + ") to the foreground");
                    e0_2 workerWrapper = (e0_2) processor.g.remove(workSpecId);
                    if (workerWrapper != null) {
                        // The wake lock is created and acquired only when processor.a is null, so
                        // later moves reuse the lock already held instead of acquiring another.
                        if (processor.a == null) {
                            PowerManager.WakeLock newWakeLock = e7.l_2.a(processor.b);
                            processor.a = newWakeLock;
                            newWakeLock.acquire();
                        }
                        processor.f.put(workSpecId, workerWrapper);
                        Intent startIntent = c7.b_2.b(processor.b, bf.g_2.w(workerWrapper.a_4), foregroundInfo);
                        y3.a_2.startForegroundService(processor.b, startIntent);
                    }
                }
                d7.k_2 generationalId = bf.g_2.w(workSpec);
                String foregroundTag = c7.b_2.w;
                // The notify intent carries the notification id, service type and notification
                // from foregroundInfo, plus the spec's id and generation. It is sent with
                // startService after the foreground start above.
                Intent intent = new Intent(context, SystemForegroundService.class);
                intent.setAction("ACTION_NOTIFY");
                intent.putExtra("KEY_NOTIFICATION_ID", foregroundInfo.a);
                intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", foregroundInfo.b);
                intent.putExtra("KEY_NOTIFICATION", foregroundInfo.c);
                intent.putExtra("KEY_WORKSPEC_ID", generationalId.a);
                intent.putExtra("KEY_GENERATION", generationalId.b);
                context.startService(intent);
                return null;
            default:
                Float initialState = (Float) this.first;
                c0_2 transition = (c0_2) this.second;
                Float targetState = (Float) this.third;
                b0_2 transitionSpec = (b0_2) this.fourth;
                // The boxed Floats are compared with equals, so the transition is reset only when
                // a state actually changes. For example, with n at 0f and o at 1f, a call with 0f
                // and 1f does nothing, while a call with 0f and 0.5f replaces q and sets u.b, r
                // and s.
                if (!initialState.equals(transition.n) || !targetState.equals(transition.o)) {
                    transition.n = initialState;
                    transition.o = targetState;
                    transition.q = new y0_2(transitionSpec, w.d_2.j, initialState, targetState, null);
                    transition.u.b.setValue(Boolean.TRUE);
                    transition.r = false;
                    transition.s = true;
                }
                // This branch returns w_2.a whether or not the transition was reset.
                return ad.w_2.a;
        }
    }
}
