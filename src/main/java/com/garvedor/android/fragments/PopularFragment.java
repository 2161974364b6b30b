/*
 * Binds fragment_popular's ringtone list, blank container and retry button to BasePopularFragment
 * and starts it. The order matches the other bound fragments: the notifier is swapped in during
 * onCreate, the layout is inflated as a fallback in onCreateView, and the views are looked up in
 * onViewChanged before setupList runs. onDestroyView clears the view references.
 */
package com.garvedor.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopularFragment extends BasePopularFragment implements HasViews,
        OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The own notifier is active only for the duration of super.onCreate. The previous
        // notifier is then restored.
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
    }

    @Override
    public final <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null when no root view exists yet or it has been released.
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, parent, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_popular, parent, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // With recyclerView null, updateEmptyView returns early, so network responses that arrive
        // after the view is gone change nothing.
        recyclerView = null;
        blankContainer = null;
        retryButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The list comes from the ringtoneRecyclerView id, not from a generic recyclerView id.
        recyclerView = hasViews.internalFindViewById(R.id.ringtoneRecyclerView);
        blankContainer = hasViews.internalFindViewById(R.id.blankContainer);
        retryButton = hasViews.internalFindViewById(R.id.retryButton);
        // setupList uses recyclerView and retryButton directly, so both must be assigned before it
        // runs.
        setupList();
    }

}
