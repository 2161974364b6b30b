/*
 * Binds the fields of CallSettingsActivity after its layout is set. onCreate registers this object
 * on its own notifier while the base class's onCreate runs. Each setContentView overload then
 * fires that notifier, and onViewChanged assigns toolbar and contactsPreference. Both fields stay
 * null until one of those overloads has been called.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsCallActivity_ extends CallSettingsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // The listener has to be registered before super.onCreate sets the layout, or the first
    // notification would find no listener.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // Restoring the earlier notifier keeps registrations made later from landing on this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify runs after the parent call, so the lookups see the views that were just
    // installed.
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final <T extends View> T internalFindViewById(int paramInt) {
    // This is the lookup path onViewChanged goes through. Missing ids yield null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The view with id dialogForContacts must be a CheckBoxPreferenceBase, or the cast fails while
    // the content view is being set.
    this.contactsPreference = ((CheckBoxPreferenceBase)paramViewFinder.internalFindViewById(R.id.dialogForContacts));
  }
}
