/*
 * Extends FormActivity so that its profile form widgets are bound after a layout is set. onCreate
 * puts its own notifier in place and registers itself for the length of the parent's onCreate.
 * Each setContentView override then triggers onViewChanged, which casts eight looked-up views into
 * the inherited fields. Code in the parent that reads those fields before any setContentView call
 * finds them not yet bound by this class.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateProfileActivity_ extends FormActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // If the parent's onCreate sets the layout, the binding happens inside this call, while
        // this activity is still registered.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(state);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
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
        // Every overload notifies, so the fields are bound again whichever way the content is
        // replaced, including on later calls.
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
        // Each ID must resolve to the type cast here: the back and save buttons are bound as
        // ImageButton, and the first and last names each as a layout and field pair.
        backButton = (ImageButton)finder.internalFindViewById(R.id.backButton);
        photoContainer = (RelativeLayout)finder.internalFindViewById(R.id.photoContainer);
        photoView = (ImageView)finder.internalFindViewById(R.id.profilePhoto);
        firstNameLayout = (TextInputLayout)finder.internalFindViewById(R.id.inputLayoutName);
        lastNameLayout = (TextInputLayout)finder.internalFindViewById(R.id.inputLayoutLastName);
        firstNameField = (EditText)finder.internalFindViewById(R.id.inputName);
        lastNameField = (EditText)finder.internalFindViewById(R.id.inputLastName);
        submitButton = (ImageButton)finder.internalFindViewById(R.id.saveButton);
    }
}
