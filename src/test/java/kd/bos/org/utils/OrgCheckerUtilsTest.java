/*
 * Checks that OrgCheckerUtils runs the checker registrations stored for an operation and merges
 * their messages into a map from org id to view id to message set. reset seeds an app, view
 * schemas 15 and 16, and six "disable" registrations. Each registration names CheckerFactory,
 * whose Checker has one method per registration number and returns per-org answers that the
 * assertions can predict. The execute tests trace which registrations run and how their answers
 * land per org and view. The mergeResult test covers folding one result map into another, with and
 * without a handler.
 */
package kd.bos.org.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.utils.msg.OrgMessage;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.impl.EntityStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

class OrgCheckerUtilsTest {

    /** The service factory that the registrations name; DispatchService asks it for the checker. */
    public static class CheckerFactory {
        /**
         * Returns a Checker only for "checker", which is the service name every registration
         * stores; any other name yields null.
         */
        public static Object getService(String name) {
            return "checker".equals(name) ? new Checker() : null;
        }
    }

    public static class Checker {
        /**
         * Puts its single message under the first org id only, so with orgs [1, 2] org 2 never
         * gets a "v…" message. With view 15 and MODE "!" the message is "v15!". The "v16null"
         * assertion shows that execute passes a map here even when its caller passed null.
         */
        public Map<Long, Map<Long, Set<String>>> validate(Long viewId, List<Long> orgIds, Map<String, Object> params) {
            Map<Long, Map<Long, Set<String>>> result = new HashMap<>();
            // LinkedHashSet keeps insertion order, which the ordered comparison in the first test
            // relies on.
            result.computeIfAbsent(orgIds.get(0), k -> new HashMap<>())
                    .put(viewId, new LinkedHashSet<>(List.of("v" + viewId + params.get("MODE"))));
            return result;
        }

        public String batchCheckBizClear(Long orgId, List<String> viewNumbers) {
            // For org 1 the view number list is printed with List.toString, so ["n16"] gives
            // "clear[n16]". Other orgs get a blank string, which the expected maps show is dropped
            // rather than reported.
            return orgId == 1L ? "clear" + viewNumbers : " ";
        }

        public String checkBizClear(Long orgId) {
            // Org 2 gets "used" and every other org gets null; only the view-15 registration of
            // this method is expected to run.
            return orgId == 2L ? "used" : null;
        }

        /** Answers for the first org, fails on the second. */
        public String partial(Long orgId) {
            // Throwing on org 2 leaves "p" for org 1 and makes execute report the failure message
            // for both orgs.
            if (orgId == 2L) {
                throw new IllegalStateException("down");
            }
            return "p";
        }
    }

    @BeforeEach
    void reset() {
        // The entity store and request context are shared state, so each test starts empty before
        // reseeding.
        EntityStore.clear();
        RequestContext.set(null);
        DynamicObject app = newObj("bos_app", 0L);
        app.set("number", "app_test");
        save(app);
        // The view numbers "n15" and "n16" are what batchCheckBizClear receives as viewNumbers.
        for (long viewId : new long[] {15L, 16L}) {
            DynamicObject view = newObj("bos_org_viewschema", viewId);
            view.set("number", "n" + viewId);
            save(view);
        }
        register("validate", 0L, app, true);
        register("batchCheckBizClear", 16L, app, true);
        register("checkBizClear", 15L, app, true);
        register("partial", 0L, app, true);
        // Neither of the last two registrations may run: either one would add "used" under view 16
        // for org 2, which the expected result lacks.
        register("checkBizClear", 0L, app, false);
        register("checkBizClear", 0L, null, true);
    }

