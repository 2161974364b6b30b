/*
 * Extends FaqActivity so that each setContentView overload passes the activity to viewNotifier.a
 * after the superclass has set the layout. Its b(int) answers view lookups with findViewById. Its
 * a(a_2) fills the inherited toolbar and recyclerView fields by looking up their ids through the
 * given finder.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import org.a.a.a.a_2;
import org.a.a.a.b_2;
import org.a.a.a.c_2;

public final class FaqActivity_ extends FaqActivity implements a_2, b_2 {
    private final c_2 viewNotifier = new c_2();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Use this activity's notifier while the superclass is created, then restore the previous one
        c_2 previousNotifier = c_2.a(viewNotifier);
        c_2.a((b_2) this);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public final <T extends View> T b(int id) {
        return findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a((a_2) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a((a_2) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a((a_2) this);
    }

    @Override
    public final void a(a_2 viewFinder) {
        this.toolbar = (Toolbar) viewFinder.b(R.id.toolbar);
        this.recyclerView = (RecyclerView) viewFinder.b(R.id.faqRecyclerView);
    }
}
