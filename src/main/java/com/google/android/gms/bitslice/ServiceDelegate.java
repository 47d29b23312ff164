package com.google.android.gms.bitslice;

/**
 * The delegate a com.google.firebase.config.ConfigHolder keeps.
 */
public interface ServiceDelegate {
}
