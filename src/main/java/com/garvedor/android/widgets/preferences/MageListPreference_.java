/*
 * List preference view that, when inflation finishes, inflates the shared preference layout into
 * itself once, assigns container, titleView and summaryView, and runs the base class's refresh.
 * Registration with its own OnViewChangedNotifier happens in the constructors after the base has
 * read its attributes, so the later notifyViewChanged call reaches onViewChanged.
 */
package com.garvedor.android.widgets.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MageListPreference_ extends ListPreferenceBase implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public MageListPreference_(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindViewBinder();
    }

    public MageListPreference_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bindViewBinder();
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // This is the same layout as the plain preference view, and there is no check box to
            // look up.
            inflate(getContext(), R.layout.mage_preference, this);
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // Registers this view with its own notifier, then restores the previous one
    private void bindViewBinder() {
        // replaceNotifier returns the notifier that was current, which is put back so that views
        // built afterwards register with it instead of this one.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.container = ((LinearLayout) viewFinder.internalFindViewById(R.id.preferenceContainer));
        this.titleView = ((TextView) viewFinder.internalFindViewById(R.id.titleTextView));
        this.summaryView = ((TextView) viewFinder.internalFindViewById(R.id.summaryTextView));
        {
            // Refresh runs last because it reads the three views just assigned.
            refresh();
        }
    }
}
