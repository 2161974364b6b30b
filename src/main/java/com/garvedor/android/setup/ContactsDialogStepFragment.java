package com.garvedor.android.setup;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.garvedor.android.R;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

public final class ContactsDialogStepFragment extends ContactsDialogFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public final void onCreate(Bundle bundle) {
        // register this fragment for view binding while the parent is created, then restore the previous notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_step1, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.dialog = null;
        this.titleText = null;
        this.continueButton = null;
        this.phoneIcon = null;
        this.dialogForContacts = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public final void onViewChanged(HasViews viewHolder) {
        this.dialog = (LinearLayout) viewHolder.internalFindViewById(R.id.dialog);
        this.titleText = (TextView) viewHolder.internalFindViewById(R.id.titleText);
        this.continueButton = (AppCompatButton) viewHolder.internalFindViewById(R.id.continueButton);
        this.phoneIcon = (ImageView) viewHolder.internalFindViewById(R.id.phone);
        this.dialogForContacts = (CheckBoxPreferenceBase) viewHolder.internalFindViewById(R.id.dialogForContacts);
        setupListeners();
    }
}
