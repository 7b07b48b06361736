// Stand-in for the host platform: lookup of platform services by interface.
package kd.bos.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.devportal.api.BizAppService;
import kd.bos.exception.KDBizException;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    static {
        SERVICES.put(BizAppService.class, new MetadataBizAppService());
    }

    public static <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        // Only BizAppService is registered in this stub, so any other interface throws here, while
        // the platform serves many more services through this factory.
        if (service == null) {
            throw new KDBizException("No service " + serviceClass.getName());
        }
        return serviceClass.cast(service);
    }

    /** Reads the "appId" of the entity's metadata file, classpath /metadata/<entity>.json. */
    private static final class MetadataBizAppService implements BizAppService {

        private final ObjectMapper mapper = new ObjectMapper();
        private final Map<String, String> appIds = new ConcurrentHashMap<>();

        @Override
        public String getAppIdByFormNum(String formNumber) {
            String appId = appIds.get(formNumber);
            if (appId == null) {
                appId = readAppId(formNumber);
                if (appId != null) {
                    appIds.put(formNumber, appId);
                }
            }
            return appId;
        }

        private String readAppId(String formNumber) {
            try (InputStream in = ServiceFactory.class.getResourceAsStream("/metadata/" + formNumber + ".json")) {
                if (in == null) {
                    return null;
                }
                return mapper.readTree(in).path("appId").asText(null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
