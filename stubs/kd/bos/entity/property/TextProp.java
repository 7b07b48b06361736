// Stand-in for the host platform: a text or localized text field with a maximum length.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    private final int maxLength;

    /** @param type "text" or "localetext" */
    public TextProp(String name, String type, int maxLength) {
        super(name, type);
        this.maxLength = maxLength;
    }

    /** The maximum length of the text (spelled as the callers spell it). */
    public int getMaxLenth() {
        return maxLength;
    }
}
