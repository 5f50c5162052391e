/*
 * Holds one delegate given at construction; the field is final, so it never changes.
 */
package com.zaltevik.cleanmyhouse.features.mastertask.chooser;

import app.async.d0_2;

public final class MasterTaskChooserState {
    public final d0_2 delegate;

    public MasterTaskChooserState(d0_2 delegate) {
        this.delegate = delegate;
    }
}
