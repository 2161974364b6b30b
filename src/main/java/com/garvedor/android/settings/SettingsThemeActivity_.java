/*
 * Fills the fields of ThemeSettingsActivity after its layout is set. onCreate registers this
 * object on its own notifier while the base class's onCreate runs. Each setContentView overload
 * fires that notifier, and onViewChanged assigns the toolbar plus three lists of theme views. The
 * lists hold the layout, the circle background and the tick image for each theme, always built in
 * the same fixed color order. Index i in one list is meant to match index i in the others, but
 * that only holds when all of the ids are found.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvedor.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class SettingsThemeActivity_ extends ThemeSettingsActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

  @Override
  public final void onCreate(Bundle paramBundle) {
    // Make this activity's notifier current while the base class builds its views
    OnViewChangedNotifier localViewBinder = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
    // The listener must be registered before super.onCreate sets the layout, or onViewChanged
    // would never run for it.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(paramBundle);
    // The previous notifier is restored so later registrations on this thread do not attach here.
    OnViewChangedNotifier.replaceNotifier(localViewBinder);
  }

  @Override
  public final void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // The notify runs after the parent call, so the lookups below search the installed layout.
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
    // onViewChanged uses this for every lookup. An id absent from the layout returns null, and the
    // list code below skips that null.
    return findViewById(paramInt);
  }

  @Override
  public final void onViewChanged(HasViews paramViewFinder) {
    this.toolbar = ((Toolbar)paramViewFinder.internalFindViewById(R.id.toolbar));
    // A new list is built on every notification, so a second setContentView replaces themeLayouts
    // instead of adding to it.
    ArrayList localArrayList1 = new ArrayList();

    // The order yellow, blue, turquoise, red, green, black, pink, purple sets each theme's index.
    // The circle and tick lists below repeat that order.
    RelativeLayout localRelativeLayout1 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_yellow);
    RelativeLayout localRelativeLayout2 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_blue);
    RelativeLayout localRelativeLayout3 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_turquoise);
    RelativeLayout localRelativeLayout4 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_red);
    RelativeLayout localRelativeLayout5 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_green);
    RelativeLayout localRelativeLayout6 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_black);
    RelativeLayout localRelativeLayout7 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_pink);
    RelativeLayout localRelativeLayout8 = (RelativeLayout)paramViewFinder.internalFindViewById(R.id.theme_purple);
    // A null is skipped rather than stored, so later entries move up one place. If theme_red is
    // missing, green lands at index 3 instead of 4 and the list has 7 entries.
    if (localRelativeLayout1 != null)
      localArrayList1.add(localRelativeLayout1);
    if (localRelativeLayout2 != null)
      localArrayList1.add(localRelativeLayout2);
    if (localRelativeLayout3 != null)
      localArrayList1.add(localRelativeLayout3);
    if (localRelativeLayout4 != null)
      localArrayList1.add(localRelativeLayout4);
    if (localRelativeLayout5 != null)
      localArrayList1.add(localRelativeLayout5);
    if (localRelativeLayout6 != null)
      localArrayList1.add(localRelativeLayout6);
    if (localRelativeLayout7 != null)
      localArrayList1.add(localRelativeLayout7);
    if (localRelativeLayout8 != null) {
      localArrayList1.add(localRelativeLayout8);
    }
    // themeLayouts ends up with between zero and eight entries, depending on how many of the ids
    // the layout contains.
    this.themeLayouts = localArrayList1;

    // The circle views use the same color order as themeLayouts, so a theme's background has the
    // same index as its row.
    ArrayList localArrayList2 = new ArrayList();
    LinearLayout localLinearLayout1 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_yellow_circle);
    LinearLayout localLinearLayout2 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_blue_circle);
    LinearLayout localLinearLayout3 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_turquoise_circle);
    LinearLayout localLinearLayout4 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_red_circle);
    LinearLayout localLinearLayout5 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_green_circle);
    LinearLayout localLinearLayout6 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_black_circle);
    LinearLayout localLinearLayout7 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_pink_circle);
    LinearLayout localLinearLayout8 = (LinearLayout)paramViewFinder.internalFindViewById(R.id.theme_purple_circle);
    // Skipping nulls here works the same way as above. A missing circle shifts every later circle
    // down one index.
    if (localLinearLayout1 != null)
      localArrayList2.add(localLinearLayout1);
    if (localLinearLayout2 != null)
      localArrayList2.add(localLinearLayout2);
    if (localLinearLayout3 != null)
      localArrayList2.add(localLinearLayout3);
    if (localLinearLayout4 != null)
      localArrayList2.add(localLinearLayout4);
    if (localLinearLayout5 != null)
      localArrayList2.add(localLinearLayout5);
    if (localLinearLayout6 != null)
      localArrayList2.add(localLinearLayout6);
    if (localLinearLayout7 != null)
      localArrayList2.add(localLinearLayout7);
    if (localLinearLayout8 != null) {
      localArrayList2.add(localLinearLayout8);
    }
    // themeBackgrounds lines up with themeLayouts by index only when both lookups found all eight
    // views.
    this.themeBackgrounds = localArrayList2;

    // The tick images follow the same color order, so selecting a theme's index in themeChecks
    // picks its tick.
    ArrayList localArrayList3 = new ArrayList();
    ImageView localImageView1 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_yellow_tick);
    ImageView localImageView2 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_blue_tick);
    ImageView localImageView3 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_turquoise_tick);
    ImageView localImageView4 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_red_tick);
    ImageView localImageView5 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_green_tick);
    ImageView localImageView6 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_black_tick);
    ImageView localImageView7 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_pink_tick);
    ImageView localImageView8 = (ImageView)paramViewFinder.internalFindViewById(R.id.theme_purple_tick);
    // Missing ticks shift later ones down. If theme_red_tick is absent, pink's tick sits at index
    // 5 instead of 6, while pink's row stays at 6 in themeLayouts.
    if (localImageView1 != null)
      localArrayList3.add(localImageView1);
    if (localImageView2 != null)
      localArrayList3.add(localImageView2);
    if (localImageView3 != null)
      localArrayList3.add(localImageView3);
    if (localImageView4 != null)
      localArrayList3.add(localImageView4);
    if (localImageView5 != null)
      localArrayList3.add(localImageView5);
    if (localImageView6 != null)
      localArrayList3.add(localImageView6);
    if (localImageView7 != null)
      localArrayList3.add(localImageView7);
    if (localImageView8 != null)
      localArrayList3.add(localImageView8);
    // Like the other two lists, themeChecks is replaced on each notification.
    this.themeChecks = localArrayList3;
  }
}
