/*
 * Fills, once at class load, the table that abo's dispatch indexes with an ahp constant minus one;
 * for example, slot ahp.f - 1 holds 4, the new-builder case.
 */
package com.google.android.gms.internal;

// Maps the ahp method constants to the case numbers used by the message dispatch in abo.
final class abp {
    static final int[] a = new int[ahp.a().length];

    static {
        // A constant missing at run time throws NoSuchFieldError, which is swallowed; that slot
        // stays 0 and the dispatch rejects it.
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
