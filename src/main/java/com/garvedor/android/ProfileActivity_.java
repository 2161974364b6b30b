package com.garvedor.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileActivity_ extends ContactProfileActivity implements HasViews, OnViewChangedListener {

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
    this.rootLayout = finder.internalFindViewById(R.id.rootLayout);
    this.defaultHeader = ((RelativeLayout) finder.internalFindViewById(R.id.defaultHeader));
    this.redHeader = ((RelativeLayout) finder.internalFindViewById(R.id.redHeader));
    this.bottomRow = ((LinearLayout) finder.internalFindViewById(R.id.bottomRow));
    this.photoView = ((ImageView) finder.internalFindViewById(R.id.photo));
    this.progressBar = ((ProgressBar) finder.internalFindViewById(R.id.progressBar));
    this.dropdownIcon = ((ImageView) finder.internalFindViewById(R.id.namePopupArrow));
    this.websiteView = ((TextView) finder.internalFindViewById(R.id.websiteView));
    this.nicknameView = ((TextView) finder.internalFindViewById(R.id.nicknameView));
    this.socialContainer = ((LinearLayout) finder.internalFindViewById(R.id.socialContainer));
    this.facebookRow = ((RelativeLayout) finder.internalFindViewById(R.id.facebookRow));
    this.googlePlusRow = ((RelativeLayout) finder.internalFindViewById(R.id.googlePlusRow));
    this.twitterRow = ((RelativeLayout) finder.internalFindViewById(R.id.twitterRow));
    this.nicknameRow = ((LinearLayout) finder.internalFindViewById(R.id.nicknameRow));
    this.websiteRow = ((LinearLayout) finder.internalFindViewById(R.id.websiteRow));
    this.emailsContainer = ((LinearLayout) finder.internalFindViewById(R.id.emailsContainer));
    this.numbersContainer = ((LinearLayout) finder.internalFindViewById(R.id.numbersContainer));
    this.verifyRow = ((RelativeLayout) finder.internalFindViewById(R.id.verifyRow));
    this.addRow = ((RelativeLayout) finder.internalFindViewById(R.id.addRow));
    this.editRow = ((RelativeLayout) finder.internalFindViewById(R.id.editRow));
    this.ringtoneRow = ((LinearLayout) finder.internalFindViewById(R.id.ringtoneRow));
    this.ringtoneName = ((TextView) finder.internalFindViewById(R.id.ringtoneName));
    this.ringtoneIcon = ((ImageView) finder.internalFindViewById(R.id.ringtoneIcon));
    this.pendingRow = ((RelativeLayout) finder.internalFindViewById(R.id.pendingRow));
  }

}
