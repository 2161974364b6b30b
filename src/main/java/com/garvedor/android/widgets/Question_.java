/*
 * Binds the question view's buttons and text once inflation finishes. The constructor registers
 * this view with its own notifier, swapping it in only for the registration. The first
 * onFinishInflate fires that notifier, and onViewChanged then looks up the positive button, the
 * negative button and the text view into the inherited fields before binding their click handling.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvedor.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Question_ extends QuestionView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    /**
     * Ensures the lookup and binding run only on the first onFinishInflate.
     */
    private boolean alreadyBound = false;

    public Question_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        if (! alreadyBound) {
            alreadyBound = true;
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        yesButton = (ColoredButton) hasViews.internalFindViewById(R.id.positiveButton);
        noButton = (Button) hasViews.internalFindViewById(R.id.negativeButton);
        questionText = (TextView) hasViews.internalFindViewById(R.id.textView);
        // Runs after all three fields are assigned from the layout.
        bindClickListeners();
    }
}
