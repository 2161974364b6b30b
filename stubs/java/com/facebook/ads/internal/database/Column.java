// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.database;

public class Column {
    public String name;

    public String getDefinition() { return name; }
}
