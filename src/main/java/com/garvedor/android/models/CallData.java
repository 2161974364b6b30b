/*
 * Bundles a UserData with two integer codes, callStatus and callState, which the constructor
 * copies unchanged.
 */
package com.garvedor.android.models;

public class CallData {
    public UserData userData;
    public int callStatus;
    public int callState;

    public CallData(UserData data, int status, int state) {
        this.userData = data;
        this.callStatus = status;
        this.callState = state;
    }
}
