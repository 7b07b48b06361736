/*
 * Holds the settings for one generated picture. Size, format, text font and text colour are fixed,
 * while gender, target path, text to draw and an overwrite flag are set per instance. The
 * background colour is derived from the gender code on each call, and getName derives the file
 * name from the path.
 */
package kd.bos.base.utils.image;

import java.awt.Color;
import java.awt.Font;

/**
 * 图片参数：尺寸、格式、文字、字体和颜色，背景色按性别选取。
 * equals/hashCode stay Object's: the param is a map key while its path changes.
 */
public class ImageParam {

    /**
     * 性别：男
     */
    private static final int GENDER_MALE = 1;

    /**
     * 性别：女
     */
    private static final int GENDER_FEMALE = 2;

    private static final Color MALE_COLOR = new Color(0x3C, 0x8D, 0xEB);

    private static final Color FEMALE_COLOR = new Color(0xF2, 0x6D, 0x8F);

    private static final Color OTHER_COLOR = new Color(0x5A, 0xB5, 0x8E);

    /**
     * These values are instance fields without setters, so every instance reports the same size,
     * format, font and text colour.
     */
    private final int width = 180;

    private final int height = 180;

    private final String formatName = "png";

    /**
     * Defaults to 0, which matches neither gender code and so selects OTHER_COLOR.
     */
    private int gender;

    private String path;

    private String writing;

    private final Font writingFont = new Font(Font.SANS_SERIF, Font.PLAIN, 72);

    private final Color writingColor = Color.WHITE;

    private boolean createNewFileWhenExists;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 按性别取背景色：男蓝、女粉，其它为绿。
     */
    public Color getBackgroudColorByGender() {
        if (gender == GENDER_MALE) {
            return MALE_COLOR;
        }
        if (gender == GENDER_FEMALE) {
            return FEMALE_COLOR;
        }
        return OTHER_COLOR;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 文件名：路径的最后一段
     */
    public String getName() {
        if (path == null) {
            return null;
        }
        // Takes the later of the last slash or backslash, so either separator works. With neither,
        // index is -1 and the whole path is returned. For example, "a/b\\c.png" gives "c.png", and
        // a path ending in a separator gives an empty name.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public Font getWritingFont() {
        return writingFont;
    }

    public Color getWritingColor() {
        return writingColor;
    }

    public boolean isCreateNewFileWhenExists() {
        return createNewFileWhenExists;
    }

    public void setCreateNewFileWhenExists(boolean createNewFileWhenExists) {
        this.createNewFileWhenExists = createNewFileWhenExists;
    }
}
