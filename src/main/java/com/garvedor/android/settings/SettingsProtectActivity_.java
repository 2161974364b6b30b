/*
 * Fills the fields of ProtectSettingsActivity after its layout is set. onCreate registers this
 * object on its own notifier while the base class's onCreate runs. Each setContentView overload
 * fires that notifier, and onViewChanged looks up the toolbar, two LinearLayout rows and one
 * PreferenceBase by id. The fields are null until a setContentView call has run.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.PreferenceBase;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsProtectActivity_ extends ProtectSettingsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // This must come before super.onCreate, because the layout is installed during that call and
    // only already-registered listeners are told about it.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // The previous notifier is put back so it is not left pointing at this activity.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify follows the parent call, so the lookups see the new view tree.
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
    // onViewChanged's lookups go through here. An id that is not present returns null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The spammers and filters rows are cast to LinearLayout, and the view with id restoreSpamList
    // is cast to PreferenceBase. A type mismatch in the layout throws during setContentView.
    this.spammersItem = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.spammersButton));
    this.filtersItem = ((LinearLayout)paramViewFinder.internalFindViewById(R.id.filtersButton));
    this.restoreSpamItem = ((PreferenceBase)paramViewFinder.internalFindViewById(R.id.restoreSpamList));
  }
}
