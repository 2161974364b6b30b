/*
 * Shows the incoming requests saved as JSON under the "request_incoming" preference in a
 * RecyclerView, or a blank placeholder when there are none. A subclass binds recyclerView and
 * blankContainer, then calls setupList, which makes this fragment both adapter listeners and loads
 * the list. Approve and cancel call the server behind a progress dialog. On success the contact is
 * dropped, the shorter list is saved back under the same key, and loadRequests rebuilds the screen
 * from storage. Tapping a request opens its profile.
 */
package com.garvedor.android.requests;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garvedor.android.ProfileActivity_;
import com.garvedor.android.R;
import com.garvedor.android.adapters.IncomingRequestAdapter;
import com.garvedor.android.classes.Contact;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.CountdownProgressDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestIncomingBaseFragment extends Fragment implements
        IncomingRequestAdapter.IncomingRequestListener,
        IncomingRequestAdapter.ItemSelectListener {

    /**
     * The subclass binds this and sets it to null when its view is destroyed; loadRequests checks
     * it to skip work when there is no view.
     */
    protected RecyclerView recyclerView;

    protected LinearLayout blankContainer;

    /**
     * Holds the list last read from storage; approve and cancel remove from it and save it back.
     */
    private ArrayList<Contact> incomingRequests;
    private Gson gson;

    private IncomingRequestAdapter adapter;

    /**
     * Needs recyclerView and blankContainer already bound; creates the Gson used both to read and
     * to write the stored list.
     */
    protected final void setupList() {
        gson = new GsonBuilder().create();

        adapter = new IncomingRequestAdapter(getActivity());
        adapter.listener = this;
        adapter.itemListener = this;

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        loadRequests();
    }

    /**
     * Returns at once when the views are not bound; otherwise the read happens in a posted
     * Runnable, so the list is not yet refreshed when this method returns.
     */
    public final void loadRequests() {
        if(recyclerView == null)
            return;

        // Refresh the list on a later pass of the main loop
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                // the view may be gone by now
                if (recyclerView == null)
                    return;
                // A missing key gives null and an empty JSON array gives an empty list, and both
                // show the blank container.
                String data = Preferences.getString("request_incoming", null);
                if (data != null) {
                    Type type = new TypeToken<ArrayList<Contact>>(){}.getType();
                    incomingRequests = gson.fromJson(data, type);
                    if (incomingRequests != null && incomingRequests.size() > 0) {
                        blankContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setRequests(incomingRequests);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        blankContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    blankContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onApprove(final Contact contact) {
        // Not cancelable, so back cannot dismiss the dialog before the call returns.
        final CountdownProgressDialog dialog = new CountdownProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();

        // Sends only the contact's contactId; the callback runs later, possibly after the fragment
        // has been detached.
        RestClient.getApi(getActivity()).approveRequest(contact.contactId).enqueue(new Callback<BasicResponse>() {
            @Override
            public final void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment has gone; the check then stops UI work that needs an attached fragment.
                dialog.dismiss();
                if (!isAdded())
                    return;

                Toast toast;
                // Success is judged by the HTTP status alone; the status field of BasicResponse is
                // not read.
                if (response.raw().isSuccessful()) {
                    incomingRequests.remove(contact);
                    // The list must be saved before loadRequests runs, because loadRequests
                    // rebuilds from the stored JSON and not from this list.
                    Preferences.putString("request_incoming", gson.toJson(incomingRequests));
                    loadRequests();
                    toast = Toast.makeText(getActivity(), R.string.request_approved, Toast.LENGTH_SHORT);
                } else {
                    // When handleError returns null the method ends with no toast; any other
                    // result leads to the generic error toast.
                    if(ErrorHandler.handleError(getActivity(), response) == null)
                        return;
                    toast = Toast.makeText(getActivity(), getString(R.string.error_text), Toast.LENGTH_LONG);
                }
                toast.show();
            }

            @Override
            public final void onFailure(Call<BasicResponse> call, Throwable throwable) {
                dialog.dismiss();
                if (!isAdded())
                    return;
                // Network and conversion failures go to ErrorHandler, and no toast is shown here.
                ErrorHandler.handleFailure(getActivity(), throwable);
            }
        });
    }

    /**
     * Follows the same flow as onApprove, but calls cancelRequest and shows the canceled message.
     */
    @Override
    public final void onCancel(final Contact contact) {
        final CountdownProgressDialog dialog = new CountdownProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();

        RestClient.getApi(getActivity()).cancelRequest(contact.contactId).enqueue(new Callback<BasicResponse>() {
            @Override
            public final void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                dialog.dismiss();
                if (!isAdded())
                    return;

                Toast toast;
                if (response.raw().isSuccessful()) {
                    incomingRequests.remove(contact);
                    Preferences.putString("request_incoming", gson.toJson(incomingRequests));
                    loadRequests();
                    toast = Toast.makeText(getActivity(), R.string.request_canceled, Toast.LENGTH_SHORT);
                } else {
                    if(ErrorHandler.handleError(getActivity(), response) == null)
                        return;
                    toast = Toast.makeText(getActivity(), getString(R.string.error_text), Toast.LENGTH_LONG);
                }
                toast.show();
            }

            @Override
            public final void onFailure(Call<BasicResponse> call, Throwable throwable) {
                dialog.dismiss();
                if (!isAdded())
                    return;
                ErrorHandler.handleFailure(getActivity(), throwable);
            }
        });
    }

    @Override
    public final void onRequestSelected(Contact contact) {
        Intent intent = new Intent(getActivity(), ProfileActivity_.class);
        // Passes the number in E.164 form as the "number" extra, so phoneNumber must not be null.
        intent.putExtra("number", contact.phoneNumber.getE164Number());
        startActivity(intent);
    }
}
