// Stand-in for the host platform: organization permissions of users, fed by the host part.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.permission.api.HasPermOrgResult;

/**
 * A user the host part has fed nothing for has no permitted organizations and no extra users.
 * The boolean arguments tune the host's own permission lookup; the fed results stand for it.
 */
public class PermissionServiceHelper {

    private static final Map<String, HasPermOrgResult> ADMIN_CHARGE_ORGS = new ConcurrentHashMap<>();
    private static final Map<Long, HasPermOrgResult> USER_PERM_ORGS = new ConcurrentHashMap<>();
    private static final Map<Long, List<Long>> ADMIN_EXTRA_USERS = new ConcurrentHashMap<>();

    /** Host setting: the organizations in the administrator's charge on the view; null removes it. */
    public static void setAdminChargeOrg(long userId, String viewNumber, HasPermOrgResult result) {
        if (result == null) {
            ADMIN_CHARGE_ORGS.remove(userId + "|" + viewNumber);
            return;
        }
        ADMIN_CHARGE_ORGS.put(userId + "|" + viewNumber, result);
    }

    /** Host setting: the organizations the user has permission on; null removes it. */
    public static void setUserHasPermOrgs(long userId, HasPermOrgResult result) {
        if (result == null) {
            USER_PERM_ORGS.remove(userId);
            return;
        }
        USER_PERM_ORGS.put(userId, result);
    }

    /** Host setting: the users the administrator may see outside the charge organizations; null removes them. */
    public static void setAdminExtraUser(long userId, List<Long> userIds) {
        if (userIds == null) {
            ADMIN_EXTRA_USERS.remove(userId);
            return;
        }
        ADMIN_EXTRA_USERS.put(userId, new ArrayList<>(userIds));
    }

    public static HasPermOrgResult getAdminChargeOrg(long userId, String viewNumber, boolean flag) {
        HasPermOrgResult result = ADMIN_CHARGE_ORGS.get(userId + "|" + viewNumber);
        return result == null ? new HasPermOrgResult(false, null) : result;
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean flag) {
        HasPermOrgResult result = USER_PERM_ORGS.get(userId);
        return result == null ? new HasPermOrgResult(false, null) : result;
    }

    public static List<Long> getAdminExtraUser(long userId) {
        List<Long> userIds = ADMIN_EXTRA_USERS.get(userId);
        return userIds == null ? new ArrayList<>(0) : new ArrayList<>(userIds);
    }
}
