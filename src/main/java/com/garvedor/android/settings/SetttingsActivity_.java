/*
 * Fills the main settings screen's fields from its layout. onCreate registers this object on its
 * own notifier while the base class's onCreate runs. Any setContentView overload then fires the
 * notifier, and onViewChanged assigns the toolbar, seven RelativeLayout rows and one TextView by
 * id. Every field is null until one of those calls has run.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetttingsActivity_ extends SettingsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // This comes before super.onCreate because the layout is set inside that call, and only
    // listeners already registered get the notification.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // Restoring the previous notifier keeps later registrations from attaching to this activity.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify runs after the parent installs the view, so the lookups see it.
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
    // The notifier reaches the activity's views through this. Missing ids come back as null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The field names and ids differ: callRow holds the row with id settingsCallSearch, and
    // issuesRow holds the row with id settingsFeatures.
    this.callRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsCallSearch));
    this.issuesRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsFeatures));
    // issuesCountView is bound to the view with id featureBadgeText, and that view must be a
    // TextView.
    this.issuesCountView = ((TextView)paramViewFinder.internalFindViewById(R.id.featureBadgeText));
    this.soundRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsSound));
    // protectRow holds the row with id settingsSpamProtect. Each of these ids must name a
    // RelativeLayout, or the cast throws while the content view is being set.
    this.protectRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsSpamProtect));
    this.themeRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsTheme));
    this.languageRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsLanguage));
    this.aboutRow = ((RelativeLayout)paramViewFinder.internalFindViewById(R.id.settingsAbout));
  }
}
