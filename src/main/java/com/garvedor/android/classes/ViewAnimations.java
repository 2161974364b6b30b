/*
 * Declares an empty final class with no fields or methods.
 */
package com.garvedor.android.classes;

public final class ViewAnimations {
}
