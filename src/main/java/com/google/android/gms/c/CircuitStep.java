package com.google.android.gms.c;

/**
 * One step of a circuit, run over the state it was built with.
 */
interface CircuitStep {
    /**
     * The step reads from in and writes to out. The circuit state is not passed in this call.
     */
    void apply(byte[] in, byte[] out);
}
