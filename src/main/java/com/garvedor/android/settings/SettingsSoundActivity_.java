/*
 * Binds the fields of SoundSettingsActivity once its layout is set. onCreate registers this object
 * on its own notifier while the base class's onCreate runs. Any setContentView overload then fires
 * the notifier, and onViewChanged assigns toolbar and ringtoneItem. Both stay null until one of
 * those overloads has been called.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.PreferenceBase;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsSoundActivity_ extends SoundSettingsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // Registration has to happen before super.onCreate installs the layout, or that notification
    // would reach nobody.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // Restoring the earlier notifier keeps later registrations off this activity.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify comes after the parent call so the lookups find the installed views.
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
    super.setContentView(paramView, paramLayoutParams);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View paramView) {
    super.setContentView(paramView);
    this.annotationHelper.notifyViewChanged(this);
  }

  @Override
  public final <T extends View> T internalFindViewById(int paramInt) {
    // Lookups for onViewChanged pass through here. Missing ids give null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The view with id callRings must be a PreferenceBase, or the cast fails while the content
    // view is being set.
    this.ringtoneItem = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.callRingtones));
  }
}
