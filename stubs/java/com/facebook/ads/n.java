/* Stand-in for the Audience Network native ad type (not served here); the app only names it. */
package com.facebook.ads;

public class n {
}
