// Stand-in for the host platform: a localized text (language code -> text).
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleString extends Map<String, String> {

    /** Sets the text of the current language. */
    void setLocaleValue(String value);
}
