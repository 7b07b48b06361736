// Stand-in for the host platform: user services.
package kd.bos.servicehelper.user;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class UserServiceHelper {

    /**
     * The ids of the business-partner users linked to the organizations, from the stored
     * bos_bizpartneruser rows (org, user). The two flags choose valid and invalid users on the
     * host; the stored links carry no validity, so every linked user is returned.
     */
    public static Set<Long> getAllPartnerUsersOfOrg(List<Long> orgIds, boolean flag1, boolean flag2) {
        Set<Long> userIds = new HashSet<>();
        if (orgIds == null || orgIds.isEmpty()) {
            return userIds;
        }
        QFilter[] filters = {new QFilter("org", "in", orgIds)};
        for (DynamicObject row : QueryServiceHelper.query("bos_bizpartneruser", "org,user", filters)) {
            userIds.add(row.getLong("user"));
        }
        return userIds;
    }
}
