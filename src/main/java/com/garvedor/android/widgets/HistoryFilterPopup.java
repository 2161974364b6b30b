/*
 * Shows a popup that filters call history by direction or outcome and offers a delete-all action.
 * create inflates the layout, and the constructor binds five filter rows and a delete row. Tapping
 * a filter row stores its FilterMode code in filter, redraws the markers through updateSelection,
 * and then reports the code to filterListener. filter is public and is drawn only by
 * updateSelection, so the initial value, or a value set from outside, shows no marker until that
 * method runs. FilterMode holds the integer codes 1 to 5, and DefaultFilter names ALL as the
 * default.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvedor.android.R;

public final class HistoryFilterPopup extends PopupWindow {
    /**
     * Holds one of the FilterMode codes; any value outside 1 to 5 leaves every row unmarked.
     */
    public int filter;
    private RelativeLayout allCallsButton;
    private RelativeLayout incomingCallsButton;
    private RelativeLayout outgoingCallsButton;
    private RelativeLayout missedCallsButton;
    private RelativeLayout rejectedCallsButton;
    private RelativeLayout deleteAllButton;
    private LinearLayout allCallsCheck;
    private LinearLayout incomingCallsCheck;
    private LinearLayout outgoingCallsCheck;
    private LinearLayout missedCallsCheck;
    private LinearLayout rejectedCallsCheck;
    private ImageView allCallsTick;
    private ImageView incomingCallsTick;
    private ImageView outgoingCallsTick;
    private ImageView missedCallsTick;
    private ImageView rejectedCallsTick;

    /**
     * Each row calls this without a null check, so it must be assigned before the user taps
     * anything.
     */
    public FilterListener filterListener;

    private HistoryFilterPopup(View contentView, int filter) {
        super(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        this.filter = filter;

        allCallsButton = (RelativeLayout)contentView.findViewById(R.id.buttonAllCalls);
        incomingCallsButton = (RelativeLayout)contentView.findViewById(R.id.buttonIncomingCalls);
        outgoingCallsButton = (RelativeLayout)contentView.findViewById(R.id.buttonOutgoingCalls);
        missedCallsButton = (RelativeLayout)contentView.findViewById(R.id.buttonMissedCalls);
        rejectedCallsButton = (RelativeLayout)contentView.findViewById(R.id.buttonRejectedCalls);
        deleteAllButton = (RelativeLayout)contentView.findViewById(R.id.buttonDeleteAll);

        allCallsCheck = (LinearLayout)contentView.findViewById(R.id.checkAllCalls);
        incomingCallsCheck = (LinearLayout)contentView.findViewById(R.id.checkIncomingCalls);
        outgoingCallsCheck = (LinearLayout)contentView.findViewById(R.id.checkOutgoingCalls);
        missedCallsCheck = (LinearLayout)contentView.findViewById(R.id.checkMissedCalls);
        rejectedCallsCheck = (LinearLayout)contentView.findViewById(R.id.checkRejectedCalls);

        allCallsTick = (ImageView)contentView.findViewById(R.id.checkAllCallsTick);
        incomingCallsTick = (ImageView)contentView.findViewById(R.id.checkIncomingCallsTick);
        outgoingCallsTick = (ImageView)contentView.findViewById(R.id.checkOutgoingCallsTick);
        missedCallsTick = (ImageView)contentView.findViewById(R.id.checkMissedCallsTick);
        rejectedCallsTick = (ImageView)contentView.findViewById(R.id.checkRejectedCallsTick);

        // Every filter row follows the same order: store the code, redraw so the tick moves at
        // once, then notify the listener, which therefore sees the popup already updated.
        allCallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryFilterPopup.this.filter = FilterMode.ALL;
                updateSelection();
                filterListener.onFilterSelected(FilterMode.ALL);
            }
        });

        incomingCallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryFilterPopup.this.filter = FilterMode.INCOMING;
                updateSelection();
                filterListener.onFilterSelected(FilterMode.INCOMING);
            }
        });
        outgoingCallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryFilterPopup.this.filter = FilterMode.OUTGOING;
                updateSelection();
                filterListener.onFilterSelected(FilterMode.OUTGOING);
            }
        });
        missedCallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryFilterPopup.this.filter = FilterMode.MISSED;
                updateSelection();
                filterListener.onFilterSelected(FilterMode.MISSED);
            }
        });
        rejectedCallsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryFilterPopup.this.filter = FilterMode.REJECTED;
                updateSelection();
                filterListener.onFilterSelected(FilterMode.REJECTED);
            }
        });

        // Delete-all leaves filter and the markers as they are and only notifies the listener.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterListener.onDeleteAll();
            }
        });

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * First resets every row to the unselected circle with a hidden tick, then marks the row
     * matching filter with the oval background and a visible tick. For example, filter 4 (MISSED)
     * ends with only the missed row showing an oval and a tick.
     */
    public void updateSelection() {

        allCallsCheck.setBackgroundResource(R.drawable.history_filter_circle);
        incomingCallsCheck.setBackgroundResource(R.drawable.history_filter_circle);
        outgoingCallsCheck.setBackgroundResource(R.drawable.history_filter_circle);
        missedCallsCheck.setBackgroundResource(R.drawable.history_filter_circle);
        rejectedCallsCheck.setBackgroundResource(R.drawable.history_filter_circle);

        allCallsTick.setVisibility(View.INVISIBLE);
        incomingCallsTick.setVisibility(View.INVISIBLE);
        outgoingCallsTick.setVisibility(View.INVISIBLE);
        missedCallsTick.setVisibility(View.INVISIBLE);
        rejectedCallsTick.setVisibility(View.INVISIBLE);

        ImageView tickToDisplay = null;

        switch (filter) {
            case FilterMode.ALL: {
                allCallsCheck.setBackgroundResource(R.drawable.history_filter_oval);
                tickToDisplay = allCallsTick;
            } break;
            case FilterMode.INCOMING: {
                incomingCallsCheck.setBackgroundResource(R.drawable.history_filter_oval);
                tickToDisplay = incomingCallsTick;
            } break;
            case FilterMode.OUTGOING: {
                outgoingCallsCheck.setBackgroundResource(R.drawable.history_filter_oval);
                tickToDisplay = outgoingCallsTick;
            } break;
            case FilterMode.MISSED: {
                missedCallsCheck.setBackgroundResource(R.drawable.history_filter_oval);
                tickToDisplay = missedCallsTick;
            } break;
            case FilterMode.REJECTED: {
                rejectedCallsCheck.setBackgroundResource(R.drawable.history_filter_oval);
                tickToDisplay = rejectedCallsTick;
            } break;
            // An unknown code returns right after the reset, leaving every row unmarked, so the
            // null tickToDisplay is never used.
            default:
                return;
        }

        tickToDisplay.setVisibility(View.VISIBLE);

    }

    /**
     * The layout is inflated with a null parent, so the root's layout parameters are dropped and
     * the popup size comes only from the WRAP_CONTENT values.
     */
    public static HistoryFilterPopup create(Context context, int filter) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.popupwindow_history_filter, null);
        return new HistoryFilterPopup(layout, filter);
    }

    public interface FilterListener {
        void onFilterSelected(int mode);
        void onDeleteAll();
    }

    /**
     * The codes are plain ints, matched by the switch in updateSelection and passed as they are to
     * onFilterSelected.
     */
    public static final class FilterMode {
        public static final int ALL = 1;
        public static final int INCOMING = 2;
        public static final int OUTGOING = 3;
        public static final int MISSED = 4;
        public static final int REJECTED = 5;

        /**
         * Returns a new copy on each call, so a caller that edits the array cannot change
         * ALL_VALUES.
         */
        public static int[] copyValues() {
            return ALL_VALUES.clone();
        }

        /**
         * With a protected constructor on a final class, instances can be created only from within
         * this package.
         */
        protected FilterMode() {
        }

        private static final int[] ALL_VALUES = {
            ALL,
            INCOMING,
            OUTGOING,
            MISSED,
            REJECTED
        };
    }
    public static final class DefaultFilter {
        /**
         * Resolves to ALL, that is 1.
         */
        public static final int VALUE = FilterMode.ALL;

        protected DefaultFilter() {
        }
        private static final int[] VALUES = {VALUE};
    }
}
