/*
 * Holds a ServiceDelegate supplied at construction, after Preconditions.checkNotNull has rejected
 * a null one, so the field is never null.
 */
package com.google.firebase.config;

import com.google.android.gms.bitslice.ServiceDelegate;
import com.google.android.gms.common.internal.Preconditions;

public final class ConfigHolder {
    private final ServiceDelegate delegate;

    public ConfigHolder(ServiceDelegate delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }
}
