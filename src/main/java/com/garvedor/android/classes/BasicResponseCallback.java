/*
 * Turns the result of a Retrofit call returning BasicResponse into one call on a
 * RingtoneRepository.DownloadCallback. A 2xx response gives onSuccess and status 411 gives
 * onConflict; any other status or a network failure goes through ErrorHandler with the
 * repository's context and then gives onError.
 */
package com.garvedor.android.classes;

import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.ErrorHandler;

public final class BasicResponseCallback implements retrofit2.Callback<BasicResponse> {
    final RingtoneRepository.DownloadCallback callback;
    final RingtoneRepository repository;

    public BasicResponseCallback(RingtoneRepository repository, RingtoneRepository.DownloadCallback downloadCallback) {
        this.repository = repository;
        this.callback = downloadCallback;
    }

    @Override
    public final void onResponse(retrofit2.Call<BasicResponse> call, retrofit2.Response<BasicResponse> response) {
        if (response.isSuccessful()) {
            this.callback.onSuccess();
        } else if (response.code() == 411) {
            this.callback.onConflict();
        } else {
            ErrorHandler.handleError(this.repository.context, response);
            this.callback.onError();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<BasicResponse> call, Throwable th) {
        ErrorHandler.handleFailure(this.repository.context, th);
        this.callback.onError();
    }
}
