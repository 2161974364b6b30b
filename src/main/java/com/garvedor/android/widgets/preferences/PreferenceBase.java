/*
 * Row view with a title and summary taken from android XML string resources. A subclass assigns
 * the container and both text views, then calls refresh to show them.
 */
package com.garvedor.android.widgets.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PreferenceBase extends RelativeLayout {
	private static final String AndrodidSchema = "http://schemas.android.com/apk/res/android";
	
	protected LinearLayout container;
	
	protected TextView titleView;
	
	protected TextView summaryView;
	
	private String title = "", summary = "";
	
	public PreferenceBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(context, attrs);
	}
	
	public PreferenceBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		readAttributes(context, attrs);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		// A literal string or a missing attribute yields id 0 and leaves the empty text.
		int titleId = attrs.getAttributeResourceValue(AndrodidSchema, "title", 0);
		if(titleId != 0)
			title = context.getString(titleId);
		
		int summaryId = attrs.getAttributeResourceValue(AndrodidSchema, "summary", 0);
		if(summaryId != 0)
			summary = context.getString(summaryId);
	}
	
	final protected void refresh() {
		titleView.setText(title);
		summaryView.setText(summary);
	}
	
	/**
	 * Changes only the shown text; the title field is kept, so a later refresh shows the XML title
	 * again.
	 */
	public void setTitle(String text) {
		titleView.setText(text);
	}
	
	public void setSummary(String text) {
		summaryView.setText(text);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		container.setOnClickListener(listener);
	}
}
