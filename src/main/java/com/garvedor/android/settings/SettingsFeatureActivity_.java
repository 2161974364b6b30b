/*
 * Binds the fields of FeatureSettingsActivity and reacts to one activity result. onCreate
 * registers this object on its own notifier for the length of the base class's onCreate. Every
 * setContentView overload fires that notifier, and onViewChanged assigns the toolbar and three
 * PreferenceBase items by id. onActivityResult first lets the base class handle the result, then
 * calls refreshFeatures only for request code 6666.
 */
package com.garvedor.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.PreferenceBase;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFeatureActivity_ extends FeatureSettingsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // Registering before super.onCreate means the layout set inside that call reaches
    // onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify runs only after the parent has installed the view, so the lookups find it.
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
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The views with these three ids must be PreferenceBase instances, or the cast throws while
    // the layout is being set.
    this.notificationAccessItem = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.notificationAccess));
    this.batteryOptimizationItem = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.batteryIgnoreAccess));
    this.defaultDialerItem = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.setDefaultApp));
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The base class sees every result first, whatever the request code.
    super.onActivityResult(requestCode, resultCode, data);
    // Only the request code decides the branch. The result code and the returned intent are
    // ignored, so a result with code 6666 runs refreshFeatures even when it comes back as
    // RESULT_CANCELED with null data.
    switch (requestCode)
    {
    default:
      // Any other request code does nothing beyond the base class's handling.
      break;
    case 6666:
      refreshFeatures();
    }
  }
}
