/*
 * Base for screens whose header name, location, photo and pro badge slide, shrink and fade as the
 * app bar collapses. Subclasses supply the layout through getLayoutId, and onCreate binds the
 * views, sets up the toolbar and registers one offset listener. That listener maps the collapse
 * fraction onto each view's translation, scale and alpha, using offsets captured once on its first
 * call.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;

public abstract class CollapsingHeaderActivity
  extends BaseThemedActivity
{
  /**
   * Translation the name reaches at full collapse, computed on the first offset callback and
   * reused for the location, arrow, photo container and badge.
   */
  private float nameStartX;
  private float nameStartY;
  TextView toolbarTitle;
  private boolean titleMoved = false;
  protected android.support.v7.app.ActionBar actionBar;
  protected AppBarLayout appBarLayout;
  protected CollapsingToolbarLayout collapsingToolbar;
  protected RelativeLayout imageContainer;
  protected RelativeLayout innerContainer;
  /**
   * While true the offset listener returns at once, leaving every header view where it was last
   * placed.
   */
  protected boolean headerLocked = false;
  TextView locationView;
  TextView nameView;
  ImageView photo;
  ImageView popupArrow;
  protected ImageView proBadge;
  protected Toolbar toolbar;
  
  /**
   * Scales linearly from 1.0 when expanded to about 0.845 when fully collapsed; a fraction of 0.5
   * gives 1 - 0.0775 = 0.9225.
   */
  protected static float computeTitleScale(float collapseFraction)
  {
    return collapseFraction * -0.15499997F + 1.0F;
  }
  
  protected abstract int getLayoutId();
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    innerContainer = ((RelativeLayout)findViewById(R.id.inner_container));
    collapsingToolbar = ((CollapsingToolbarLayout)findViewById(R.id.toolbar_layout));
    appBarLayout = ((AppBarLayout)findViewById(R.id.appBarLayout));
    photo = ((ImageView)findViewById(R.id.photo));
    popupArrow = ((ImageView)findViewById(R.id.namePopupArrow));
    nameView = ((TextView)findViewById(R.id.name));
    locationView = ((TextView)findViewById(R.id.location));
    toolbar = ((Toolbar)findViewById(R.id.toolbar));
    imageContainer = ((RelativeLayout)findViewById(R.id.imageContainer));
    proBadge = ((ImageView)findViewById(R.id.pro_badge));
    setSupportActionBar(toolbar);
    toolbar.bringToFront();
    // Keeps the first TextView child of the toolbar; toolbarTitle stays null if there is none.
    for (int i = 0; i < toolbar.getChildCount(); i++)
    {
      View child = toolbar.getChildAt(i);
      if ((child instanceof TextView))
      {
        toolbarTitle = ((TextView)child);
        break;
      }
    }
    actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The yellow theme gets the dark back arrow, any other theme the light one.
      actionBar.setHomeAsUpIndicator(ThemeUtils.isYellowTheme() ? R.drawable.back_button_dark : R.drawable.back_button_light);
      actionBar.setElevation(10.0F);
    }
    float density = getResources().getDisplayMetrics().density;
    appBarLayout = ((AppBarLayout)findViewById(R.id.appBarLayout));
    // moves, shrinks and fades the header views as the app bar collapses
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
    {
      @Override
      public final void onOffsetChanged(AppBarLayout layout, int offset)
      {
        if (headerLocked) {
          return;
        }
        int totalScrollRange = layout.getTotalScrollRange();
        float scrolled = Math.abs(layout.getY());
        float range = totalScrollRange;
        // collapseFraction runs from 0 expanded to 1 collapsed, while fadeFraction grows three
        // times faster, so with a range of 300 px and y of -100 collapse is 0.33 but fade is
        // already 1.0 and alpha 0.
        float collapseFraction = scrolled / range;
        float fadeFraction = Math.abs(layout.getY() * 3.0F) / range;
        // The first call only sets the pivot to the left edge and vertical middle and records
        // offsets that put the name's left edge 67.3 dp from the parent's left and 40 dp lower at
        // full collapse; the name and arrow are not moved on that call.
        if (!titleMoved)
        {
          titleMoved = true;
          nameView.setPivotX(0.0F);
          nameView.setPivotY(nameView.getHeight() / 2);
          nameStartX = (DisplayUtils.dpToPx(CollapsingHeaderActivity.this, 67.3F) - nameView.getLeft());
          nameStartY = DisplayUtils.dpToPx(CollapsingHeaderActivity.this, 40.0F);
        }
        else
        {
          nameView.setTranslationX(nameStartX * collapseFraction);
          nameView.setTranslationY(nameStartY * collapseFraction);
          if ((popupArrow != null) && (popupArrow.getVisibility() == View.VISIBLE))
          {
            popupArrow.setTranslationX(nameStartX * collapseFraction);
            popupArrow.setTranslationY(nameStartY * collapseFraction);
            popupArrow.setAlpha(1.0F - fadeFraction);
          }
        }
        nameView.setScaleX(CollapsingHeaderActivity.computeTitleScale(collapseFraction));
        nameView.setScaleY(CollapsingHeaderActivity.computeTitleScale(collapseFraction));
        // The photo container and badge only move down, while the location follows the name on
        // both axes.
        imageContainer.setTranslationY(nameStartY * collapseFraction);
        imageContainer.setAlpha(1.0F - fadeFraction);
        proBadge.setTranslationY(nameStartY * collapseFraction);
        proBadge.setAlpha(1.0F - fadeFraction);
        locationView.setAlpha(1.0F - fadeFraction);
        locationView.setTranslationX(nameStartX * collapseFraction);
        locationView.setTranslationY(nameStartY * collapseFraction);
      }
    });
    // Picks the badge by theme name; the default theme "Yellow" resolves to "pro_yellow".
    proBadge.setImageResource(DisplayUtils.getDrawableId(this, "pro_" + org.apache.commons.lang3.StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
}
