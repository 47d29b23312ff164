package com.google.android.gms.c;

/**
 * One step of a circuit, run over the state it was built with.
 */
interface ei {
    void a(byte[] in, byte[] out);
}
