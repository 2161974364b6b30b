package com.garvedor.android;

/**
 * An activity that can start phone verification in place.
 */
public interface VerifiableActivity {
    void verify();
}
