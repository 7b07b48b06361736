// Stand-in for the host platform: the separators of organization long numbers and full names.
package kd.bos.org.model;

public class OrgSeparation {

    /** Used in like patterns, so not a like wildcard. */
    private volatile String longNumberSep = "!";
    private final String fullNameSep = "_";

    public String getLongNumberSep() {
        return longNumberSep;
    }

    public void setLongNumberSep(String longNumberSep) {
        this.longNumberSep = longNumberSep;
    }

    public String getFullNameSep() {
        return fullNameSep;
    }
}
