/*
 * Wraps an AppCompatButton inside a LinearLayout background inflated from colored_button. The
 * attribute constructor reads enabled color, text color, text size, caps, text, enabled state,
 * padding and icon from XML, applies them to the inner button, and finishes with setEnabled.
 * setEnabled paints the background with the enabled color or a fixed grey, and sets the text color
 * to match. Only the attribute constructor inflates the layout and assigns background and
 * innerButton, which the other methods use. Click listeners are attached to the inner button.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvedor.android.R;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.ThemeUtils;

public class ColoredButton extends LinearLayout {

    private Context context;
    private LinearLayout background;
    private AppCompatButton innerButton;
    private float padding;
    private float textSize;
    private int enabledColor;
    private int disabledColor;
    private int textColor;
    private boolean allCaps = false;
    private String text = "";
    private boolean enabled = true;
    private Drawable icon;

    public ColoredButton(Context context) {
        super(context);
        this.context = context;
    }

    public ColoredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.colored_button, this);

        background = (LinearLayout) layout.findViewById(R.id.background);
        innerButton = (AppCompatButton) layout.findViewById(R.id.button);

        // The typed array is recycled in the finally block, so it is released even if a read
        // throws.
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ColoredButton, 0, 0);

        // indices into the ColoredButton attribute array
        try {
            // Falls back to the theme's color resource, resolved to a color value, when the XML
            // gives none.
            enabledColor = typedArray.getColor(
                    R.styleable.ColoredButton_buttonColor,
                    getResources().getColor(ThemeUtils.getThemeColor(context))
            );
            textColor = typedArray.getColor(R.styleable.ColoredButton_buttonTextColor, ThemeUtils.getTextColor(context));
            // A default of 0 means the XML set no size, and the check below then leaves the
            // button's own size unchanged.
            textSize = typedArray.getDimension(R.styleable.ColoredButton_buttonTextSize, 0);
            allCaps = typedArray.getBoolean(R.styleable.ColoredButton_buttonAllCaps, allCaps);
            // Returns null when the attribute is absent, which is why the uppercase step checks
            // for null.
            text = typedArray.getString(R.styleable.ColoredButton_buttonText);
            enabled = typedArray.getBoolean(R.styleable.ColoredButton_buttonEnabled, enabled);
            // The default is 17dp converted to pixels, since getDimension also returns pixels.
            padding = typedArray.getDimension(
                    R.styleable.ColoredButton_buttonPadding,
                    DisplayUtils.dpToPx(context, 17.0F)
            );
            icon = typedArray.getDrawable(R.styleable.ColoredButton_buttonIcon);

            // The disabled background is fixed and not read from XML attributes.
            disabledColor = Color.parseColor("#cacaca");
        } finally {
            typedArray.recycle();
        }

        // Only the view's edit-mode flag is read from the argument. The software layer is always
        // set on this view, and only below API 18.
        setLayerToSW(this);

        if (textSize > 0) {
            // getDimension already returns pixels, so the size is set in PX. Setting it in SP
            // would scale it a second time.
            innerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (allCaps && null != text) {
            text = text.toUpperCase();
        }

        if (padding > 0) {
            // Sets horizontal padding only, truncated to whole pixels. For example, 17dp at
            // density 2.625 is 44.625px, which becomes 44.
            innerButton.setPadding((int) padding, 0, (int) padding, 0);
        }

        if (null != icon) {
            innerButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        innerButton.setText(text);

        // Called last, so the colors it applies use fields that are already read.
        setEnabled(enabled);
    }

    private void setLayerToSW(View v) {
        if (!v.isInEditMode() && Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setText(String text) {
        this.text = text;
        innerButton.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            DisplayUtils.setDrawableColor(background.getBackground(), enabledColor);
            innerButton.setTextColor(textColor);
        } else {
            DisplayUtils.setDrawableColor(background.getBackground(), disabledColor);
            innerButton.setTextColor(
                    android.support.v4.graphics.ColorUtils.setAlphaComponent(
                            textColor,
                            122
                    )
            );
        }

        innerButton.setEnabled(this.enabled);
    }

    public AppCompatButton getInnerButton() {
        return innerButton;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        innerButton.setOnClickListener(onClickListener);
    }
}
