/*
 * Subclasses DialPadView and, on the first onFinishInflate, inflates view_dialpad into itself. A
 * guard makes sure a repeated call cannot inflate it again. onViewChanged assigns every inherited
 * view field by looking up an id through internalFindViewById, which is findViewById on this view. It then calls
 * setupViews, so setupViews runs only after all fields are set. Each constructor calls
 * registerNotifier with this view.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvedor.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialPadView_ extends DialPadView
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public DialPadView_(Context context) {
        super(context);
        registerNotifier();
    }


    public DialPadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerNotifier();
    }


    public DialPadView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerNotifier();
    }

    @Override
    public final void onFinishInflate() {
        // The flag is set before inflating, and super.onFinishInflate runs whether or not
        // inflation happened this time.
        if (!alreadyInflated) {
            alreadyInflated = true;
            inflate(getContext(), R.layout.view_dialpad, this);
            viewNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void registerNotifier() {
        // Keeps whatever replaceNotifier returns for viewNotifier and passes it back to replaceNotifier at the end, so
        // the value in place before this call is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // An unchecked cast. A type mismatch surfaces as a ClassCastException at the explicit
        // casts in onViewChanged, not here.
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews view) {
        dimOverlay = (RelativeLayout) view.internalFindViewById(R.id.dialPadMainContainer);
        slidingPanel = (LinearLayout) view.internalFindViewById(R.id.dialPadContainer);
        toolbar = (Toolbar) view.internalFindViewById(R.id.toolbar);
        scrollView = (ScrollView) view.internalFindViewById(R.id.scrollView);
        resultsList = (ExpandedListView) view.internalFindViewById(R.id.resultListView);
        dialKey1 = (LinearLayout) view.internalFindViewById(R.id.number1);
        dialKey2 = (LinearLayout) view.internalFindViewById(R.id.number2);
        dialKey3 = (LinearLayout) view.internalFindViewById(R.id.number3);
        dialKey4 = (LinearLayout) view.internalFindViewById(R.id.number4);
        dialKey5 = (LinearLayout) view.internalFindViewById(R.id.number5);
        dialKey6 = (LinearLayout) view.internalFindViewById(R.id.number6);
        dialKey7 = (LinearLayout) view.internalFindViewById(R.id.number7);
        dialKey8 = (LinearLayout) view.internalFindViewById(R.id.number8);
        dialKey9 = (LinearLayout) view.internalFindViewById(R.id.number9);
        dialKey0 = (LinearLayout) view.internalFindViewById(R.id.number0);
        dialKeyStar = (LinearLayout) view.internalFindViewById(R.id.starKey);
        dialKeyHash = (LinearLayout) view.internalFindViewById(R.id.hashKey);
        numberInput = (EditText) view.internalFindViewById(R.id.numberEditText);
        backspaceButton = (ImageButton) view.internalFindViewById(R.id.backSpace);
        addContactButton = (ImageButton) view.internalFindViewById(R.id.addContact);
        resultsContainer = (RelativeLayout) view.internalFindViewById(R.id.searchContainer);
        titleContainer = (LinearLayout) view.internalFindViewById(R.id.resultContainer);
        contactInfoPanel = (LinearLayout) view.internalFindViewById(R.id.apiRow);
        nameText = (TextView) view.internalFindViewById(R.id.name);
        numberText = (TextView) view.internalFindViewById(R.id.number);
        contactPhoto = (ImageView) view.internalFindViewById(R.id.picture);
        userBadge = (ImageView) view.internalFindViewById(R.id.user);
        proBadge = (ImageView) view.internalFindViewById(R.id.pro_badge);
        callButton = (ImageButton) view.internalFindViewById(R.id.call_button);
        lookupProgress = (ImageView) view.internalFindViewById(R.id.searchProgress);

        // Runs after every field above is assigned, so setupViews can use any of them.
        setupViews();
    }
}
