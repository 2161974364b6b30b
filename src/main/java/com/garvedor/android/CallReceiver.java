/*
 * Forwards phone state broadcasts, with their extras and action, to CallService when the keyguard
 * check reports unlocked, and drops any broadcast that repeats the last state seen.
 */
package com.garvedor.android;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garvedor.android.classes.DisplayUtils;

public class CallReceiver extends BroadcastReceiver {

    /**
     * This field is shared by all receiver instances and starts at idle, so a first IDLE broadcast
     * is dropped.
     */
    public static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        if (intent.getStringExtra(TelephonyManager.EXTRA_STATE) != null &&
                intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(lastState)) return;

        if(!DisplayUtils.isKeyguardLocked(context)) {
            Intent serviceIntent = new Intent(context, CallService.class);
            serviceIntent.putExtras(intent);
            serviceIntent.setAction(intent.getAction());
            context.startService(serviceIntent);
        }

        // This is updated even when the service was not started, and a broadcast without a state
        // sets it to null, so the next broadcast passes.
        lastState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
    }
}
