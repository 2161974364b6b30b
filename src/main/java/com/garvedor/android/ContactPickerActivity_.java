/*
 * Subclasses ToolbarActivity to bind its recycler view, toolbar and search field once a layout is
 * applied. Around the parent's onCreate, it puts its own notifier in place and registers with it.
 * Every setContentView overload notifies after the content is set, and onViewChanged fills the
 * three fields from their IDs. The earlier notifier is restored at the end of onCreate.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactPickerActivity_ extends ToolbarActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(state);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        // onViewChanged reaches the activity's views through this method, since the notifier
        // passes the activity itself in as the finder.
        return findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        // Full class names are used here because these types are not imported, and a lookup that
        // finds nothing leaves the field null.
        recyclerView = (android.support.v7.widget.RecyclerView)finder.internalFindViewById(R.id.contactRecyclerView);
        toolbar = (android.support.v7.widget.Toolbar)finder.internalFindViewById(R.id.toolbar);
        searchField = (android.widget.EditText)finder.internalFindViewById(R.id.searchEditText);
    }
}
