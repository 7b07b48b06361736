/*
 * Checks how UserUtils picks the name merge style and fills a user's name fields from it. setUp
 * saves a bos_user_namestyle record with id NAME_MERGE_STYLE and number "merge". It also remembers
 * the default country and the bos_user "usernamestyle" parameter, which tearDown puts back because
 * the tests change both.
 */
package kd.bos.base.utils.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

class NameMergeStyleTest {

    private static final long STYLE = UserUtils.NAME_MERGE_STYLE;
    private Long oldCountry;
    private Object oldStyle;

    @BeforeEach
    void setUp() {
        EntityStore.clear();
        RequestContext.set(null);
        oldCountry = InteServiceHelper.getDefaultCountry();
        oldStyle = SystemParamServiceHelper.getBillParameter("bos_user", "usernamestyle");
        DynamicObject style = BusinessDataServiceHelper.newDynamicObject("bos_user_namestyle");
        style.set("id", STYLE);
        style.set("number", "merge");
        SaveServiceHelper.save(new DynamicObject[] {style});
    }

    @AfterEach
    void tearDown() {
        InteServiceHelper.setDefaultCountry(oldCountry);
        SystemParamServiceHelper.setBillParameter("bos_user", "usernamestyle", oldStyle);
        RequestContext.set(null);
    }

    @Test
    void mergeStyleOnlyForTheDefaultCountryWithTheParameter() {
        InteServiceHelper.setDefaultCountry(null);
        SystemParamServiceHelper.setBillParameter("bos_user", "usernamestyle", String.valueOf(STYLE));
        // Even with the parameter set, the style id is 0 unless the default country is 1000001;
        // null and 1000002 both give 0.
        assertEquals(0L, UserUtils.getNameMergeStyleId());
        InteServiceHelper.setDefaultCountry(1000002L);
        assertEquals(0L, UserUtils.getNameMergeStyleId());
        InteServiceHelper.setDefaultCountry(1000001L);
        assertEquals(STYLE, UserUtils.getNameMergeStyleId());
        // The style object is loaded by the id that the parameter holds.
        assertEquals("merge", UserUtils.getNameMergeStyleDynamicObject(null).getString("number"));

        SystemParamServiceHelper.setBillParameter("bos_user", "usernamestyle", null);
        // Without the parameter the id falls back to 0, and no style object is found.
        assertEquals(0L, UserUtils.getNameMergeStyleId());
        assertNull(UserUtils.getNameMergeStyleDynamicObject(null));
    }

    /**
     * Builds an unsaved user with a display name, a first name and a style id.
     */
    private static DynamicObject user(String name, String firstName, Long style) {
        DynamicObject u = BusinessDataServiceHelper.newDynamicObject("bos_user");
        u.set("name", name);
        u.set("ns_firstname", firstName);
        u.set("ns_namestyle", style);
        return u;
    }

    @Test
    void setNsNameStyleAndNsNameBranches() {
        // Loads the saved merge style through the cache, using the entity type of a new
        // bos_user_namestyle object.
        DynamicObject merge = BusinessDataServiceHelper.loadSingleFromCache(STYLE,
                BusinessDataServiceHelper.newDynamicObject("bos_user_namestyle").getDynamicObjectType());

        DynamicObject otherStyle = user("张三", "", 5L);
        // A user bound to another style keeps its empty first name, even with the third argument
        // true.
        UserUtils.setNsNameStyleAndNsName(otherStyle, merge, true);
        assertEquals("", otherStyle.getString("ns_firstname"));

        DynamicObject noStyle = user("张三", "", null);
        // No style on the user and none passed: the style stays empty and nothing is copied.
        UserUtils.setNsNameStyleAndNsName(noStyle, null, true);
        assertNull(noStyle.getDynamicObject("ns_namestyle"));
        assertEquals("", noStyle.getString("ns_firstname"));

        DynamicObject blankName = user(null, "三", null);
        // A user with no style takes the passed style, the very same instance, and its blank name
        // is filled from the first name.
        UserUtils.setNsNameStyleAndNsName(blankName, merge, false);
        assertSame(merge, blankName.getDynamicObject("ns_namestyle"));
        assertEquals("三", blankName.getString("name"));

        DynamicObject kept = user("张三", "三", STYLE);
        // With false an existing first name is kept; the call after it passes true and copies the
        // name over it.
        UserUtils.setNsNameStyleAndNsName(kept, null, false);
        assertEquals("三", kept.getString("ns_firstname"));
        UserUtils.setNsNameStyleAndNsName(kept, null, true);
        assertEquals("张三", kept.getString("ns_firstname"));

        DynamicObject filled = user("李四", null, null);
        // A missing first name is filled from the name even when the third argument is false.
        UserUtils.setNsNameStyleAndNsName(filled, merge, false);
        assertEquals("李四", filled.getString("ns_firstname"));
    }
}
