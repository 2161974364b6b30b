package com.garvedor.android.database;

import com.garvedor.android.database.ContactCache2.LookupCallback;
import com.garvedor.android.database.ContactCache2.LookupResult;
import com.garvedor.android.database.ContactCache2.LookupSource;
import com.garvedor.android.models.SearchResult;
import com.garvedor.android.models.UserData;
import com.garvedor.android.rest.ErrorHandler;

import retrofit2.Response;

final class SearchCallback implements retrofit2.Callback<SearchResult> {
    final LookupCallback callback;

    SearchCallback(LookupCallback lookupCallback){
        callback = lookupCallback;
    }

    @Override
    public final void onResponse(retrofit2.Call<SearchResult> call, Response<SearchResult> response){
        if(response.isSuccessful()){
            UserData user = response.body().data;
            ContactCache2.applySpamFlags(user);
            ContactCache2.saveUser(user);
            ContactCache.fillFromCache(user);
            callback.onLookupResult(new LookupResult(LookupSource.API, user));
            return;
        }
        callback.onLookupResult(new LookupResult(LookupSource.CONNECTION_ERROR, null));
        ErrorHandler.handleError(ContactCache2.context, response);
    }

    @Override
    public final void onFailure(retrofit2.Call<SearchResult> call, Throwable t){
        callback.onLookupResult(new LookupResult(LookupSource.CONNECTION_ERROR, null));
        ErrorHandler.handleFailure(ContactCache2.context, t);
    }
}
