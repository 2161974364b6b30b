/*
 * Fills, once at class load, the table that abq's dispatch indexes with an ahp constant minus one;
 * slot ahp.c - 1 holds 6, the parse case.
 */
package com.google.android.gms.internal;

// Maps the ahp method constants to the case numbers used by the message dispatch in abq.
final class abr {
    static final int[] a = new int[ahp.a().length];

    static {
        // Each store sits in its own try, so a missing constant leaves only its own slot at 0,
        // which the dispatch rejects.
        try {
            a[ahp.e - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            a[ahp.a - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            a[ahp.d - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            a[ahp.f - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            a[ahp.b - 1] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            a[ahp.c - 1] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            a[ahp.g - 1] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            a[ahp.h - 1] = 8;
        } catch (NoSuchFieldError e8) {
        }
    }
}
