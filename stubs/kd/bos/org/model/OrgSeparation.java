// Stand-in for the host platform: the separators of organization long numbers and full names.
package kd.bos.org.model;

public class OrgSeparation {

    /** Used in String.split and like patterns, so neither a regex metacharacter nor a like wildcard. */
    private final String longNumberSep = "!";
    private final String fullNameSep = "_";

    public String getLongNumberSep() {
        return longNumberSep;
    }

    public String getFullNameSep() {
        return fullNameSep;
    }
}
