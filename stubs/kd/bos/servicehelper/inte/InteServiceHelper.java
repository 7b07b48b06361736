// Stand-in for the host platform: internationalization settings, fed by the host part.
package kd.bos.servicehelper.inte;

import java.util.LinkedHashMap;
import java.util.Map;

public class InteServiceHelper {

    private static volatile Long defaultCountry;
    private static volatile Map<String, String> enabledLanguageNames = Map.of("zh_CN", "简体中文");

    /** Host setting: the default country id; null for none. */
    public static void setDefaultCountry(Long countryId) {
        defaultCountry = countryId;
    }

    public static Long getDefaultCountry() {
        return defaultCountry;
    }

    /** Host setting: the enabled languages, code -> name, in display order. */
    public static void setEnabledLanguageNames(Map<String, String> languageNames) {
        enabledLanguageNames = new LinkedHashMap<>(languageNames);
    }

    /** A copy of the enabled languages, code -> name. */
    public static Map<String, String> getEnabledLanguageNames() {
        return new LinkedHashMap<>(enabledLanguageNames);
    }
}
