package com.google.android.gms.c;

/**
 * State shared by the circuit steps of this package: one word per signal, each bit of a word its
 * own lane, so every field has the same width.
 */
final class CircuitState {
    /**
     * Every field is a long, so each signal carries 64 lanes. Bit n of any field belongs to lane
     * n, the same as bit n of every other field.
     */
    long a, b, c, d, e, f, g, h, i, j, k, l, m;
    long n, o, p, q, r, s, t, u, v, w, x, y, z;
    long A, B, C, D, E, F, G, H, I, J, K, L, M;
    long N, O, P, Q, R, S, T, U, V, W, X, Y, Z;
    long aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al, am;
    long an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az;
    long aA, aB, aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL, aM;
    long aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ;
    long ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm;
    long bn, bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz;
    long bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM;
    long bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ;
    long ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl, cm;
    long cn, co, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz;
    long cA, cB, cC, cD, cE, cF, cG;
}
