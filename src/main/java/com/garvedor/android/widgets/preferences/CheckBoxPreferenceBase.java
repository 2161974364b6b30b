/*
 * Shows a title, an optional summary and a check box whose state is kept in Preferences under the
 * XML "key" attribute. Attributes are read at construction, and refresh needs container,
 * titleView, summaryView and checkBox assigned first by a subclass. After refresh, every toggle,
 * whether from the row or the box, is saved and reported to the listener.
 */
package com.garvedor.android.widgets.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.View;

import com.garvedor.android.classes.Preferences;

public class CheckBoxPreferenceBase extends RelativeLayout {
	private static final String AndrodidSchema = "http://schemas.android.com/apk/res/android";
	
	protected LinearLayout container;
	
	protected TextView titleView;
	
	protected TextView summaryView;
	
	protected android.support.v7.widget.AppCompatCheckBox checkBox;
	
	private String title = "", summary = "";
	
	private boolean defaultChecked;
	
	String key;
	
	PreferenceChangeListener listener;
	
	public CheckBoxPreferenceBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(context, attrs);
	}
	
	public CheckBoxPreferenceBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		key = attrs.getAttributeValue(AndrodidSchema, "key");
		defaultChecked = attrs.getAttributeBooleanValue(AndrodidSchema, "defaultValue", false);
		
		// Only resource references are read for title and summary; without one, the field keeps
		// its empty string.
		int titleId = attrs.getAttributeResourceValue(AndrodidSchema, "title", 0);
		if(titleId != 0)
			title = context.getString(titleId);
		
		int summaryId = attrs.getAttributeResourceValue(AndrodidSchema, "summary", 0);
		if(summaryId != 0)
			summary = context.getString(summaryId);
	}
	
	final protected void refresh() {
		titleView.setText(title);
		if(!summary.equals(""))
			summaryView.setText(summary);
		else
			summaryView.setVisibility(View.GONE);
		
		// In the layout editor only the texts are shown, so Preferences is never touched there.
		if(isInEditMode()) return;
		
		// The stored state is set before the change listener is attached, so loading it neither
		// writes it back nor notifies the listener.
		checkBox.setChecked(Preferences.getBoolean(key, defaultChecked) ? true : false);
		
		// Tapping the row flips the box, which then goes through the same change listener below.
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.setChecked(checkBox.isChecked() ? false : true);
			}
		});
		
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With no key, the change is only reported to the listener and is not saved.
				if(key != null)
					Preferences.putBoolean(key, isChecked);
				
				if(listener != null)
					listener.onChanged(isChecked);
			}
		});
	}
	
	public void setOnPreferenceChangeListener(PreferenceChangeListener listener) {
		this.listener = listener;
	}

	public interface PreferenceChangeListener {
		public void onChanged(boolean checked);
	}
}
