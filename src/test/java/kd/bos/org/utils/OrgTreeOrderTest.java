/*
 * Checks OrgTreeOrder, which nests a flat list of id/parentId maps into trees keyed by root id,
 * and OrgTreeLeafBuilder, which marks leaves from long numbers. order() must run before getIds,
 * find and the child searches work on the returned roots.
 */
package kd.bos.org.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;

class OrgTreeOrderTest {

    private static Map<String, Object> org(Object id, Object parentId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("parentId", parentId);
        return map;
    }

    @Test
    void flatListBecomesTreeWithParentsAfterChildren() {
        List<Map<String, Object>> list = new ArrayList<>(Arrays.asList(
                org(3L, 2L), org(2L, 1L), org(4L, 1L), org(1L, 0L), org(9L, "")));
        OrgTreeOrder order = new OrgTreeOrder(list);
        Map<Object, Map<String, Object>> roots = order.order();
        assertEquals(Arrays.asList(1L, 9L), new ArrayList<>(roots.keySet()));
        // The ids come back here in the order of the input list.
        assertEquals(Arrays.asList(3L, 2L, 4L, 1L, 9L), order.getIds());

        Map<String, Object> root = roots.get(1L);
        assertEquals(2L, OrgTreeOrder.find(root, 2L).get("id"));
        // A missing id yields an empty map rather than null.
        assertTrue(OrgTreeOrder.find(root, 5L).isEmpty());

        List<Map<String, Object>> direct = new ArrayList<>();
        OrgTreeOrder.findChildren(root, direct, false);
        // Non-recursive search returns only 2 and 4, the direct children of 1.
        assertEquals(2, direct.size());
        List<Long> all = new ArrayList<>();
        OrgTreeOrder.findChildrenId(root, all, true);
        // The recursive walk is depth-first: 2, then its child 3, then 4.
        assertEquals(Arrays.asList(2L, 3L, 4L), all);
    }

    @Test
    void blankIdOrMissingParentIsRejected() {
        assertThrows(KDBizException.class, () -> new OrgTreeOrder(new ArrayList<>(Arrays.asList(org(" ", 0L)))).order());
        assertThrows(KDBizException.class, () -> new OrgTreeOrder(new ArrayList<>(Arrays.asList(org(1L, null)))).order());
        // A null list orders to an empty map rather than throwing.
        assertTrue(new OrgTreeOrder(null).order().isEmpty());
    }

    @Test
    void leafFlagsFromLongNumbers() {
        Map<String, Boolean> leaves = new OrgTreeLeafBuilder(2, "!")
                .build(Arrays.asList("01!02", "01!02!03", "01!04", "01"));
        assertFalse(leaves.get("01!02"));
        assertTrue(leaves.get("01!04"));
        assertTrue(leaves.get("01"));
        assertEquals(3, leaves.size());
    }
}
