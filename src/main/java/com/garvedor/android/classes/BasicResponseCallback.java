package com.garvedor.android.classes;

import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.ErrorHandler;

public final class BasicResponseCallback implements d.d_2<BasicResponse> {
    final RingtoneRepository.DownloadCallback callback;
    final RingtoneRepository repository;

    public BasicResponseCallback(RingtoneRepository repository, RingtoneRepository.DownloadCallback downloadCallback) {
        this.repository = repository;
        this.callback = downloadCallback;
    }

    @Override
    public final void a(d.b_2<BasicResponse> call, d.l<BasicResponse> response) {
        if (response.a.a()) {
            this.callback.onSuccess();
        } else if (response.a.c == 411) {
            this.callback.onConflict();
        } else if (ErrorHandler.handleError(this.repository.context, response) != null) {
            this.callback.onError();
        }
    }

    @Override
    public final void a(d.b_2<BasicResponse> call, Throwable th) {
        ErrorHandler.handleFailure(this.repository.context, th);
        this.callback.onError();
    }
}
