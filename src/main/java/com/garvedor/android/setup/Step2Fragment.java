package com.garvedor.android.setup;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

public final class Step2Fragment extends SpamProtectFragment implements org.a.a.a.a_2, org.a.a.a.b_2 {
    private final org.a.a.a.c_2 helper = new org.a.a.a.c_2();
    private View rootView;

    @Override
    public final void a(Bundle bundle) {
        // register this fragment for view binding while the parent is created, then restore the previous notifier
        org.a.a.a.c_2 previousNotifier = org.a.a.a.c_2.a(this.helper);
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
        super.a(bundle);
        org.a.a.a.c_2.a(previousNotifier);
    }

    @Override
    public final <T extends View> T b(int id) {
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.a(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_step2, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public final void x_() {
        super.x_();
        this.rootView = null;
        this.title = null;
        this.header = null;
        this.icon = null;
        this.continueButton = null;
        this.spamProtect = null;
        this.signal = null;
    }

    @Override
    public final void a(View view, Bundle bundle) {
        super.a(view, bundle);
        this.helper.a((org.a.a.a.a_2) this);
    }

    @Override
    public final void a(org.a.a.a.a_2 viewHolder) {
        this.title = (TextView) viewHolder.b(R.id.titleText);
        this.header = (RelativeLayout) viewHolder.b(R.id.header);
        this.icon = (ImageView) viewHolder.b(R.id.icon);
        this.continueButton = (AppCompatButton) viewHolder.b(R.id.continueButton);
        this.spamProtect = (CheckBoxPreferenceBase) viewHolder.b(R.id.spamProtect);
        this.signal = (ImageView) viewHolder.b(R.id.signal);
        setupListeners();
    }
}
