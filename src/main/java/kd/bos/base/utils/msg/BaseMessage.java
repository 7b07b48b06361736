package kd.bos.base.utils.msg;

/**
 * 基础消息：按编码取 BaseMsgEnum 的文本。
 */
public class BaseMessage {

    private BaseMessage() {
    }

    /**
     * The text of the BaseMsgEnum constant named code, formatted with params; the code itself
     * when there is no such constant.
     */
    public static String getMessage(String code, Object... params) {
        String message = BaseMessageUtils.getMessage(find(code), code, params);
        return message == null ? "" : message;
    }

    private static IBaseMessage find(String code) {
        if (code == null) {
            return null;
        }
        try {
            return BaseMsgEnum.valueOf(code);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
