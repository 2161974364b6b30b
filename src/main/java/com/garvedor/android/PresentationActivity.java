/*
 * Shows a three-page intro in a ViewPager: two setup steps and a theme step, added in that order.
 * PresentationPageChangeListener reacts when the page changes, and selectPage moves the pager to a
 * page by index.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.setup.Step1Fragment;
import com.garvedor.android.setup.Step2Fragment;
import com.garvedor.android.setup.ThemeStepFragment;

public class PresentationActivity extends BaseThemedActivity {

    protected ViewPager pager;

    protected LinearLayout dotLayout;

    protected SlidePagerAdapter adapter;
    Step1Fragment pageOne = new Step1Fragment();
    private Step2Fragment pageTwo = new Step2Fragment();
    private ThemeStepFragment pageThree = new ThemeStepFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        adapter = new SlidePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(pageOne);
        adapter.addFragment(pageTwo);
        adapter.addFragment(pageThree);
        pager.setAdapter(adapter);
        // A limit of 2 keeps both other pages alive whichever page is showing, so none of the
        // three fragments is torn down while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setClipToPadding(false);
        // 25dp side padding with clipping turned off lets the neighbouring pages show at the
        // edges, with 10dp between pages.
        pager.setPadding((int) DisplayUtils.dpToPx(this, 25.0F), 0,
                (int) DisplayUtils.dpToPx(this, 25.0F), 0);
        pager.setPageMargin((int) DisplayUtils.dpToPx(this, 10.0F));
        pager.addOnPageChangeListener(new PresentationPageChangeListener(this));
    }

    /**
     * Left empty so the back key cannot leave the intro.
     */
    @Override
    public void onBackPressed() {
    }

    public final void selectPage(int index) {
        pager.setCurrentItem(index);
    }

    @Override
    protected final String getScreenName() {
        return "Presentation Screen";
    }
}
