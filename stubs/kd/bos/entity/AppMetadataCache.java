// Stand-in for the host platform: the cache of app metadata.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

public class AppMetadataCache {

    private static volatile Map<String, String> appNumbers;

    /** The app number of the app id, from classpath /metadata/apps.json ({"<app id>": "<app number>"}); null when unknown. */
    public static String getAppNumberById(String appId) {
        return appNumbers().get(appId);
    }

    private static Map<String, String> appNumbers() {
        Map<String, String> map = appNumbers;
        if (map == null) {
            try (InputStream in = AppMetadataCache.class.getResourceAsStream("/metadata/apps.json")) {
                map = in == null ? new HashMap<>(0)
                        : new ObjectMapper().readValue(in, new TypeReference<HashMap<String, String>>() { });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            appNumbers = map;
        }
        return map;
    }
}
