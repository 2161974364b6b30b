/*
 * Holds a ringtone category's id, name and count as private fields.
 */
package com.garvedor.android.models;

public class RingtonCategory {

    private int id;
    private String name;
    private int count;
}
