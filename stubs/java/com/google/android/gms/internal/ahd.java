// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): ExtensionRegistryLite.
package com.google.android.gms.internal;

public class ahd {
}
