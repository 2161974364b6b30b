/*
 * Opens call history for all of the caller's numbers: the dialog's own number plus, for a saved
 * contact, each phone stored for that contact. The numbers become E.164 strings, passed as a JSON
 * array in the "numbers" extra.
 */
package com.garvedor.android;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;

import com.google.gson.Gson;
import com.garvedor.android.classes.PhoneNumber;

import java.util.ArrayList;

final class HistoryClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	HistoryClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		ArrayList<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
		phoneNumbers.add(activity.callData.userData.getNumber());

		// Without a contact id, only the dialog's number is listed.
		if (activity.callData.userData.getContactId() != null) {
			String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
			String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
			String[] whereArgs = {String.valueOf(activity.callData.userData.getContactId())};

			Cursor pCur = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, where, whereArgs, null);

			if (pCur != null) {
				while (pCur.moveToNext()) {
					String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					PhoneNumber phone = new PhoneNumber(phoneNo);

					// Duplicates are skipped by PhoneNumber equality, so a contact phone matching
					// the dialog's number is not listed twice.
					if (!phoneNumbers.contains(phone)) {
						phoneNumbers.add(phone);
					}
				}

				pCur.close();
			}
		}

		ArrayList<String> list = new ArrayList<String>();
		for (PhoneNumber phoneNumber: phoneNumbers) {
			list.add(phoneNumber.getE164Number());
		}

		Gson gson = new Gson();

		Intent intent = new Intent(activity, ProfileHistoryActivity.class);
		intent.putExtra("numbers", gson.toJson(list));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		// Here the dialog finishes after the history screen is started, not before as in the other
		// buttons.
		activity.finish();
	}
}
