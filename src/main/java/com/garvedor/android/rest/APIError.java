/*
 * Error body of a failed API call; statusCode stays 0 when the body lacks it or cannot be read.
 */
package com.garvedor.android.rest;

public class APIError {

    public int statusCode = 0;
}
