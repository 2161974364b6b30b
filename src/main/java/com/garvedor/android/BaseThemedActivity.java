/*
 * Applies a stored colour theme to each subclass: after the superclass's creation step it reads
 * two window attributes from the current theme, joins a window-style prefix with the theme
 * preference into a style name and switches to it. Each resume reports the subclass's screen name
 * to analytics; a back press falls back to finish() if the superclass throws.
 */
package com.garvedor.android;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;

public abstract class BaseThemedActivity extends AppCompatActivity {

	protected abstract String getScreenName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Indexes 0 and 1 below follow this array's order.
		int[] attributes = new int[] { R.attr.windowActionBar,  android.R.attr.windowIsTranslucent };
		TypedArray styleAttrArray = getTheme().obtainStyledAttributes(attributes);
		boolean useActionbar = styleAttrArray.getBoolean(0, false);
		boolean useTransparency = styleAttrArray.getBoolean(1, false);
		styleAttrArray.recycle();

		String theme = Preferences.getString("theme", "Yellow");
		StringBuilder myStyle = new StringBuilder();
		// Translucent wins over the action-bar flag; with the default preference the name becomes
		// TranslucentYellow, ActionBarYellow or NoActionBarYellow.
		if (useTransparency) {
			myStyle.append("Translucent");
		} else {
			if (useActionbar) {
				myStyle.append("ActionBar");
			} else {
				myStyle.append("NoActionBar");
			}
		}

		myStyle.append(theme);
		setTheme(DisplayUtils.getStyleResId(this, myStyle.toString()));
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackScreen(getScreenName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

}
