// Stand-in for the host platform: the description of an organization to create.
package kd.bos.org.model;

import java.util.Map;

public class OrgParam {

    /** Pre-generated id of the new organization; 0 = generate one. */
    private long customOrgId;
    private String number;
    private String name;
    private long orgPatternId;
    private Map<String, Object> propertyMap;
    private String description;
    /** View number -> place in that view; kept by reference. */
    private Map<String, OrgDutyView> multiViewMap;

    public long getCustomOrgId() {
        return customOrgId;
    }

    public void setCustomOrgId(long customOrgId) {
        this.customOrgId = customOrgId;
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

    public long getOrgPatternId() {
        return orgPatternId;
    }

    public void setOrgPatternId(long orgPatternId) {
        this.orgPatternId = orgPatternId;
    }

    /** Extra bos_org property values by property name. */
    public Map<String, Object> getPropertyMap() {
        return propertyMap;
    }

    public void setPropertyMap(Map<String, Object> propertyMap) {
        this.propertyMap = propertyMap;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, OrgDutyView> getMultiViewMap() {
        return multiViewMap;
    }

    public void setMultiViewMap(Map<String, OrgDutyView> multiViewMap) {
        this.multiViewMap = multiViewMap;
    }
}