    private static DynamicObject newObj(String entity, long id) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        obj.set("id", id);
        return obj;
    }

    private static void save(DynamicObject obj) {
        SaveServiceHelper.save(new DynamicObject[] {obj});
    }

    /**
     * A view id of 0 is stored as null, meaning the checker is not tied to a view. The factory
     * class name is padded with spaces, and the tests still expect it to resolve.
     */
    private static void register(String method, long viewId, DynamicObject app, boolean enable) {
        DynamicObject checker = newObj("bos_org_checkerregister", 0L);
        checker.set("number", method);
        checker.set("operation", "disable");
        checker.set("view", viewId == 0L ? null : viewId);
        checker.set("app", app);
        checker.set("servicefactory", " " + CheckerFactory.class.getName() + " ");
        checker.set("servicename", "checker");
        checker.set("method", method);
        checker.set("enable", enable);
        save(checker);
    }

    /**
     * Arguments alternate view id (Long) and message list; an odd count throws on the missing
     * list.
     */
    private static Map<Long, Set<String>> views(Object... viewAndErrors) {
        Map<Long, Set<String>> map = new HashMap<>();
        for (int i = 0; i < viewAndErrors.length; i += 2) {
            map.put((Long) viewAndErrors[i], new LinkedHashSet<>((List<String>) viewAndErrors[i + 1]));
        }
        return map;
    }

    @Test
    void executeRunsEveryEnabledCheckerInItsShapeAndMergesTheMessages() {
        Map<String, Object> params = new HashMap<>();
        params.put("MODE", "!");
        Map<Long, Map<Long, Set<String>>> result =
                OrgCheckerUtils.execute("disable", List.of(1L, 2L), List.of(15L, 16L), params);

        Map<Long, Map<Long, Set<String>>> expected = new HashMap<>();
        // validate (no view): once per view; batchCheckBizClear (view 16): view numbers; partial: org 1 before failing
        String failed = OrgMessage.getMessage("M00075", "partial", "down");
        // Org 1, view 16 collects "v16!" from validate, "clear[n16]" from batchCheckBizClear
        // (registered on view 16), then "p", then the failure text from partial.
        expected.put(1L, views(15L, List.of("v15!", "p", failed), 16L, List.of("v16!", "clear[n16]", "p", failed)));
        // checkBizClear (view 15): one message per org; the failed checker reports every org
        expected.put(2L, views(15L, List.of("used", failed), 16L, List.of(failed)));
        assertEquals(expected, result);
        // Set equality ignores order, so the list copy pins the order in which the checkers'
        // messages were added.
        assertEquals(List.of("v16!", "clear[n16]", "p", failed), new ArrayList<>(result.get(1L).get(16L)));

        // only the checkers of a requested view (or of none) run; a null parameter map still reaches them
        assertEquals(Map.of(2L, views(16L, List.of("v16null", failed))),
                OrgCheckerUtils.execute("disable", List.of(2L), List.of(16L), null));
    }

    @Test
    void executeWithoutOperationOrIdsReturnsAnEmptyMap() {
        // Each call lacks one requirement: a blank operation, no org ids, no view ids, or an
        // operation ("save") with no registrations.
        assertTrue(OrgCheckerUtils.execute(" ", List.of(1L), List.of(15L), null).isEmpty());
        assertTrue(OrgCheckerUtils.execute("disable", List.of(), List.of(15L), null).isEmpty());
        assertTrue(OrgCheckerUtils.execute("disable", List.of(1L), null, null).isEmpty());
        assertTrue(OrgCheckerUtils.execute("save", List.of(1L), List.of(15L), null).isEmpty());
    }

    @Test
    void mergeResultSkipsEmptyEntriesAndFeedsTheHandler() {
        Map<Long, Map<Long, Set<String>>> original = new HashMap<>();
        original.put(1L, views(15L, List.of("a")));
        Map<Long, Map<Long, Set<String>>> current = new HashMap<>();
        // The empty view-16 set and the empty org-2 map must not appear in the merged map.
        current.put(1L, views(15L, List.of("a", "b"), 16L, List.of()));
        current.put(2L, new HashMap<>());
        List<Object> handled = new ArrayList<>();

        OrgCheckerUtils.mergeResult(original, current, args -> handled.add(args[0]));
        assertEquals(Map.of(1L, views(15L, List.of("a", "b"))), original);
        // The handler sees every message of current, including "a" that original already held.
        assertEquals(List.of("a", "b"), handled);

        // With a null target the handler still receives current's messages.
        OrgCheckerUtils.mergeResult(null, current, args -> handled.add(args[0]));
        assertEquals(List.of("a", "b", "a", "b"), handled);
        OrgCheckerUtils.mergeResult(original, current);
        // Merging the same messages again adds no duplicates because the per-view containers are
        // sets.
        assertEquals(List.of("a", "b"), new ArrayList<>(original.get(1L).get(15L)));
    }
}
