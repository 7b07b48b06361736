package kd.bos.base.utils.msg;

/**
 * 组织消息：按编码取 OrgMsgEnum 的文本。
 */
public class OrgMessage {

    private OrgMessage() {
    }

    /**
     * The text of the OrgMsgEnum constant named code, formatted with params; the code itself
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
            return OrgMsgEnum.valueOf(code);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
