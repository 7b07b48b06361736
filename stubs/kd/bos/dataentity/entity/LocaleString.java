// Stand-in for the host platform: a localized text (language code -> text).
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_LANG = "zh_CN";

    public LocaleString() {
    }

    /** A text holding the value for the current language. */
    public LocaleString(String currentLanguageValue) {
        setLocaleValue(currentLanguageValue);
    }

    @Override
    public void setLocaleValue(String value) {
        put(RequestContext.get().getLang(), value);
    }

    /** The current language's text, else the zh_CN text, else any text, else "". */
    @Override
    public String toString() {
        String value = get(RequestContext.get().getLang());
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        value = get(DEFAULT_LANG);
        if (StringUtils.isNotEmpty(value)) {
            return value;
        }
        for (String v : values()) {
            if (StringUtils.isNotEmpty(v)) {
                return v;
            }
        }
        return "";
    }
}
