/*
 * After a successful Remote Config fetch, activates the fetched values and copies "contact_dialog"
 * into the "dialog_for_contacts" preference unless "dialog_for_contacts_changed" is set. It then
 * refreshes the Facebook user and clears AnalyticsHelper.dimensionsSent.
 */
package com.garvedor.android.classes;

public final class RemoteConfigFetchListener implements com.google.android.gms.tasks.OnSuccessListener<Void> {
    final com.google.firebase.remoteconfig.FirebaseRemoteConfig config;

    public RemoteConfigFetchListener(com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public final void onSuccess(Void result) {
        // Activation must come first, or getBooleanConfig below would still read the previously
        // active value.
        this.config.activateFetched();
        if (!Preferences.getBoolean("dialog_for_contacts_changed", false)) {
            Preferences.putBoolean("dialog_for_contacts", RemoteConfig.getBooleanConfig("contact_dialog"));
        }
        AnalyticsHelper.initFacebookUser();
        AnalyticsHelper.dimensionsSent = false;
    }
}
