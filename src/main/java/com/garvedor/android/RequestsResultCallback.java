package com.garvedor.android;

import android.widget.Toast;

import com.google.a.f;
import com.garvedor.android.classes.Contact;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.RequestResult;
import com.garvedor.android.rest.ErrorHandler;

final class RequestsResultCallback
  implements d.d_2<RequestResult>
{
  final RequestsActivity activity;

  RequestsResultCallback(RequestsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void a(d.b_2<RequestResult> call, d.l<RequestResult> response)
  {
    if (response.a.a())
    {
      RequestResult result = response.b;
      f serializer = new com.google.a.g().a();
      Preferences.putString("request_incoming", serializer.a(result.incomings));
      Preferences.putString("request_outgoing", serializer.a(result.outgoings));
      for (Contact localContact : result.outgoings)
      {
        new StringBuilder("n : ").append(localContact.displayName).append(" - p : ").append(localContact.pictureUrl);
      }
      activity.incomingFragment.loadRequests();
      activity.outgoingFragment.loadRequests();
      return;
    }
    if (ErrorHandler.handleError(activity.getApplicationContext(), response) != null) {
      Toast.makeText(activity, activity.getString(R.string.error_text), 1).show();
    }
  }
  
  @Override
  public final void a(d.b_2<RequestResult> call, Throwable error)
  {
    ErrorHandler.handleFailure(activity.getApplicationContext(), error);
  }
}
