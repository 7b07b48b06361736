// Stand-in for the host platform: the name of a database (route) that SQL runs on.
package kd.bos.db;

public class DBRoute {

    /** The system database (users). */
    public static final DBRoute base = new DBRoute("base");
    /** The base-data database (organization structure). */
    public static final DBRoute basedata = new DBRoute("basedata");

    private final String routeKey;

    private DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getRouteKey() {
        return routeKey;
    }

    @Override
    public String toString() {
        return routeKey;
    }
}
