/*
 * Checks how OrgTreeUtils and OrgUtils turn the app parameters "orgtreenodeformat" and
 * "orgsortscheme" into tree node text, sort fields, order-by lists and select lists. Parameters
 * are set through BaseAppParameterServiceHelper and cleared after each test.
 */
package kd.bos.org.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.bos.common.BaseAppParameterServiceHelper;
import kd.bos.org.model.OrgTreeParam;

class OrgSortAndFormatTest {

    @AfterEach
    void clearParameters() {
        // Both parameters are global, so they are reset to null to keep the default scheme
        // ("longnumber", name-only text) for other tests.
        BaseAppParameterServiceHelper.setParameter("orgsortscheme", null);
        BaseAppParameterServiceHelper.setParameter("orgtreenodeformat", null);
    }

    @Test
    void nodeNameFormatFromTheAppParameter() {
        assertEquals("Sales", OrgTreeUtils.formatOrgTreeNodeName("01", "Sales"));
        // Spaces around the pattern are not kept in the output: " number - name " formats 01/Sales
        // as "01 - Sales".
        BaseAppParameterServiceHelper.setParameter("orgtreenodeformat", " number - name ");
        assertEquals("01 - Sales", OrgTreeUtils.formatOrgTreeNodeName("01", "Sales"));
        assertEquals("Sales", OrgTreeUtils.formatOrgTreeNodeName("01", "Sales", "number"));
    }

    @Test
    void sortSchemeFromTheAppParameter() {
        assertEquals("longnumber", OrgUtils.getOrgSortSchema());
        assertEquals("", OrgUtils.getOrgSortFields(false));
        assertEquals("structure.longnumber", OrgUtils.getOrgSortFields());
        // With no extra field the default scheme orders by level and then number.
        assertEquals("structure.level,number", OrgUtils.getOrgTreeOrderByFields(null));

        BaseAppParameterServiceHelper.setParameter("orgsortscheme", "sortcode");
        assertEquals("structure.sortcode", OrgUtils.getOrgSortFields());
        assertEquals("sortcode", OrgUtils.getOrgStructureSortFields(false));
        assertEquals("structure.level,structure.sortcode", OrgUtils.getOrgTreeOrderByFields(""));
        // A requested "FullName" maps to name; "id,number" adds nothing after the level.
        assertEquals("structure.level,name", OrgUtils.getOrgTreeOrderByFields("FullName"));
        assertEquals("structure.level", OrgUtils.getOrgTreeOrderByFields("id,number"));
    }

    @Test
    void orderByAndSelectFieldLists() {
        assertEquals("level,number", OrgUtils.addLevelToOrderByFields("number"));
        // The level field is moved to the front once rather than repeated.
        assertEquals("structure.level,number", OrgUtils.addStructLevelToOrderByFields("number,structure.level"));
        assertEquals("structure.level,number", OrgUtils.addStructLevelToOrderByFields("structure.level,number"));
        // "number" is dropped because "Number" is already present, so the duplicate check ignores
        // case; "structure.level" is appended.
        assertEquals("id,Number,structure.level", OrgUtils.getOrgSelectFields("id,Number", "structure.level, number"));

        OrgTreeParam param = new OrgTreeParam();
        param.setNameProperty("fullname");
        param.setShowFullName(true);
        // With showFullName the name column is selected as "fullname name". Among the extra
        // fields, only structure.sortcode is new, so it alone is appended at the end.
        String fields = OrgUtils.getOrgTreeSelectFields(param, "structure.level,name,structure.sortcode");
        assertEquals("id,number,fullname name,enable,status,structure.view,structure.viewparent,structure.level,"
                + "structure.longnumber,structure.isleaf,structure.isfreeze,structure.isctrlunit,structure.viewenable,"
                + "structure.viewstatus,structure.fullname,structure.sortcode", fields);
    }
}
