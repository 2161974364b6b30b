// Stand-in for a Play services internal type, used only as abx's type argument.
package com.google.android.gms.internal;

final class abw {
}
