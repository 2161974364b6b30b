/*
 * Binds StartAfterActivity's agreement text, Facebook connect button and create-account button to
 * its fields whenever setContentView is called, using the same notifier pattern: this instance's
 * notifier is made current during super.onCreate so the activity registers as its listener, and
 * the earlier notifier is restored afterwards.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedor.android.widgets.ColoredButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartAfterActivity_ extends StartAfterActivity implements HasViews, OnViewChangedListener {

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
    // Delegates to the activity's findViewById, which returns null for an id not in the current
    // content view.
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
    // Only three ids are looked up; a layout lacking any of them leaves the matching field null
    // rather than failing here.
    this.agreementText = ((TextView) finder.internalFindViewById(R.id.bottomText));
    this.facebookButton = ((ColoredButton) finder.internalFindViewById(R.id.facebookConnectButton));
    this.createAccountButton = ((AppCompatButton) finder.internalFindViewById(R.id.createAccountButton));
  }

}
