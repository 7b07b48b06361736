// Stand-in for the host platform: the legacy description of an organization unit to add.
package kd.bos.org.model;

public class OrgUnit {

    private long id;
    private String number;
    private String name;
    private String fyzjorgid = "";
    private String fcomment;
    private long parentId;
    private boolean accounting;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** External id; never null. */
    public String getFyzjorgid() {
        return fyzjorgid;
    }

    public void setFyzjorgid(String fyzjorgid) {
        this.fyzjorgid = fyzjorgid == null ? "" : fyzjorgid;
    }

    public String getFcomment() {
        return fcomment;
    }

    public void setFcomment(String fcomment) {
        this.fcomment = fcomment;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /** True for accounting units, which also go into view "10". */
    public boolean isAccounting() {
        return accounting;
    }

    public void setAccounting(boolean accounting) {
        this.accounting = accounting;
    }
}
