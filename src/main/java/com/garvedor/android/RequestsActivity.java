/*
 * Shows incoming and outgoing requests as two tabs in a ViewPager and starts the network fetch
 * that fills them. The two fragments are created with the activity and kept in fields, so the
 * pager adapter and RequestsResultCallback reach the same instances. A deep link's query can open
 * the outgoing tab and mark a request id there, and opening that tab clears the stored unread
 * outgoing count.
 */
package com.garvedor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.requests.RequestIncomingFragment;
import com.garvedor.android.requests.RequestOutgoingFragment;
import com.garvedor.android.rest.RestClient;

public class RequestsActivity
  extends BaseThemedActivity
{
  RequestIncomingFragment incomingFragment = new RequestIncomingFragment();
  RequestOutgoingFragment outgoingFragment = new RequestOutgoingFragment();
  protected TabLayout tabLayout;
  protected Toolbar toolbar;
  protected ViewPager viewPager;
  private RequestsPagerAdapter pagerAdapter;
  
  @Override
  protected final String getScreenName()
  {
    return "Requests";
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_requests);
    setSupportActionBar(toolbar);
    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.requests);
    }
    pagerAdapter = new RequestsPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    // Unselected tab labels use the theme text colour with alpha; the selected label and indicator
    // use the full colour.
    tabLayout.setTabTextColors(ThemeUtils.getTextColorWithAlpha(this), ThemeUtils.getTextColor(this));
    tabLayout.setSelectedTabIndicatorColor(ThemeUtils.getTextColor(this));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public final void onPageScrollStateChanged(int position) {}
      
      @Override
      public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      @Override
      public final void onPageSelected(int position)
      {
        // Page 1 is the outgoing tab, so viewing it resets the unread outgoing counter to zero.
        if (position == 1) {
          Preferences.putInt("unread_outgoing_req_count", 0);
        }
      }
    });
    Intent intent = getIntent();
    if (intent.getData() != null)
    {
      // Only tab=outgoing changes the page; any other value or no tab leaves the incoming tab
      // shown.
      if ((intent.getData().getQueryParameter("tab") != null) && (intent.getData().getQueryParameter("tab").equals("outgoing"))) {
        viewPager.setCurrentItem(1);
      }
      // The id must parse as a long, otherwise Long.valueOf throws a NumberFormatException and
      // creation fails.
      if (intent.getData().getQueryParameter("id") != null) {
        outgoingFragment.highlightedId = Long.valueOf(intent.getData().getQueryParameter("id"));
      }
    }
    // Results arrive in RequestsResultCallback, which stores them and asks both fragments to
    // reload.
    RestClient.getApi(this).getRequests().enqueue(new RequestsResultCallback(this));
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Returns true without inflating anything, so the toolbar shows no extra menu items.
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only the up arrow is handled here; it reuses onBackPressed so up and back share the
    // slide-out animation.
    if (item.getItemId() != android.R.id.home) {
      return false;
    }
    onBackPressed();
    return true;
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    Log.d("devtest", "RequestActivity onResume");
  }
  
  public final class RequestsPagerAdapter
    extends android.support.v4.app.FragmentPagerAdapter
  {
    public RequestsPagerAdapter(android.support.v4.app.FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }
    
    @Override
    public final android.support.v4.app.Fragment getItem(int position)
    {
      // Position 0 is incoming and 1 outgoing, matching the count of 2 and the titles below.
      switch (position)
      {
      case 0: 
        return incomingFragment;
      case 1: 
        return outgoingFragment;
      default: 
        return null;
      }
    }
    
    @Override
    public final int getCount()
    {
      return 2;
    }
    
    @Override
    public final CharSequence getPageTitle(int position)
    {
      switch (position)
      {
      case 0: 
        return getString(R.string.request_incoming);
      case 1: 
        return getString(R.string.request_outgoing);
      default: 
        return null;
      }
    }
  }
}
