/*
 * Reacts to failed API calls with a forced logout or a toast. handleError deals with responses
 * that arrived with an error status. It parses the body with ApiErrorParser, then either logs the
 * user out, shows a toast, or hands the parsed error back to the caller. handleFailure deals with
 * calls that produced no response, and tells a server problem apart from missing connectivity.
 */
package com.garvedor.android.rest;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garvedor.android.R;
import com.garvedor.android.StartActivity_;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.NetworkChecker;

import retrofit2.Response;

import java.io.IOException;

public final class ErrorHandler {

    public static APIError handleError(Context context, Response response) {
        APIError error = ApiErrorParser.parse(context, response);
        // A 401 ends the session: DisplayUtils.logout runs first, then StartActivity_ is opened.
        if (error.statusCode == 401) {
            DisplayUtils.logout();
            Intent intent = new Intent(context, StartActivity_.class);
            // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP drops activities
            // above an existing StartActivity_ in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            String message;
            if (error.statusCode == 500) {
                message = context.getString(R.string.server_error);
            } else if (error.statusCode == 0) {
                message = context.getString(R.string.server_error);
            } else {
                // Any other code is left to the caller, which gets the parsed error; the null
                // returned below means the case was already handled here.
                return error;
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * Only IOException failures produce a toast; other throwables are ignored. Toasts are posted
     * to the main looper, so this may be called from any thread.
     */
    public static void handleFailure(final Context context, Throwable error) {
        if (error instanceof IOException) {
            if (new NetworkChecker(context).isConnected()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from showing the toast is swallowed, so the posted
                            // task cannot crash the main thread.
                            Toast.makeText(context, context.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }
}
