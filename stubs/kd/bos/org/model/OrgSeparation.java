// Stand-in for the host platform: the separators of organization long numbers and full names.
package kd.bos.org.model;

public class OrgSeparation {

    /** Used in String.split and like patterns, so neither a regex metacharacter nor a like wildcard. */
    private String longNumberSep = "!";
    private String fullNameSep = "_";

    public String getLongNumberSep() {
        return longNumberSep;
    }

    public void setLongNumberSep(String longNumberSep) {
        this.longNumberSep = longNumberSep;
    }

    public String getFullNameSep() {
        return fullNameSep;
    }

    public void setFullNameSep(String fullNameSep) {
        this.fullNameSep = fullNameSep;
    }
}
