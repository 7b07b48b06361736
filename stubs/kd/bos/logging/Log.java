// Stand-in for the host platform: a logger.
package kd.bos.logging;

public interface Log {

    void debug(String msg);

    void info(String msg);

    void info(String msg, Object... args);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);

    void error(Throwable t);
}
