// Stand-in for the host platform: SQL on an H2 in-memory database per route, and id generation.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import kd.bos.orm.impl.EntityStore;

/**
 * Each route has its own in-memory database that lives as long as the JVM. It is created from
 * the classpath script db/schema.sql on first use. This SQL store is separate from the object
 * store behind the query and save services.
 */
public class DB {

    private static final String SCHEMA = "classpath:/db/schema.sql";
    private static final Set<String> CREATED = new HashSet<>();

    /** Runs the query with its ? parameters (params may be null) and hands the result to the handler. */
    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection conn = connect(route); PreparedStatement ps = prepare(conn, sql, params);
                ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (SQLException e) {
            throw new IllegalStateException("SQL failed on route " + route + ": " + sql, e);
        }
    }

    /** Runs an insert, update or delete with its ? parameters; returns the changed row count (for the host part). */
    public static int update(DBRoute route, String sql, Object[] params) {
        try (Connection conn = connect(route); PreparedStatement ps = prepare(conn, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException("SQL failed on route " + route + ": " + sql, e);
        }
    }

    /** A new id from the one id sequence of the object store. */
    public static long genLongId(String name) {
        return EntityStore.nextId();
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
        }
        return ps;
    }

    private static Connection connect(DBRoute route) throws SQLException {
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1");
        synchronized (CREATED) {
            if (!CREATED.contains(route.getRouteKey())) {
                try (Statement st = conn.createStatement()) {
                    st.execute("RUNSCRIPT FROM '" + SCHEMA + "'");
                } catch (SQLException e) {
                    conn.close();
                    throw e;
                }
                CREATED.add(route.getRouteKey());
            }
        }
        return conn;
    }
}
