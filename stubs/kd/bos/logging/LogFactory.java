// Stand-in for the host platform: loggers backed by java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return new Log() {
            public void debug(String msg) {
                logger.fine(msg);
            }

            public void info(String msg) {
                logger.info(msg);
            }

            public void info(String msg, Object... args) {
                if (args.length == 1 && args[0] instanceof Throwable) {
                    logger.log(Level.INFO, msg, (Throwable) args[0]);
                } else {
                    logger.log(Level.INFO, msg, args);
                }
            }

            public void warn(String msg, Throwable t) {
                logger.log(Level.WARNING, msg, t);
            }

            public void error(String msg) {
                logger.severe(msg);
            }

            public void error(String msg, Throwable t) {
                logger.log(Level.SEVERE, msg, t);
            }

            public void error(Throwable t) {
                logger.log(Level.SEVERE, String.valueOf(t), t);
            }
        };
    }
}
