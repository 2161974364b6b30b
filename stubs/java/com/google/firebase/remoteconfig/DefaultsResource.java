/*
 * Stand-in for the Remote Config record of applied defaults (Firebase is not served here): the resource
 * id the defaults came from and the metadata version when they were applied.
 */
package com.google.firebase.remoteconfig;

public final class DefaultsResource {
    public final int resourceId;
    public final long version;

    public DefaultsResource(int resourceId, long version) {
        this.resourceId = resourceId;
        this.version = version;
    }
}
