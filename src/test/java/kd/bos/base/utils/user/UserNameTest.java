/*
 * Checks how UserUtils derives spellings and a unique login name from a user's display name.
 * transUserNamePinyin fills fullpinyin, simplepinyin and username, choosing a username taken
 * neither in the database nor in a batch set, which it also updates. The helpers
 * getUserNameByFullPinyin, getExistsUserNames and getAllUserNames are tested directly. tearDown
 * deletes the rows the last test writes straight into t_sec_user_u.
 */
package kd.bos.base.utils.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class UserNameTest {

    @BeforeEach
    void setUp() {
        EntityStore.clear();
        RequestContext.set(null);
    }

    @AfterEach
    void tearDown() {
        // Removes only the fids 9100001 to 9100009 inserted below, because those rows bypass the
        // entity store cleared in setUp.
        DB.update(DBRoute.base, "delete from t_sec_user_u where fid between 9100001 and 9100009", null);
        RequestContext.set(null);
    }

    private static DynamicObject user(String name, String username) {
        DynamicObject u = BusinessDataServiceHelper.newDynamicObject("bos_user");
        u.set("name", name);
        u.set("username", username);
        return u;
    }

    /**
     * Unlike user, saves the record so that its username counts as taken.
     */
    private static DynamicObject saved(String name, String username) {
        DynamicObject u = user(name, username);
        SaveServiceHelper.save(new DynamicObject[] {u});
        return u;
    }

    @Test
    void chineseNameGetsSpellingsAndAUniqueLoginName() {
        saved("张三", "zhangsan");
        Set<String> batch = new HashSet<>(Set.of("zhangsan1"));
        DynamicObject u = user("张三", null);
        UserUtils.transUserNamePinyin(u, batch);
        assertEquals("zhangsan", u.getString("fullpinyin"));
        assertEquals("zs", u.getString("simplepinyin"));
        // "zhangsan" is in the database and "zhangsan1" is in the batch, so the first free suffix
        // is 2, and it is added to the batch for later users of the same run.
        assertEquals("zhangsan2", u.getString("username"));
        assertTrue(batch.contains("zhangsan2"));
    }

    @Test
    void spellingsAndLoginNameAreFilledOnlyWhenBlank() {
        DynamicObject latin = user("Tom Li", null);
        latin.set("simplepinyin", "keep");
        // With false as third argument no username is generated; the full spelling is lower case
        // without spaces, and an existing short spelling is kept.
        UserUtils.transUserNamePinyin(latin, new HashSet<>(), false);
        assertEquals("tomli", latin.getString("fullpinyin"));
        assertEquals("keep", latin.getString("simplepinyin"));
        assertTrue(StringUtils.isBlank(latin.getString("username")));

        DynamicObject given = user("李四", "boss");
        given.set("fullpinyin", "Li-Si");
        UserUtils.transUserNamePinyin(given, new HashSet<>());
        assertEquals("Li-Si", given.getString("fullpinyin"));
        // The short spelling comes from the name, not from the given full spelling.
        assertEquals("ls", given.getString("simplepinyin"));
        assertEquals("boss", given.getString("username"));
        given.set("username", null);
        UserUtils.transUserNamePinyin(given, new HashSet<>());
        // Once blank, the username is built from the given full spelling with the dash removed and
        // the case kept.
        assertEquals("LiSi", given.getString("username"));

        DynamicObject unnamed = user(null, null);
        UserUtils.transUserNamePinyin(unnamed, new HashSet<>());
        // Without a name the username is made only of digits, and no spelling is set.
        assertTrue(unnamed.getString("username").matches("\\d+"));
        assertTrue(StringUtils.isBlank(unnamed.getString("fullpinyin")));
    }

    @Test
    void longNamesAreCutAndNamesWithoutLettersFallBackToTheId() {
        String forty = "abcdefghij".repeat(4);
        DynamicObject u = user(forty, null);
        UserUtils.transUserNamePinyin(u, new HashSet<>());
        // A 40-character name is cut to 32 characters for the username.
        assertEquals(forty.substring(0, 32), u.getString("username"));

        String base = forty.substring(0, 31);
        Set<String> taken = new HashSet<>();
        taken.add(base);
        for (int i = 1; i <= 9; i++) {
            taken.add(base + i);
        }
        // Traced: the 31-character base and base1 to base9 are all taken, and the result is the
        // 30-character prefix.
        assertEquals(forty.substring(0, 30), UserUtils.getUserNameByFullPinyin(0L, base, taken, false));

        DynamicObject symbols = saved("###", null);
        Set<String> batch = new HashSet<>();
        UserUtils.transUserNamePinyin(symbols, batch);
        // "###" yields no letters, so the username is the record's primary key as text, and it is
        // also added to the batch.
        assertEquals(String.valueOf(symbols.getPkValue()), symbols.getString("username"));
        assertTrue(batch.contains(symbols.getString("username")));
    }

    @Test
    void spellingHelpersAndExistingNames() {
        assertEquals("zhangsan", UserUtils.getFullSpellByName("张三"));
        assertEquals("zs", UserUtils.getFirstSpellByName("张三"));
        assertEquals("zhangsan1", UserUtils.formatNameSpell("zhang^san-1"));
        // All characters other than letters and digits are removed, so a single space gives an
        // empty string.
        assertEquals("", UserUtils.formatNameSpell(" "));
        // formatted first; the caller's set is compared in lower case too, the database not asked
        saved("x", "ZhangSan2");
        assertEquals("ZhangSan2", UserUtils.getUserNameByFullPinyin(0L, "Zhang San", new HashSet<>(Set.of("zhangsan", "zhangsan1")), false));
        // Without the false flag the database is asked as well, so the saved "ZhangSan2" pushes
        // the choice to 3.
        assertEquals("ZhangSan3", UserUtils.getUserNameByFullPinyin(0L, "Zhang San", new HashSet<>(Set.of("zhangsan", "zhangsan1"))));

        DynamicObject own = saved("y", "ZhangSan");
        // Names starting with the prefix come back in both original and lower case; the given
        // user's own name is left out, while id 0 excludes nobody.
        assertEquals(Set.of("ZhangSan2", "zhangsan2"), UserUtils.getExistsUserNames((Long) own.getPkValue(), "ZhangSan"));
        assertEquals(Set.of("ZhangSan", "zhangsan", "ZhangSan2", "zhangsan2"), UserUtils.getExistsUserNames(0L, "ZhangSan"));
    }

    @Test
    void allLoginNamesFromTheUserTable() {
        Object[][] rows = {{9100001L, "J6Tom"}, {9100002L, "j6tom"}, {9100003L, "J6TOMMY"}, {9100004L, "j6jerry"}};
        for (Object[] row : rows) {
            DB.update(DBRoute.base, "insert into t_sec_user_u (fid, fusername) values (?, ?)", row);
        }
        Map<String, Map<Long, String>> all = UserUtils.getAllUserNames(true, null);
        // With true, names are grouped under their lower-case form, and each group maps fid to the
        // stored name.
        assertEquals(Map.of(9100001L, "J6Tom", 9100002L, "j6tom"), all.get("j6tom"));
        assertEquals(Map.of(9100004L, "j6jerry"), all.get("j6jerry"));

        Map<String, Map<Long, String>> exact = UserUtils.getAllUserNames(false, "");
        // With false, names are keyed by the exact stored name, and an empty prefix does not
        // narrow the result.
        assertEquals(Map.of(9100001L, "J6Tom"), exact.get("J6Tom"));

        // a prefix matches names starting with its all upper or all lower form
        assertEquals(Map.of("j6tom", Map.of(9100002L, "j6tom"), "j6tommy", Map.of(9100003L, "J6TOMMY")),
                UserUtils.getAllUserNames(true, "j6To"));
    }
}
