/*
 * Shows a list of questions whose HTML answers open with a height animation when a question is
 * tapped. Before opening a new answer, it collapses the answer opened last, which is tracked in
 * expandedHolder. Every bind resets a row to collapsed, and tapping an open question leaves it as
 * it is.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.classes.CollapseAnimation;
import com.garvedor.android.classes.ExpandAnimation;
import com.garvedor.android.models.Question;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public final class QuestionAdapter extends RecyclerView.Adapter {
    /**
     * Public list with no setter. A caller that changes it must notify the adapter itself.
     */
    public ArrayList<Question> questions = new ArrayList<>();
    /**
     * The holder whose answer was expanded last. Because holders are recycled, it may by now show
     * a different question, and its visibility check guards against collapsing an already hidden
     * row.
     */
    QuestionViewHolder expandedHolder;
    private Context context;

    public QuestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return questions.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.question_item, viewGroup, false);
        return new QuestionViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final QuestionViewHolder holder = (QuestionViewHolder) viewHolder;
        final Question question = questions.get(i);
        holder.questionText.setText(question.question);
        // Starting every bind collapsed stops a recycled row from showing a stale open answer.
        holder.answerContainer.setVisibility(View.GONE);
        // The image getter fetches img sources over HTTP into the answer view.
        holder.answerText.setHtml(question.answer, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.answerText));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only collapsed rows react, so tapping an open answer does nothing.
                if (holder.answerContainer.getVisibility() == View.GONE) {
                    // Collapse the previously expanded answer before expanding this one
                    if (expandedHolder != null && expandedHolder.answerContainer.getVisibility() == View.VISIBLE) {
                        View expandedContainer = expandedHolder.answerContainer;
                        // This reuses the height from the container's last layout as the collapse
                        // start height.
                        int expandedHeight = expandedContainer.getMeasuredHeight();
                        CollapseAnimation collapseAnimation = new CollapseAnimation(expandedContainer, expandedHeight);
                        // Duration in milliseconds equals the height in dp. For example, 300 px at
                        // density 2 gives 150 ms.
                        collapseAnimation.setDuration((int) (expandedHeight / expandedContainer.getContext().getResources().getDisplayMetrics().density));
                        expandedContainer.startAnimation(collapseAnimation);
                    }
                    expandedHolder = holder;
                    View answerContainer = holder.answerContainer;
                    // The full content height is measured before showing the container, so the
                    // animation knows its target.
                    answerContainer.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int measuredHeight = answerContainer.getMeasuredHeight();
                    // Height is set to zero before the container becomes visible, so the expansion
                    // grows from nothing up to measuredHeight instead of flashing at full size.
                    answerContainer.getLayoutParams().height = 0;
                    answerContainer.setVisibility(View.VISIBLE);
                    ExpandAnimation expandAnimation = new ExpandAnimation(answerContainer, measuredHeight);
                    expandAnimation.setDuration((int) (measuredHeight / answerContainer.getContext().getResources().getDisplayMetrics().density));
                    answerContainer.startAnimation(expandAnimation);
                }
            }
        });
    }

    final class QuestionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout answerContainer;
        HtmlTextView answerText;
        TextView questionText;

        public QuestionViewHolder(View view) {
            super(view);
            questionText = (TextView) view.findViewById(R.id.question);
            answerContainer = (LinearLayout) view.findViewById(R.id.answerContainer);
            answerText = (HtmlTextView) view.findViewById(R.id.answer);
        }
    }
}
