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
    this.toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
    this.searchBox = ((EditText) finder.internalFindViewById(R.id.search));
    this.descriptionView = ((TextView) finder.internalFindViewById(R.id.description));
    this.callsRecyclerView = ((RecyclerView) finder.internalFindViewById(R.id.callsRecyclerView));
    this.contactsRecyclerView = ((RecyclerView) finder.internalFindViewById(R.id.contactsRecyclerView));
    this.mageRecyclerView = ((RecyclerView) finder.internalFindViewById(R.id.mageRecyclerView));
    this.recentRecyclerView = ((RecyclerView) finder.internalFindViewById(R.id.recentRecyclerView));
    this.resultContainer = ((ScrollView) finder.internalFindViewById(R.id.resultContainer));
    this.recentContainer = ((ScrollView) finder.internalFindViewById(R.id.recentContainer));
    this.homeContainer = ((LinearLayout) finder.internalFindViewById(R.id.homeContainer));
    this.callsLayout = ((LinearLayout) finder.internalFindViewById(R.id.calls));
    this.contactsLayout = ((LinearLayout) finder.internalFindViewById(R.id.contacts));
    this.mageLayout = ((LinearLayout) finder.internalFindViewById(R.id.mage));
    this.allCalls = ((TextView) finder.internalFindViewById(R.id.allCalls));
    this.allContacts = ((TextView) finder.internalFindViewById(R.id.allContacts));
    this.clearRecent = ((TextView) finder.internalFindViewById(R.id.clearRecent));
    this.progressBar = ((ProgressBar) finder.internalFindViewById(R.id.progress));
    this.searchNumberResult = ((RelativeLayout) finder.internalFindViewById(R.id.searchNumberResult));
    this.userPicture = ((ImageView) finder.internalFindViewById(R.id.userPicture));
    this.userName = ((TextView) finder.internalFindViewById(R.id.userName));
    this.userNumber = ((TextView) finder.internalFindViewById(R.id.userNumber));
    this.userBadge = ((ImageView) finder.internalFindViewById(R.id.userBadge));
    this.noResult = ((TextView) finder.internalFindViewById(R.id.noResult));
    this.shadowView = finder.internalFindViewById(R.id.shadow);
    this.lineView = finder.internalFindViewById(R.id.line);
  }

}
