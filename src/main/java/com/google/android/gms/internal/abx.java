/*
 * Declares an empty, package-private implementation of aht typed to abw.
 */
package com.google.android.gms.internal;

final class abx
  implements aht<abw>
{
}
