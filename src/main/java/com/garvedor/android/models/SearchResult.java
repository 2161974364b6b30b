/*
 * Holds a lookup reply: status, message, source and the found UserData.
 */
package com.garvedor.android.models;

public class SearchResult{

	private String message;

	public UserData data;

	private String source;

	private boolean status;
}
