/*
 * Same binding flow as the first step, but for SpamProtectFragment and the fragment_step2 layout.
 * onCreate registers the fragment with its private notifier, onCreateView keeps the inflated root,
 * and onViewCreated fires the notifier. onViewChanged then looks up the six views and calls
 * setupListeners. onDestroyView drops every view reference along with rootView.
 */
package com.garvedor.android.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.garvedor.android.R;

public final class Step2Fragment extends SpamProtectFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public final void onCreate(Bundle bundle) {
        // register this fragment for view binding while the parent is created, then restore the previous notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        // Putting the previous notifier back means later registrations elsewhere do not land in
        // this fragment's helper.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Null when no view is held, that is before onCreateView or after onDestroyView.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // A null from the superclass means no view was supplied above, so fragment_step2 is
        // inflated without attaching it to the container.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_step2, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Cleared after super.onDestroyView so that the fragment, which can outlive its view, does
        // not keep the old hierarchy reachable.
        this.title = null;
        this.header = null;
        this.icon = null;
        this.continueButton = null;
        this.spamProtect = null;
        this.signal = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.helper.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        this.title = hasViews.internalFindViewById(R.id.titleText);
        this.header = hasViews.internalFindViewById(R.id.header);
        this.icon = hasViews.internalFindViewById(R.id.icon);
        this.continueButton = hasViews.internalFindViewById(R.id.continueButton);
        this.spamProtect = hasViews.internalFindViewById(R.id.spamProtect);
        this.signal = hasViews.internalFindViewById(R.id.signal);
        // Must come after all six lookups, because setupListeners calls updateSpamState at once,
        // and that dereferences title, header, signal and icon.
        setupListeners();
    }
}
