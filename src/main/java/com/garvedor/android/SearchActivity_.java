/*
 * Connects SearchActivity's widgets to its fields once a layout is set: the toolbar and search
 * input, four RecyclerView lists with their sections and more buttons, the result and recent
 * scroll containers, a progress bar, a single user result card and two shadow views. onCreate
 * makes this instance's notifier current while the superclass creates, registering the activity as
 * its listener, then restores the previous one. Any setContentView overload then triggers
 * onViewChanged through that notifier.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_ extends SearchActivity implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  /**
   * The cast is unchecked: the caller's declared type is not verified here, so a mismatched widget
   * fails with ClassCastException where the result is assigned.
   */
  @Override
  public final <T extends View>T internalFindViewById(int id) {
    return ((T) ( findViewById(id)));
  }

  /**
   * The notifier fires only after the superclass has attached the layout, so every lookup in
   * onViewChanged sees the new view tree; calling any overload again rebinds all fields to the
   * replacement views.
   */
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
    // Fields stay null until a setContentView overload runs, so SearchActivity code touching them
    // must come after that call.
    this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
    this.searchInput = ((EditText) finder.internalFindViewById(R.id.search));
    this.searchDescription = ((TextView) finder.internalFindViewById(R.id.description));
    this.historyList = ((RecyclerView) finder.internalFindViewById(R.id.callsRecyclerView));
    this.contactsList = ((RecyclerView) finder.internalFindViewById(R.id.contactsRecyclerView));
    this.usersList = ((RecyclerView) finder.internalFindViewById(R.id.mageRecyclerView));
    this.recentList = ((RecyclerView) finder.internalFindViewById(R.id.recentRecyclerView));
    // Ids and field names differ in places; the mapping here, not the names, decides which widget
    // each field holds.
    this.mainScroll = ((ScrollView) finder.internalFindViewById(R.id.resultContainer));
    this.recentScroll = ((ScrollView) finder.internalFindViewById(R.id.recentContainer));
    this.emptyRecentLayout = ((LinearLayout) finder.internalFindViewById(R.id.homeContainer));
    this.historySection = ((LinearLayout) finder.internalFindViewById(R.id.calls));
    this.contactsSection = ((LinearLayout) finder.internalFindViewById(R.id.contacts));
    this.actionsLayout = ((LinearLayout) finder.internalFindViewById(R.id.mage));
    this.historyMoreButton = ((TextView) finder.internalFindViewById(R.id.allCalls));
    this.contactsMoreButton = ((TextView) finder.internalFindViewById(R.id.allContacts));
    this.clearHistoryButton = ((TextView) finder.internalFindViewById(R.id.clearRecent));
    this.progressBar = ((ProgressBar) finder.internalFindViewById(R.id.progress));
    this.userResultLayout = ((RelativeLayout) finder.internalFindViewById(R.id.searchNumberResult));
    this.profileImage = ((ImageView) finder.internalFindViewById(R.id.userPicture));
    this.userName = ((TextView) finder.internalFindViewById(R.id.userName));
    this.userSubtitle = ((TextView) finder.internalFindViewById(R.id.userNumber));
    this.verifiedBadge = ((ImageView) finder.internalFindViewById(R.id.userBadge));
    this.noResultsText = ((TextView) finder.internalFindViewById(R.id.noResult));
    // The two shadow views are kept as plain View, so no cast is applied.
    this.topShadow = finder.internalFindViewById(R.id.shadow);
    this.scrolledShadow = finder.internalFindViewById(R.id.line);
  }

}
