/*
 * Subclasses DialPadView and, on the first onFinishInflate, inflates view_dialpad into itself. A
 * guard makes sure a repeated call cannot inflate it again. The method a assigns every inherited
 * view field by looking up an id through b, which is findViewById on this view. It then calls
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

public final class DialPadView_ extends DialPadView
    implements org.a.a.a.a_2, org.a.a.a.b_2 {

    private boolean alreadyInflated = false;
    private final org.a.a.a.c_2 viewNotifier = new org.a.a.a.c_2();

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
            viewNotifier.a((org.a.a.a.a_2) this);
        }
        super.onFinishInflate();
    }

    private void registerNotifier() {
        // Keeps whatever c_2.a returns for viewNotifier and passes it back to c_2.a at the end, so
        // the value in place before this call is put back.
        org.a.a.a.c_2 previousNotifier = org.a.a.a.c_2.a(viewNotifier);
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
        org.a.a.a.c_2.a(previousNotifier);
    }

    @Override
    public final <T extends View> T b(int id) {
        // An unchecked cast. A type mismatch surfaces as a ClassCastException at the explicit
        // casts in a, not here.
        return (T) findViewById(id);
    }

    @Override
    public final void a(org.a.a.a.a_2 view) {
        mainContainer = (RelativeLayout) view.b(R.id.dialPadMainContainer);
        dialPadContainer = (LinearLayout) view.b(R.id.dialPadContainer);
        toolbar = (Toolbar) view.b(R.id.toolbar);
        scrollView = (ScrollView) view.b(R.id.scrollView);
        resultListView = (ExpandedListView) view.b(R.id.resultListView);
        number1Key = (LinearLayout) view.b(R.id.number1);
        number2Key = (LinearLayout) view.b(R.id.number2);
        number3Key = (LinearLayout) view.b(R.id.number3);
        number4Key = (LinearLayout) view.b(R.id.number4);
        number5Key = (LinearLayout) view.b(R.id.number5);
        number6Key = (LinearLayout) view.b(R.id.number6);
        number7Key = (LinearLayout) view.b(R.id.number7);
        number8Key = (LinearLayout) view.b(R.id.number8);
        number9Key = (LinearLayout) view.b(R.id.number9);
        number0Key = (LinearLayout) view.b(R.id.number0);
        starKey = (LinearLayout) view.b(R.id.starKey);
        hashKey = (LinearLayout) view.b(R.id.hashKey);
        numberEditText = (EditText) view.b(R.id.numberEditText);
        backSpaceButton = (ImageButton) view.b(R.id.backSpace);
        addContactButton = (ImageButton) view.b(R.id.addContact);
        searchContainer = (RelativeLayout) view.b(R.id.searchContainer);
        resultContainer = (LinearLayout) view.b(R.id.resultContainer);
        apiRow = (LinearLayout) view.b(R.id.apiRow);
        nameText = (TextView) view.b(R.id.name);
        numberText = (TextView) view.b(R.id.number);
        pictureView = (ImageView) view.b(R.id.picture);
        userIcon = (ImageView) view.b(R.id.user);
        proBadge = (ImageView) view.b(R.id.pro_badge);
        callButton = (ImageButton) view.b(R.id.call_button);
        searchProgress = (ImageView) view.b(R.id.searchProgress);

        // Runs after every field above is assigned, so setupViews can use any of them.
        setupViews();
    }
}
