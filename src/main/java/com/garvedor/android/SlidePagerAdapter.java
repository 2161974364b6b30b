/*
 * Supplies pager pages from a list filled through addFragment. Page positions follow insertion
 * order and the page count is the list size; StartActivity adds all three fragments before
 * attaching the adapter.
 */
package com.garvedor.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public final class SlidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public SlidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void addFragment(Fragment fragment){
        fragments.add(fragment);
    }

    @Override
    public final Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }
}
