/*
 * Retrofit callback for a search request that turns the reply into a LookupResult for the waiting
 * LookupCallback. On success the returned user gets spam flags, is saved to LookupCache, is filled
 * from the contact cache and is reported as an API result. An unsuccessful response or a transport
 * failure reports CONNECTION_ERROR with no user, then passes the error to ErrorHandler.
 */
package com.garvedor.android.database;

import com.garvedor.android.database.LookupCache.LookupCallback;
import com.garvedor.android.database.LookupCache.LookupResult;
import com.garvedor.android.database.LookupCache.LookupSource;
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
            LookupCache.applySpamFlags(user);
            LookupCache.saveUser(user);
            ContactCache.fillFromCache(user);
            callback.onLookupResult(new LookupResult(LookupSource.API, user));
            return;
        }
        // The caller is notified before ErrorHandler runs, so it gets a result whatever the error
        // handling does afterwards.
        callback.onLookupResult(new LookupResult(LookupSource.CONNECTION_ERROR, null));
        ErrorHandler.handleError(LookupCache.context, response);
    }

    @Override
    public final void onFailure(retrofit2.Call<SearchResult> call, Throwable t){
        callback.onLookupResult(new LookupResult(LookupSource.CONNECTION_ERROR, null));
        ErrorHandler.handleFailure(LookupCache.context, t);
    }
}
