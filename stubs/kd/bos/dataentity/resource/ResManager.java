// Stand-in for the host platform: localized resource texts.
package kd.bos.dataentity.resource;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import kd.bos.context.RequestContext;

/**
 * Texts come from a resource bundle named after the project, in the current language. The
 * project ships no bundle, so callers get their fallback: the key with its arguments, or the
 * description.
 */
public class ResManager {

    /** The bundle text for the key, formatted with the args; else the key followed by the args. */
    public static String getKDString(String key, String project, Object... args) {
        String text = findText(key, project);
        if (text != null) {
            return format(text, args);
        }
        StringBuilder sb = new StringBuilder(key);
        if (args != null) {
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
        }
        return sb.toString();
    }

    /** The bundle text for the key, else the description (else the key); formatted when args are given. */
    public static String loadKDString(String description, String key, String project, Object... args) {
        String text = findText(key, project);
        if (text == null) {
            text = description == null || description.isEmpty() ? key : description;
        }
        return format(text, args);
    }

    private static String format(String text, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        return String.format(text, args);
    }

    private static String findText(String key, String project) {
        if (key == null || project == null) {
            return null;
        }
        String lang = RequestContext.get().getLang();
        Locale locale = lang == null ? Locale.ROOT : Locale.forLanguageTag(lang.replace('_', '-'));
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(project, locale, ResManager.class.getClassLoader());
            String text = bundle.containsKey(key) ? bundle.getString(key) : null;
            return text == null || text.isEmpty() ? null : text;
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
