/*
 * Shows a title and the label of the chosen entry, and a tap on the row opens a single-choice
 * dialog that saves the picked entry value in Preferences under the XML "key". The stored value is
 * loaded in the constructor, with the "defaultValue" attribute as fallback. Refresh needs
 * container, titleView and summaryView assigned by a subclass, and it maps that value to a
 * position in the entries and entryValues arrays.
 */
package com.garvedor.android.widgets.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.garvedor.android.classes.Preferences;

import java.util.Arrays;

public class ListPreferenceBase extends RelativeLayout {
	private static final String AndrodidSchema = "http://schemas.android.com/apk/res/android";
	
	protected LinearLayout container;
	
	protected TextView titleView;
	
	protected TextView summaryView;
	
	String title = "";
	
	private String summary = "", value;
	
	/**
	 * Labels shown to the user and the values saved for them; one index selects from both, so they
	 * are read as parallel arrays.
	 */
	String[] entries, entryValues;
	
	String key;
	
	int selectedIndex;
	
	private EntryChangeListener listener;
	
	public ListPreferenceBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(context, attrs);
	}
	
	public ListPreferenceBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		key = attrs.getAttributeValue(AndrodidSchema, "key");
		
		int titleId = attrs.getAttributeResourceValue(AndrodidSchema, "title", 0);
		if(titleId != 0)
			title = context.getString(titleId);
		
		int summaryId = attrs.getAttributeResourceValue(AndrodidSchema, "summary", 0);
		if(summaryId != 0)
			summary = context.getString(summaryId);
		
		int entriesId = attrs.getAttributeResourceValue(AndrodidSchema, "entries", 0);
		if(entriesId != 0)
			entries = getResources().getStringArray(entriesId);
		
		int entryValuesId = attrs.getAttributeResourceValue(AndrodidSchema, "entryValues", 0);
		if(entryValuesId != 0)
			entryValues = getResources().getStringArray(entryValuesId);
		
		// Skipped in the layout editor, where value stays null.
		if(!isInEditMode())
			value = Preferences.getString(key, attrs.getAttributeValue(AndrodidSchema, "defaultValue"));
	}
	
	final protected void refresh() {
		titleView.setText(title);
		
		if(isInEditMode()) return;

		// indexOf gives -1 when the value is absent from entryValues, and max turns that into 0,
		// so the first entry is shown. For example, value "x" with entryValues {"a","b"} gives -1,
		// then 0.
		selectedIndex = Arrays.asList(entryValues).indexOf(value);
		selectedIndex = Math.max(selectedIndex, 0);
		
		summaryView.setText(entries[selectedIndex]);
		
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext())
					.setTitle(title)
					.setSingleChoiceItems(entries, selectedIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Keeping the choice makes the next dialog open with it preselected.
							selectedIndex = which;
							summaryView.setText(entries[selectedIndex]);
							
							// The entry value, not its label, is what gets saved.
							Preferences.putString(key, entryValues[selectedIndex]);
							
							dialog.dismiss();
						};
					})
					.show();
			}
		});
	}
	
	public void setOnPreferenceChangeListener(EntryChangeListener listener) {
		this.listener = listener;
	}

	public interface EntryChangeListener {
		
	}
}
