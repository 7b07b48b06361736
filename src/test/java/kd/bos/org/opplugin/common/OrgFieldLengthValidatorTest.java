/*
 * Checks OrgFieldLengthValidator, which guards the structure rows' long number (limit 1000) and
 * full name (limit 2000). validateSubStructureField runs after OrgComparator.compare has put each
 * org's changes into the shared OrgOpContext. It measures how much an org's long number or name
 * grew, and reports stored descendant rows that this growth would push past a limit, through the
 * context's validator handler. validateStructureField and fieldLengthValidate instead report
 * values already within 10 of a limit, read from the table or from in-memory rows. Descendant rows
 * are written with plain SQL into t_org_structure and t_org_structure_l using fids 9100 to 9199,
 * which are deleted after each test.
 */
package kd.bos.org.opplugin.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.utils.msg.BaseMessage;
import kd.bos.base.utils.msg.OrgMessage;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.TextProp;
import kd.bos.org.opplugin.model.OrgOpContext;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class OrgFieldLengthValidatorTest {

    private final OrgOpContext context = new OrgOpContext();
    /**
     * Keeps the last message per org number, read when the message is reported, so an org renamed
     * by the test is keyed by its new number.
     */
    private final Map<String, String> messages = new HashMap<>();
    /**
     * Every message in reporting order, so a second message for one org shows up in the count.
     */
    private final List<String> all = new ArrayList<>();

    @BeforeEach
    void reset() {
        EntityStore.clear();
        RequestContext.set(null);
        // The handler receives the ExtendedDataEntity and the message text.
        context.setValidatorHandler((entity, message) -> {
            messages.put(entity.getDataEntity().getString("number"), message);
            all.add(message);
        });
    }

    @AfterEach
    void deleteRows() {
        // Rows written by SQL are outside EntityStore, so clear does not reach them; they are
        // removed here by their fid range.
        DB.update(DBRoute.basedata, "delete from t_org_structure where fid between 9100 and 9199", null);
        DB.update(DBRoute.basedata, "delete from t_org_structure_l where fid between 9100 and 9199", null);
    }

    private static void sqlRow(long fid, String longNumber, String fullName) {
        DB.update(DBRoute.basedata, "insert into t_org_structure(fid, flongnumber) values(?, ?)",
                new Object[] {fid, longNumber});
        if (fullName != null) {
            // The full name goes into the locale table under zh_CN only when one is given; null
            // leaves the row without one.
            DB.update(DBRoute.basedata, "insert into t_org_structure_l(fid, flocaleid, ffullname) values(?, 'zh_CN', ?)",
                    new Object[] {fid, fullName});
        }
    }

    /** A stored org with a view-15 row, loaded back and registered with the context. */
    private DynamicObject org(long id, String number, long parentId, String longNumber, String fullName) {
        DynamicObject org = BusinessDataServiceHelper.newDynamicObject("bos_org");
        org.set("id", id);
        org.set("number", number);
        org.set("name", new LocaleString(number.toLowerCase()));
        DynamicObject row = org.getDynamicObjectCollection("structure").addNew();
        row.set("view", 15L);
        row.set("viewparent", parentId == 0L ? null : parentId);
        row.set("longnumber", longNumber);
        row.set("fullname", new LocaleString(fullName));
        SaveServiceHelper.save(new DynamicObject[] {org});
        DynamicObject current = BusinessDataServiceHelper.loadSingleFromCache(id, org.getDynamicObjectType());
        // Registered by id so that the validator can reach the entity when it reports.
        context.getDataEntityMap().put(id, new ExtendedDataEntity(current));
        return current;
    }

    private static void move(DynamicObject org, long parentId, String longNumber, String fullName) {
        DynamicObject row = org.getDynamicObjectCollection("structure").get(0);
        row.set("viewparent", parentId);
        row.set("longnumber", longNumber);
        row.set("fullname", new LocaleString(fullName));
    }

    private static TextProp prop(String name) {
        // Read from the structure row type, so the expected messages use the same display names as
        // the validator.
        return (TextProp) BusinessDataServiceHelper.newDynamicObject("bos_org").getDynamicObjectCollection("structure")
                .getDynamicObjectType().getProperty(name);
    }

    @Test
    void growthThatPushesAStoredDescendantPastTheLimitIsReportedOncePerOrg() {
        DynamicObject a = org(701L, "A", 0L, "A", "a");
        a.set("number", "A123");
        // "A" grows by 3 to "A123"; the stored long number "A!" plus 996 is 998 long, and 998 + 3
        // = 1001 passes 1000.
        sqlRow(9101L, "A!" + "x".repeat(996), null);
        DynamicObject b = org(702L, "B", 0L, "B", "b");
        b.set("name", new LocaleString("b123"));
        // The name grows by 3; the stored full name of 1998 plus 3 is 2001, past 2000, reported
        // under the unchanged number "B".
        sqlRow(9102L, "B!y", "b_" + "z".repeat(1996));
        // a root moved under a parent: its long number and full name grow
        DynamicObject c = org(703L, "C", 0L, "C", "c");
        move(c, 800L, "P!C", "p_c");
        // Both fields grow by 2, and both stored values would pass (999 + 2 = 1001, 2000 + 2 =
        // 2002), yet only one message is expected for C.
        sqlRow(9103L, "C!" + "x".repeat(997), "c_" + "z".repeat(1998));
        DynamicObject d = org(704L, "D", 801L, "Q!D", "q_d");
        move(d, 800L, "PP!D", "pp_d");
        // "Q!D" to "PP!D" grows by 1; the stored row matches by its "Q!D!" prefix, and its
        // 2000-character full name reaches 2001.
        sqlRow(9104L, "Q!D!w", "w".repeat(2000));
        // a non-root moved under a longer parent: matched by its own number in stored long numbers
        DynamicObject h = org(708L, "H", 801L, "Q!H", "q_h");
        move(h, 800L, "PPP!H", "q_h");
        // "Q!H!" plus 995 is 999 long, and the growth of 2 from "Q!H" to "PPP!H" gives 1001.
        sqlRow(9108L, "Q!H!" + "x".repeat(995), null);
        // fits: 999 + 1 reaches the limit exactly
        DynamicObject e = org(705L, "E", 0L, "E", "e");
        e.set("number", "E1");
        sqlRow(9105L, "E!" + "x".repeat(997), null);
        // already in error
        DynamicObject f = org(706L, "F", 0L, "F", "f");
        f.set("number", "F123");
        sqlRow(9106L, "F!" + "x".repeat(996), null);
        // An org already among the context's error ids is skipped, though its numbers match A's.
        context.getErrorIds().add(706L);

        new OrgComparator(context, null, List.of(a, b, c, d, e, f, h)).compare();
        // a new org's growth is not measured
        org(707L, "G123", 0L, "G123", "g");
        // G's change is entered by hand after compare, and its id is added to the new-org ids; its
        // stored row would pass 1000 by the same sums as A.
        context.getChangeDataProvider().putOrgChangeData(707L, "number", "G", "G123");
        context.getChangeDataProvider().getAddNewOrgIds().add(707L);
        sqlRow(9107L, "G!" + "x".repeat(996), null);
        new OrgFieldLengthValidator(context).validateSubStructureField();

        Map<String, String> expected = new HashMap<>();
        expected.put("A123", OrgMessage.getMessage("M00220", 1000));
        expected.put("B", OrgMessage.getMessage("M00221", 2000));
        expected.put("C", OrgMessage.getMessage("M00222", 1000));
        expected.put("D", OrgMessage.getMessage("M00223", 2000));
        expected.put("H", OrgMessage.getMessage("M00222", 1000));
        assertEquals(expected, messages);
        // Five messages for the five orgs A, B, C, D and H, one each.
        assertEquals(5, all.size());
    }

    @Test
    void everyStoredRowIsMatchedWithADotSeparator() {
        // The separator is set on the context's config and put back to "!" in finally, so later
        // tests see the default.
        context.getConfigProvider().getOrgSeparation().setLongNumberSep(".");
        try {
            // the largest growth sets how long a stored row must be to be read
            DynamicObject m = org(711L, "M", 0L, "M", "m");
            m.set("number", "M123");
            m.set("name", new LocaleString("m123"));
            // the first row read still fits; the second passes the limit
            DynamicObject j = org(712L, "J", 0L, "J", "j");
            j.set("number", "J1");
            // 998 + 1 = 999 fits, while 1000 + 1 = 1001 does not, so only J's second row is
            // reported.
            sqlRow(9112L, "J." + "x".repeat(996), null);
            sqlRow(9113L, "J." + "x".repeat(998), null);
            DynamicObject k = org(713L, "K", 0L, "K", "k");
            k.set("name", new LocaleString("k1"));
            // "K.y" has a full name of 1998, and 1998 + 1 = 1999 fits. "K.v" holds 2000 and
            // reaches 2001. It is matched by its long number, since its full name does not start
            // with "k_".
            sqlRow(9114L, "K.y", "k_" + "z".repeat(1996));
            sqlRow(9115L, "K.v", "z".repeat(2000));

            new OrgComparator(context, null, List.of(m, j, k)).compare();
            new OrgFieldLengthValidator(context).validateSubStructureField();
        } finally {
            context.getConfigProvider().getOrgSeparation().setLongNumberSep("!");
        }
        // M has no stored rows, so nothing is reported for it.
        assertEquals(Map.of("J1", OrgMessage.getMessage("M00220", 1000), "K", OrgMessage.getMessage("M00221", 2000)),
                messages);
        assertEquals(2, all.size());
    }

    @Test
    void healthCheckReportsStoredValuesWithinTenOfTheLimit() {
        // Long number 990 and full name 1989: only the long number is within 10 of its limit.
        sqlRow(9111L, "x".repeat(990), "z".repeat(1989));
        OrgFieldLengthValidator validator = new OrgFieldLengthValidator(context);
        assertEquals(ResManager.getKDString("BosOrgCommon_4", "bos-org-common",
                prop("longnumber").getDisplayName(), 990, 1000), validator.validateStructureField());

        // Called directly to empty the tables between cases within this test.
        deleteRows();
        // 989 and 1990: now only the full name is reported.
        sqlRow(9112L, "x".repeat(989), "z".repeat(1990));
        assertEquals(ResManager.getKDString("BosOrgCommon_4", "bos-org-common",
                prop("fullname").getDisplayName(), 1990, 2000), validator.validateStructureField());

        deleteRows();
        sqlRow(9113L, "x".repeat(989), "z".repeat(1989));
        // 989 and 1989 both fall one short, so the result is an empty string.
        assertEquals("", validator.validateStructureField());
    }

    @Test
    void fieldLengthValidateChecksEveryRowOfEveryEntity() {
        DynamicObject first = BusinessDataServiceHelper.newDynamicObject("bos_org");
        first.set("number", "N1");
        DynamicObject near = first.getDynamicObjectCollection("structure").addNew();
        near.set("longnumber", "x".repeat(995));
        LocaleString names = new LocaleString("short name");
        // Only the en_US text is 1995 long, and 1995 is what gets reported, so a value in another
        // locale is measured too.
        names.put("en_US", "z".repeat(1995));
        near.set("fullname", names);
        // A short second row and N2's 990-character row show that all rows of both entities are
        // visited; 990 is reported, so the bound includes it.
        first.getDynamicObjectCollection("structure").addNew().set("longnumber", "N1");
        DynamicObject second = BusinessDataServiceHelper.newDynamicObject("bos_org");
        second.set("number", "N2");
        second.getDynamicObjectCollection("structure").addNew().set("longnumber", "x".repeat(990));

        new OrgFieldLengthValidator(context).fieldLengthValidate(
                new ExtendedDataEntity[] {new ExtendedDataEntity(first), new ExtendedDataEntity(second)});

        // Messages come entity by entity and row by row, long number before full name.
        assertEquals(List.of(BaseMessage.getMessage("M00077", prop("longnumber").getDisplayName(), 995, 1000),
                BaseMessage.getMessage("M00077", prop("fullname").getDisplayName(), 1995, 2000),
                BaseMessage.getMessage("M00077", prop("longnumber").getDisplayName(), 990, 1000)), all);
    }
}
