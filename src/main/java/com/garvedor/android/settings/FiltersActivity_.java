/*
 * Fills the view fields of FiltersActivity once its layout is set. onCreate puts this object's own
 * notifier in place and registers itself as its listener. Each setContentView overload then fires
 * the notifier, which calls onViewChanged to look up toolbar and recyclerView by id. The fields
 * stay null until the base class's onCreate calls one of the setContentView overloads.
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

public final class FiltersActivity_ extends FiltersActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // Registration must come before super.onCreate, because the base class sets its layout inside
    // that call and the notifier only reaches listeners already registered.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // Putting the previous notifier back stops views created later from registering on this
    // activity's notifier.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify runs after the parent has installed the layout, so the lookups in onViewChanged
    // see the new views.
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
    // Gives the notifier a way to search this activity's views. An id not in the layout comes back
    // as null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    this.recyclerView = ((RecyclerView)paramViewFinder.internalFindViewById(R.id.recyclerView));
  }
}
