/*
 * Dotted numeric version compared part by part as integers, with missing trailing parts counted as
 * 0.
 */
package com.garvedor.android.classes;

public final class Version implements Comparable {

    private String version;

    public Version(String version) {
        if (version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Only digits and single dots are accepted, so empty strings, leading or trailing dots and
        // letters are rejected.
        if (!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    public final int compareVersion(Version anotherVersion) {
        if (anotherVersion == null)
        {
            // A null other version counts as smaller.
            return 1;
        }

        String[] thisParts = this.version.split("\\.");
        String[] thatParts = anotherVersion.version.split("\\.");

        // The shorter version is padded with zeros: 1.2 against 1.2.1 compares 0 with 1 in the
        // third part and returns -1.
        int length = Math.max(thisParts.length, thatParts.length);

        for(int i = 0; i < length; i++)
        {
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if(thisPart < thatPart)
                return -1;
            if(thisPart > thatPart)
                return 1;
        }

        return 0;
    }

    @Override
    public boolean equals(Object that) {
        if(this == that)
            return true;
        if(that == null)
            return false;
        if(this.getClass() != that.getClass())
            return false;

        return this.compareVersion((Version)that) == 0;
    }

    @Override
    public int hashCode() {
        // as equals: parts compared as numbers, missing parts as 0 ("1.0" equals "1.00.0")
        return version.replaceAll("(^|\\.)0+(?=\\d)", "$1").replaceAll("(\\.0)+$", "").hashCode();
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable accepts any Object, so a non-Version argument throws
        // ClassCastException.
        return compareVersion((Version) o);
    }
}
