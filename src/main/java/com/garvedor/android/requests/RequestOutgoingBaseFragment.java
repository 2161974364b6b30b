/*
 * Shows the outgoing requests saved as JSON under "request_outgoing", split into approved and
 * pending sections, or a blank placeholder when there are none. A subclass binds recyclerView and
 * blankContainer and calls setupList. The RecyclerView gets a ContactSections wrapper around the
 * OutgoingRequestAdapter. Tapping an approved request opens its profile, and any other request
 * shows a toast. A highlightedId above zero is passed to the adapter on resume.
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
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.adapters.OutgoingRequestAdapter;
import com.garvedor.android.classes.Contact;
import com.garvedor.android.classes.Preferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestOutgoingBaseFragment extends Fragment implements
        OutgoingRequestAdapter.OutgoingRequestListener {

    protected RecyclerView recyclerView;

    protected LinearLayout blankContainer;

    private ArrayList<Contact> outgoingRequests;

    private OutgoingRequestAdapter adapter;
    private ContactSections sectionAdapter;

    protected final void setupList() {
        adapter = new OutgoingRequestAdapter(getActivity());
        // The section wrapper takes the row adapter, and the wrapper, not the row adapter, is what
        // the RecyclerView gets.
        sectionAdapter = new ContactSections(getActivity(), adapter);
        adapter.listener = this;

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(sectionAdapter);

        loadRequests();
    }

    /**
     * A value of 0 means no highlight; it must not be null, because onResume unboxes it.
     */
    public Long highlightedId = 0L;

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
                // A missing key or an empty stored array shows the blank container.
                String data = Preferences.getString("request_outgoing", null);
                if (data != null) {
                    Gson gson = new GsonBuilder().create();
                    Type type = new TypeToken<ArrayList<Contact>>(){}.getType();
                    outgoingRequests = gson.fromJson(data, type);
                    if (outgoingRequests != null && outgoingRequests.size() > 0) {
                        blankContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Points to the same list; nothing is filtered out.
                        ArrayList<Contact> filteredResults = outgoingRequests;

                        if(filteredResults != null && filteredResults.size() > 0) {
                            // One header where the first approved request starts, one where the first pending request starts
                            CopyOnWriteArrayList<ContactSections.SectionHeader> sections = new CopyOnWriteArrayList<>();
                            // Each flag stops a second header of its kind: states 1,1,0,2 give an
                            // approved header at 0 and a pending header at 2, and the row with
                            // state 2 gets no header.
                            boolean approvedFound = false, pendingFound = false;
                            int index = 0;
                            for(Contact c : filteredResults) {
                                // A header marks only the first match, so rows of the same state
                                // that come after a row of another state get no new header.
                                if(!approvedFound && c.approvalState == 1) {
                                    approvedFound = true;
                                    sections.add(new ContactSections.SectionHeader(index, getString(R.string.request_approved_title)));
                                }

                                if(!pendingFound && c.approvalState == 0) {
                                    pendingFound = true;
                                    sections.add(new ContactSections.SectionHeader(index, getString(R.string.request_pending_title)));
                                }
                                index++;
                            }

                            sectionAdapter.setSections(sections);
                        }
                        adapter.setRequests(outgoingRequests);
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

        // The adapter is created in setupList, so this expects the view to have been bound first.
        if(highlightedId > 0) {
            adapter.setHighlightedId(highlightedId);
        }
    }

    @Override
    public final void onRequestClick(Contact contact) {
        // Only approvalState 1 opens the profile; 0 or any other value shows the not-yet-approved
        // toast.
        if (contact.approvalState == 1) {
            Intent intent = new Intent(getActivity(), ProfileActivity_.class);
            intent.putExtra("number", contact.phoneNumber.getE164Number());
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), R.string.not_yet_approved, Toast.LENGTH_SHORT).show();
        }
    }
}
