/*
 * Shows a yes/no question inside an app bar and reports the answer through AnswerListener. The
 * constructor inflates the question layout into this view. bindClickListeners then routes the yes
 * and no buttons to whichever listener the latest show call stored. show and hide toggle
 * visibility and reset the parent AppBarLayout's height to wrap its content, so the bar grows or
 * shrinks with the question.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;

public class QuestionView extends LinearLayout {

    protected ColoredButton yesButton;
    protected Button noButton;
    protected TextView questionText;

    private AnswerListener answerListener;

    public QuestionView(Context context, AttributeSet atts) {
        super(context, atts);

        LayoutInflater.from(getContext()).inflate(R.layout.question, this);
    }

    /**
     * Reads both button fields, so they must be set before this runs. The listener is looked up on
     * each click, so a later show call redirects answers without binding again.
     */
    protected final void bindClickListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerListener != null)
                    answerListener.onAnswer(true);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerListener != null)
                    answerListener.onAnswer(false);
            }
        });
    }

    public final void show(String question, String yes, String no, AnswerListener listener) {
        setVisibility(View.VISIBLE);
        answerListener = listener;

        questionText.setText(question);
        yesButton.setText(yes);
        noButton.setText(no);

        // The direct parent must be an AppBarLayout whose layout parameters are CoordinatorLayout
        // ones, or these casts fail; hide relies on the same structure.
        AppBarLayout appBarLayout = (AppBarLayout)getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        appBarLayout.setLayoutParams(params);
    }

    public final void hide() {
        setVisibility(View.GONE);

        AppBarLayout appBarLayout = (AppBarLayout)getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.height = CoordinatorLayout.LayoutParams.WRAP_CONTENT;
        appBarLayout.setLayoutParams(params);
    }

    public interface AnswerListener {
        void onAnswer(boolean answer);
    }
}
