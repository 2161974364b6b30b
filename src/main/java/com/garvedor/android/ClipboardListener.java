/*
 * Treats newly copied text as a phone number. Once the setting, idle-state, empty-clip and
 * own-label checks pass, it stores the number on the CallService. If that number is possible, it
 * records the spam verdict, shows the caller popup and starts a lookup.
 */
package com.garvedor.android;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.telephony.TelephonyManager;

import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;

final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

    final CallService service;
    final ClipboardManager manager;

    ClipboardListener(CallService service, ClipboardManager cb){
        this.service = service;
        this.manager = cb;
    }

    @Override
    public final void onPrimaryClipChanged() {
        // Check if system wide clipboard lookup is enabled in settings.
        if (!Preferences.getBoolean("copied_number", true)) {
            return;
        }

        // A number copied during a call must not replace the call's number.
        if (!TelephonyManager.EXTRA_STATE_IDLE.equals(this.service.lastState)) {
            return;
        }

        ClipData clip = this.manager.getPrimaryClip();

        // Clipboard is empty.
        if (clip == null) {
            return;
        }

        // Can't lookup ClipData with no items.
        if (clip.getItemCount() == 0) {
            return;
        }

        // Only the first item is read, and any further items in the clip are ignored.
        ClipData.Item item = clip.getItemAt(0);

        ClipDescription desc = clip.getDescription();

        item.coerceToText(this.service.getApplicationContext());

        // Prevent our app from retriggering its own ClipData set.
        if (desc != null && desc.getLabel() != null &&
                desc.getLabel().equals("mage_copy")) {
            return;
        }

        if (item.getText() == null) {
            return;
        }


        String number = item.getText().toString();

        // currentNumber is replaced before the possibility check, so even text that is not a
        // possible number overwrites the service's previous value.
        this.service.currentNumber = new PhoneNumber(number);

        if (this.service.currentNumber.isPossibleNumber()) {
            SpamManager sm = new SpamManager(this.service.getApplicationContext());
            // isSpam is stored on the service before the popup opens, and the same value is passed
            // to showDialog.
            this.service.isSpam = sm.isSpam(this.service.currentNumber);

            this.service.callerPopup.showDialog(
                    this.service.isSpam,
                    this.service.currentNumber, 3);

            this.service.lookupCaller("copy");
        }
    }
}
