/*
 * Derives colors and icon choices from the theme name saved under the theme preference, which
 * defaults to Yellow.
 */
package com.garvedor.android.classes;

import android.content.Context;

import com.garvedor.android.R;

public final class ThemeUtils {
    public static int getThemeColor(Context context) {
        // Color resources are looked up by name: the default Yellow gives colorYellow here and
        // colorYellowDark in getThemeDarkColor.
        return DisplayUtils.getColorByName(context, "color" + Preferences.getString("theme", "Yellow"));
    }

    public static int getThemeDarkColor(Context context) {
        return DisplayUtils.getColorByName(context, "color" + Preferences.getString("theme", "Yellow") + "Dark");
    }

    public static boolean isYellowTheme() {
        return Preferences.getString("theme", "Yellow").equals("Yellow");
    }

    // Dark text and icons go on the light (yellow) theme
    public static boolean isDarkTheme() {
        // isDarkTheme and isLightTheme both return the yellow check, so they always agree.
        return isYellowTheme();
    }

    public static boolean isLightTheme() {
        return isYellowTheme();
    }

    public static int getTextColor(Context context) {
        // Yellow gets dark text and every other theme gets light text.
        return isYellowTheme() ? context.getResources().getColor(R.color.text_color_dark) : context.getResources().getColor(R.color.text_color_light);
    }

    public static int getTextColorWithAlpha(Context context) {
        return isYellowTheme() ? context.getResources().getColor(R.color.text_color_dark_with_alpha) : context.getResources().getColor(R.color.text_color_light_with_alpha);
    }
}
