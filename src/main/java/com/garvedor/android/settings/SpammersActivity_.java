/*
 * Binds the fields of SpammersActivity after its layout is set. onCreate registers this object on
 * its own notifier while the base class's onCreate runs. Each setContentView overload then fires
 * the notifier, and onViewChanged assigns toolbar and recyclerView by id. Both stay null until the
 * base class has called setContentView.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpammersActivity_ extends SpammersActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // Registration has to come before super.onCreate, since the layout set during that call is the
    // one to bind.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // The earlier notifier is put back so later registrations do not land on this activity.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify follows the parent call, so the lookups search the new layout.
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
    // onViewChanged looks views up through here. Ids not in the layout yield null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // The view with id recyclerView must be a RecyclerView, or the cast throws during
    // setContentView.
    this.recyclerView = ((RecyclerView)paramViewFinder.internalFindViewById(R.id.recyclerView));
  }
}
