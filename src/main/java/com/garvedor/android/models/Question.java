/*
 * Holds a question's text, its answer and the category it belongs to.
 */
package com.garvedor.android.models;

public class Question{

	public String category;
	public String answer;
	public String question;
}
