/*
 * Binds the base fragment's views through view-change notifications. onCreate registers this
 * fragment as a listener, onCreateView inflates fragment_request_incoming, and onViewCreated fires
 * onViewChanged, which looks up recyclerView and blankContainer and calls setupList. onDestroyView
 * clears those references, so a loadRequests still pending finds them null and stops.
 */
package com.garvedor.android.requests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestIncomingFragment extends RequestIncomingBaseFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle bundle) {
        // Route view change notifications to this fragment while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Registering while this fragment's notifier is installed puts the listener on that
        // notifier rather than on the previous one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        // Puts the previous notifier back, so later registrations elsewhere do not land on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        contentView = super.onCreateView(inflater, container, bundle);
        if (contentView == null) {
            // The layout is inflated without attaching it; the framework adds the returned view to
            // the container.
            contentView = inflater.inflate(R.layout.fragment_request_incoming, container, false);
        }
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        recyclerView = null;
        blankContainer = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        blankContainer = hasViews.internalFindViewById(R.id.blankContainer);
        setupList();
    }
}
