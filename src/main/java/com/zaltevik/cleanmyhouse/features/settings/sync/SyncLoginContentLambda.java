/*
 * Two-argument content lambda for SyncLoginActivity. It unboxes the second argument to an int and
 * calls one of three content builders chosen by kind.
 */
package com.zaltevik.cleanmyhouse.features.settings.sync;

import od.e_2;

import y0.k_2;

public final class SyncLoginContentLambda implements e_2 {
    public final int kind;
    public final SyncLoginActivity activity;

    public SyncLoginContentLambda(SyncLoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                // Kind 0 is the innermost layer, the login screen itself.
                return SyncLoginActivity.invokeLoginScreenContent(activity, (k_2) obj, ((Integer) obj2).intValue());
            case 1:
                // Kind 1 is the outermost layer, set in onCreate. Any other kind gives the middle
                // surface layer.
                return SyncLoginActivity.invokeThemeContent(activity, (k_2) obj, ((Integer) obj2).intValue());
            default:
                return SyncLoginActivity.invokeSurfaceContent(activity, (k_2) obj, ((Integer) obj2).intValue());
        }
    }
}
