// Stand-in for the host platform: finds the service app that hosts an app, and its services.
package kd.bos.service.lookup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import kd.bos.service.DispatchService;

public class ServiceLookup {

    private static final Map<Class<?>, Class<?>> BOXES = Map.of(boolean.class, Boolean.class, byte.class, Byte.class,
            short.class, Short.class, char.class, Character.class, int.class, Integer.class, long.class, Long.class,
            float.class, Float.class, double.class, Double.class);

    /** Every app runs in this JVM, so each app is its own service app. */
    public static String getServiceAppId(String appId) {
        return appId;
    }

    /** The service proxy of the service app; a dispatch service calls into this JVM. */
    public static <T> T lookup(Class<T> serviceClass, String serviceAppId) {
        if (serviceClass == DispatchService.class) {
            return serviceClass.cast(new LocalDispatchService());
        }
        // Only DispatchService is served in this stub, so any other interface throws here, while
        // the platform returns a proxy to that service in the service app.
        throw new IllegalArgumentException("No service " + serviceClass.getName() + " in " + serviceAppId);
    }

    private static final class LocalDispatchService implements DispatchService {

        @Override
        public Object invoke(String factory, String serviceName, String method, Object... args) throws Exception {
            Object[] params = args == null ? new Object[0] : args;
            Class<?> factoryClass = Class.forName(factory);
            Object service = factoryClass.getMethod("getService", String.class).invoke(null, serviceName);
            if (service == null) {
                throw new IllegalStateException("No service " + serviceName + " in " + factory);
            }
            Method target = findMethod(service.getClass(), method, params);
            target.setAccessible(true);
            try {
                return target.invoke(service, params);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e;
            }
        }

        private static Method findMethod(Class<?> type, String name, Object[] args) throws NoSuchMethodException {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
                    return m;
                }
            }
            throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.length + " arguments");
        }

        private static boolean accepts(Class<?>[] types, Object[] args) {
            if (types.length != args.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i].isPrimitive() ? BOXES.get(types[i]) : types[i];
                if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }
    }
}
