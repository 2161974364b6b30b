/*
 * Starts a phone call to the number of the search result this listener was built with, logging an
 * analytics event first. SearchResultAdapter creates one per bound row and supplies the context
 * that launches the call.
 */
package com.garvedor.android.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.models.UserData;

final class CallClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;
    final UserData data;

    CallClickListener(SearchResultAdapter adapter, UserData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.trackEvent("Outgoing Call Search List");
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Starting an activity from a context that may not be an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tel: URI uses the original number, not the formatted one shown in the row.
        callIntent.setData(Uri.parse("tel:"+ data.getNumber().getOriginalNumber()));
        adapter.context.startActivity(callIntent);
    }
}
