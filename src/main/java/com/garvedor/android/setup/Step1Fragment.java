package com.garvedor.android.setup;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

public final class Step1Fragment extends BaseStepFragment implements org.a.a.a.a_2, org.a.a.a.b_2 {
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
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public final View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.a(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_step1, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public final void x_() {
        super.x_();
        this.rootView = null;
        this.dialog = null;
        this.titleText = null;
        this.continueButton = null;
        this.phoneIcon = null;
        this.dialogForContacts = null;
    }

    @Override
    public final void a(View view, Bundle bundle) {
        super.a(view, bundle);
        this.helper.a((org.a.a.a.a_2) this);
    }

    @Override
    public final void a(org.a.a.a.a_2 viewHolder) {
        this.dialog = (LinearLayout) viewHolder.b(R.id.dialog);
        this.titleText = (TextView) viewHolder.b(R.id.titleText);
        this.continueButton = (AppCompatButton) viewHolder.b(R.id.continueButton);
        this.phoneIcon = (ImageView) viewHolder.b(R.id.phone);
        this.dialogForContacts = (CheckBoxPreferenceBase) viewHolder.b(R.id.dialogForContacts);
        setupListeners();
    }
}
