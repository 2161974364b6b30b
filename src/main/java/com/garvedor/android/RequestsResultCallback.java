/*
 * Handles the requests API response for RequestsActivity: on success it saves both request lists
 * as JSON in preferences and has both tab fragments reload, otherwise it passes the error to
 * ErrorHandler.
 */
package com.garvedor.android;

import android.widget.Toast;

import com.google.gson.Gson;
import com.garvedor.android.classes.Contact;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.RequestResult;
import com.garvedor.android.rest.ErrorHandler;

final class RequestsResultCallback
  implements retrofit2.Callback<RequestResult>
{
  final RequestsActivity activity;

  RequestsResultCallback(RequestsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onResponse(retrofit2.Call<RequestResult> call, retrofit2.Response<RequestResult> response)
  {
    if (response.isSuccessful())
    {
      RequestResult result = response.body();
      Gson serializer = new com.google.gson.GsonBuilder().create();
      // Both lists are saved before loadRequests runs on either fragment.
      Preferences.putString("request_incoming", serializer.toJson(result.incomings));
      Preferences.putString("request_outgoing", serializer.toJson(result.outgoings));
      for (Contact localContact : result.outgoings)
      {
        new StringBuilder("n : ").append(localContact.displayName).append(" - p : ").append(localContact.pictureUrl);
      }
      activity.incomingFragment.loadRequests();
      activity.outgoingFragment.loadRequests();
      return;
    }
    // A toast is shown only when ErrorHandler returns a non-null result for the response.
    if (ErrorHandler.handleError(activity.getApplicationContext(), response) != null) {
      Toast.makeText(activity, activity.getString(R.string.error_text), Toast.LENGTH_LONG).show();
    }
  }
  
  @Override
  public final void onFailure(retrofit2.Call<RequestResult> call, Throwable error)
  {
    // Failures without a response go to ErrorHandler alone; no toast is shown here.
    ErrorHandler.handleFailure(activity.getApplicationContext(), error);
  }
}
