/* Stand-in for FirebaseRemoteConfigInfo (Firebase is not served here): only the settings. */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
