package com.appnext.tracking;

/**
 * This class provide a mapping of view, string and layout resource identifiers of this library.
 */
public final class R {
    /**
     * Sub class that holds all string resource ids.
     */
    public static final class string {
	public static final int common_google_play_services_unknown_issue=0x7f0f00bc;
    }
    
    /**
     * Sub class that holds all integer resource ids.
     */
    public static final class integer {
	public static final int google_play_services_version=0x7f0a000a;
    }
}
