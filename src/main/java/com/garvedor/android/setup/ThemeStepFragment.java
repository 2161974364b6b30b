/*
 * Binds the theme-selection step layout, fragment_step3, to ThemeFragment. Besides the header,
 * title, container and continue button, onViewChanged gathers eight colour options into four
 * parallel lists: tabs, check marks, labels and selector buttons. Each list follows the same fixed
 * order (yellow, red, pink, purple, blue, turquoise, green, black), and onViewChanged then calls
 * setupThemeButtons. Lifecycle order matches the other bound fragments: onCreate registers on its
 * own notifier, onCreateView inflates, onViewCreated fires binding, and onDestroyView clears the
 * root and the four single-view fields.
 */
package com.garvedor.android.setup;

import android.os.Bundle;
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

import java.util.ArrayList;

public final class ThemeStepFragment extends ThemeFragment implements HasViews,
        OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed only while super.onCreate runs, and the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBinder);
    }

    @Override
    public final <T extends android.view.View> T internalFindViewById(int id) {
        // With no root view, lookups return null rather than searching a stale hierarchy.
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // fragment_step3 is inflated only when the superclass returns no view.
        rootView = super.onCreateView(inflater, parent, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_step3, parent, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // The superclass teardown runs first, before these references are cleared.
        super.onDestroyView();
        rootView = null;
        header = null;
        title = null;
        container = null;
        continueButton = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        header = hasViews.internalFindViewById(R.id.header);
        // title is bound to the titleText id, and container is bound to the view with id phone.
        title = hasViews.internalFindViewById(R.id.titleText);
        container = hasViews.internalFindViewById(R.id.phone);
        continueButton = hasViews.internalFindViewById(R.id.continueButton);
        {
            // All four lists are built in locals and assigned to the fields only at the end, once
            // each list is complete.
            ArrayList<LinearLayout> _tabs = new ArrayList<>();
            LinearLayout _yellow = hasViews.internalFindViewById(R.id.theme_yellow);
            LinearLayout _red = hasViews.internalFindViewById(R.id.theme_red);
            LinearLayout _pink = hasViews.internalFindViewById(R.id.theme_pink);
            LinearLayout _purple = hasViews.internalFindViewById(R.id.theme_purple);
            LinearLayout _blue = hasViews.internalFindViewById(R.id.theme_blue);
            LinearLayout _turquoise = hasViews.internalFindViewById(R.id.theme_turquoise);
            LinearLayout _green = hasViews.internalFindViewById(R.id.theme_green);
            LinearLayout _black = hasViews.internalFindViewById(R.id.theme_black);
            ArrayList<ImageView> _checkMarks = new ArrayList<>();
            ImageView _checkYellow = hasViews.internalFindViewById(R.id.tick_yellow);
            ImageView _checkRed = hasViews.internalFindViewById(R.id.tick_red);
            ImageView _checkPink = hasViews.internalFindViewById(R.id.tick_pink);
            ImageView _checkPurple = hasViews.internalFindViewById(R.id.tick_purple);
            ImageView _checkBlue = hasViews.internalFindViewById(R.id.tick_blue);
            ImageView _checkTurquoise = hasViews.internalFindViewById(R.id.tick_turquoise);
            ImageView _checkGreen = hasViews.internalFindViewById(R.id.tick_green);
            ImageView _checkBlack = hasViews.internalFindViewById(R.id.tick_black);
            ArrayList<TextView> _labels = new ArrayList<>();
            TextView _textYellow = hasViews.internalFindViewById(R.id.text_yellow);
            TextView _textRed = hasViews.internalFindViewById(R.id.text_red);
            TextView _textPink = hasViews.internalFindViewById(R.id.text_pink);
            TextView _textPurple = hasViews.internalFindViewById(R.id.text_purple);
            TextView _textBlue = hasViews.internalFindViewById(R.id.text_blue);
            TextView _textTurquoise = hasViews.internalFindViewById(R.id.text_turquoise);
            TextView _textGreen = hasViews.internalFindViewById(R.id.text_green);
            TextView _textBlack = hasViews.internalFindViewById(R.id.text_black);
            ArrayList<LinearLayout> _themeButtons = new ArrayList<>();
            LinearLayout _selectorYellow = hasViews.internalFindViewById(R.id.selector_yellow);
            LinearLayout _selectorRed = hasViews.internalFindViewById(R.id.selector_red);
            LinearLayout _selectorPink = hasViews.internalFindViewById(R.id.selector_pink);
            LinearLayout _selectorPurple = hasViews.internalFindViewById(R.id.selector_purple);
            LinearLayout _selectorBlue = hasViews.internalFindViewById(R.id.selector_blue);
            LinearLayout _selectorTurquoise = hasViews.internalFindViewById(R.id.selector_turquoise);
            LinearLayout _selectorGreen = hasViews.internalFindViewById(R.id.selector_green);
            LinearLayout _selectorBlack = hasViews.internalFindViewById(R.id.selector_black);
            // A view is added only if its lookup found it, so a missing id shifts later entries
            // down. For example, without theme_red, pink sits at index 1 in tabs while tick_pink
            // stays at index 2 in checkMarks.
            if (_yellow != null)
                _tabs.add(_yellow);
            if (_red != null)
                _tabs.add(_red);
            if (_pink != null)
                _tabs.add(_pink);
            if (_purple != null)
                _tabs.add(_purple);
            if (_blue != null)
                _tabs.add(_blue);
            if (_turquoise != null)
                _tabs.add(_turquoise);
            if (_green != null)
                _tabs.add(_green);
            if (_black != null)
                _tabs.add(_black);
            // Check marks are collected in the same colour order as the tabs.
            if (_checkYellow != null)
                _checkMarks.add(_checkYellow);
            if (_checkRed != null)
                _checkMarks.add(_checkRed);
            if (_checkPink != null)
                _checkMarks.add(_checkPink);
            if (_checkPurple != null)
                _checkMarks.add(_checkPurple);
            if (_checkBlue != null)
                _checkMarks.add(_checkBlue);
            if (_checkTurquoise != null)
                _checkMarks.add(_checkTurquoise);
            if (_checkGreen != null)
                _checkMarks.add(_checkGreen);
            if (_checkBlack != null)
                _checkMarks.add(_checkBlack);
            // Labels are collected in the same colour order as the tabs.
            if (_textYellow != null)
                _labels.add(_textYellow);
            if (_textRed != null)
                _labels.add(_textRed);
            if (_textPink != null)
                _labels.add(_textPink);
            if (_textPurple != null)
                _labels.add(_textPurple);
            if (_textBlue != null)
                _labels.add(_textBlue);
            if (_textTurquoise != null)
                _labels.add(_textTurquoise);
            if (_textGreen != null)
                _labels.add(_textGreen);
            if (_textBlack != null)
                _labels.add(_textBlack);
            // Selector buttons are collected in the same colour order as the tabs.
            if (_selectorYellow != null)
                _themeButtons.add(_selectorYellow);
            if (_selectorRed != null)
                _themeButtons.add(_selectorRed);
            if (_selectorPink != null)
                _themeButtons.add(_selectorPink);
            if (_selectorPurple != null)
                _themeButtons.add(_selectorPurple);
            if (_selectorBlue != null)
                _themeButtons.add(_selectorBlue);
            if (_selectorTurquoise != null)
                _themeButtons.add(_selectorTurquoise);
            if (_selectorGreen != null)
                _themeButtons.add(_selectorGreen);
            if (_selectorBlack != null)
                _themeButtons.add(_selectorBlack);
            // The fields receive the completed lists together, so nothing can see a partly filled
            // list.
            tabs = _tabs;
            checkMarks = _checkMarks;
            labels = _labels;
            themeButtons = _themeButtons;
        }
        // setupThemeButtons runs only after all four lists and the single-view fields are
        // assigned.
        setupThemeButtons();
    }

}
