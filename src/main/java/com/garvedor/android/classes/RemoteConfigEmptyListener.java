package com.garvedor.android.classes;

public final class RemoteConfigEmptyListener implements com.google.android.gms.b.b_2 {
    public RemoteConfigEmptyListener() {
    }
}
