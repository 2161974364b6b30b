package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RingtonePickerActivity_ extends RingtonePickerActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public final <T extends View>T internalFindViewById(int id) {
    return ((T) ( findViewById(id)));
  }

  @Override
  public final void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public final void setContentView(View view) {
    super.setContentView(view);
    viewInjector.notifyViewChanged(this);
  }

  @Override
  public final void onViewChanged(HasViews finder) {
    this.recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.recyclerView));
  }

}
