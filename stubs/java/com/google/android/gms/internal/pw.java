// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the collection options.
package com.google.android.gms.internal;

public class pw {
}
