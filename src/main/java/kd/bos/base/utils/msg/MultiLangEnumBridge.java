package kd.bos.base.utils.msg;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言枚举桥接：保存默认文本、资源键和资源工程，使用时才按当前语言取文本。
 */
public class MultiLangEnumBridge {

    private final String description;

    private final String key;

    private final String project;

    /**
     * Only stores the three strings; it runs during enum initialisation.
     */
    public MultiLangEnumBridge(String description, String key, String project) {
        this.description = description;
        this.key = key;
        this.project = project;
    }

    /**
     * The resource text of the key in the current language, else the description; formatted with
     * the params (%1$s markers) when any are given.
     */
    public String loadKDString(Object... params) {
        String text = ResManager.loadKDString(description, key, project);
        if (params == null || params.length == 0) {
            return text;
        }
        return String.format(text, params);
    }
}
