/*
 * Fills the About screen's fields from its layout. onCreate makes this object's notifier current
 * and registers this object on it for the length of the base class's onCreate. Any setContentView
 * overload then fires the notifier, and onViewChanged looks up the toolbar, the two preference
 * rows, the four link rows and the close-account button by id. Each field is null until a
 * setContentView call has run.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.PreferenceBase;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsAboutActivity_ extends SettingsAboutActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // The listener goes in before super.onCreate because the layout is set inside that call, and a
    // later registration would miss that notification.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // The notifier that was current before is restored, so listeners registered later on this
    // thread do not attach to this activity.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify runs after the parent has installed the view, so every lookup sees the current
    // layout.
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
    // The notifier uses this to reach the activity's views. An absent id gives null, and that null
    // is stored in the field.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The views with these ids must be PreferenceBase instances, or the cast throws
    // ClassCastException while the layout is being set.
    this.versionPreference = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.prefVersion));
    this.storeRatePreference = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.prefStoreRate));
    // Four rows are bound as LinearLayout, and the close-account entry is bound as a Button. The
    // layout's view types must match each cast.
    this.websiteButton = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.websiteButton));
    this.userAgreementButton = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.userAgreementButton));
    this.privacyPolicyButton = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.privacyPolicyButton));
    this.thirdPartyButton = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.thirdPartyButton));
    this.closeAccountButton = ((Button)paramViewFinder.internalFindViewById(R.id.closeAccountButton));
  }
}
