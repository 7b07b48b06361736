// Stand-in for the host platform: the per-page string cache of a form.
package kd.bos.form;

public interface IPageCache {

    /** The value, or null when absent. */
    String get(String key);

    void put(String key, String value);

    /** Removing an absent key does nothing. */
    void remove(String key);
}
