/*
 * Hosts the sync login screen as Compose content and finishes with a success result when asked.
 * onCreate installs a content lambda of kind 1, which composes themeContent. themeContent wraps
 * kind 2, which reaches surfaceContent, and surfaceContent wraps kind 0, which reaches
 * loginScreenContent and the SyncLoginScreen call. The public invoke methods expose the private
 * builders to SyncLoginContentLambda, and invokeFinishWithResultOk exposes finishWithResultOk.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import app.async.j1_2;

import ad.w_2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.x0_2;

import c.o_2;

import d0.s0_2;

import g1.l_2;

import v0.d0_2;
import v0.h1_2;

import y0.j_2;
import y0.k_2;

public final class SyncLoginActivity extends o_2 {
    public static final int $stable = 8;

    public static w_2 invokeLoginScreenContent(SyncLoginActivity activity, k_2 composer, int changed) {
        return loginScreenContent(activity, composer, changed);
    }

    public static w_2 invokeSurfaceContent(SyncLoginActivity activity, k_2 composer, int changed) {
        return surfaceContent(activity, composer, changed);
    }

    public static w_2 invokeThemeContent(SyncLoginActivity activity, k_2 composer, int changed) {
        return themeContent(activity, composer, changed);
    }

    /**
     * Public entry to finishWithResultOk for code outside this class.
     */
    public static w_2 invokeFinishWithResultOk(SyncLoginActivity activity) {
        return finishWithResultOk(activity);
    }

    private static final w_2 themeContent(SyncLoginActivity activity, k_2 composer, int changed) {
        // For example, changed 2 gives 2 & 3 = 2, so shouldCompose is false; changed 0, 1 or 3
        // gives true.
        boolean shouldCompose = (changed & 3) != 2;
        // Only the lowest bit of changed is passed to O, together with shouldCompose.
        int changedBit = changed & 1;
        y0.o_2 composerImpl = (y0.o_2) composer;
        // Skips the body when nothing changed since the last composition
        if (composerImpl.O(changedBit, shouldCompose)) {
            d0_2.b(null, null, null, l_2.c(2050252495, new SyncLoginContentLambda(activity, 2), composerImpl), composerImpl, 3072);
        } else {
            composerImpl.R();
        }
        return w_2.a;
    }

    private static final w_2 surfaceContent(SyncLoginActivity activity, k_2 composer, int changed) {
        boolean shouldCompose = (changed & 3) != 2;
        int changedBit = changed & 1;
        y0.o_2 composerImpl = (y0.o_2) composer;
        if (composerImpl.O(changedBit, shouldCompose)) {
            // Uses the same gate as themeContent, and its inner lambda of kind 0 leads on to
            // loginScreenContent.
            h1_2.a(s0_2.c, null, 0L, 0L, 0.0F, l_2.c(-347414188, new SyncLoginContentLambda(activity, 0), composerImpl), composerImpl, 12582918, 126);
        } else {
            composerImpl.R();
        }
        return w_2.a;
    }

    private static final w_2 loginScreenContent(SyncLoginActivity activity, k_2 composer, int changed) {
        boolean shouldCompose = (changed & 3) != 2;
        int changedBit = changed & 1;
        y0.o_2 composerImpl = (y0.o_2) composer;
        if (composerImpl.O(changedBit, shouldCompose)) {
            // This flag, together with the value read from L, decides whether a new callback is
            // built.
            boolean activityChanged = composerImpl.h(activity);
            Object remembered = composerImpl.L();
            // Recreate the finish callback only when the activity changed or nothing is remembered yet
            if (activityChanged || remembered == j_2.a) {
                remembered = new j1_2(activity, 9);
                // The callback is built from this activity with the argument 9 and passed to f0
                // before SyncLoginScreen receives it.
                composerImpl.f0(remembered);
            }
            // SyncLoginScreen takes the callback as an od.a_2, so the remembered value must fit
            // that type or the cast fails.
            SyncLoginActivityKt.SyncLoginScreen((od.a_2) remembered, composerImpl, 0);
        } else {
            composerImpl.R();
        }
        return w_2.a;
    }

    private static final w_2 finishWithResultOk(SyncLoginActivity activity) {
        // -1 is Activity.RESULT_OK, and it is set before finish so that the caller receives a
        // success result as the activity closes.
        activity.setResult(-1);
        activity.finish();
        return w_2.a;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kind 1 selects themeContent as the outermost composable.
        SyncLoginContentLambda content = new SyncLoginContentLambda(this, 1);
        g1.g_2 composableContent = new g1.g_2(-1902258693, true, content);
        ViewGroup.LayoutParams layoutParams = d.a_2.a;
        // Looks at the first child of the window's content frame to find a ComposeView that is
        // already installed.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView existingView;
        if (childAt instanceof ComposeView) {
            existingView = (ComposeView) childAt;
        } else {
            existingView = null;
        }
        // Reuse the ComposeView already set as content, if any
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(composableContent);
            // Returning here skips both creating a new view and the decor-view checks below.
            return;
        }
        // A fresh ComposeView is created only when none was found.
        ComposeView composeView = new ComposeView(this, null, 6);
        composeView.setParentCompositionContext(null);
        composeView.setContent(composableContent);
        View decorView = getWindow().getDecorView();
        // Attach the view tree owners that Compose expects on the decor view
        if (x0_2.e(decorView) == null) {
            // Each of the three values is set only when the decor view lacks one, so a value
            // already there is kept, and all three checks run before setContentView.
            x0_2.k(decorView, this);
        }
        if (x0_2.f(decorView) == null) {
            x0_2.l(decorView, this);
        }
        if (a.a_2.x(decorView) == null) {
            a.a_2.b0(decorView, this);
        }
        // Uses the shared layout parameters held in d.a_2.a, the same value that was read into
        // layoutParams above.
        setContentView(composeView, d.a_2.a);
    }
}
