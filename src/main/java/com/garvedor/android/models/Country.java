/*
 * Holds three private strings for a country: code, int_code and name.
 */
package com.garvedor.android.models;

public class Country{

	private String code;
	private String int_code;
	private String name;
}
