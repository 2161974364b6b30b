/*
 * Shows a focusable popup that lists entries from a ProfileNameAdapter and reports the tapped one.
 * create inflates the layout, and the constructor sizes the container, attaches the adapter to the
 * list, and sets a click handler. That handler passes the row's text to selectionListener and then
 * closes the popup. The adapter starts empty and is public, so entries have to be added to it
 * after create.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.adapters.ProfileNameAdapter;

import java.util.ArrayList;

public final class NumberPickerPopup extends PopupWindow {
    private ListView numberList;

    public ProfileNameAdapter adapter;
    public NumberSelectListener selectionListener;

    private NumberPickerPopup(View contentView, Context context) {
        super(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Starts with an empty list; nothing is shown until entries are added to this public
        // adapter.
        adapter = new ProfileNameAdapter(context, new ArrayList<>());

        numberList = (ListView)contentView.findViewById(R.id.number_list);

        LinearLayout container = (LinearLayout)contentView.findViewById(R.id.container);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)container.getLayoutParams();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The container width is 60 percent of the screen width, truncated; on a display 1080
        // pixels wide that is 648 pixels.
        lp.width = (int)((double)metrics.widthPixels * 0.6);
        container.setLayoutParams(lp);

        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value reported is the text shown in the row's name view; it is not looked up
                // in the adapter by position.
                TextView numberText = (TextView)view.findViewById(R.id.name);

                if (selectionListener != null)
                    selectionListener.onNumberSelected(numberText.getText().toString());

                // The popup closes on any tap, even when no listener is set.
                dismiss();
            }
        });

        numberList.setAdapter(adapter);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes input focus while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), ""));
    }
    public static NumberPickerPopup create(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.popupwindow_numbers, null);
        return new NumberPickerPopup(layout, context);
    }

    public interface NumberSelectListener {
        void onNumberSelected(String number);
    }
}
