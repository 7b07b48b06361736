package kd.bos.base.utils.msg;

import java.util.Arrays;

/**
 * 组织消息：按编码取 OrgMsgEnum 的文本。
 */
public class OrgMessage {

    private OrgMessage() {
    }

    /**
     * The text of the OrgMsgEnum constant named code, formatted with params; the code itself when
     * there is no such constant.
     */
    public static String getMessage(String code, Object... params) {
        IBaseMessage message = Arrays.stream(OrgMsgEnum.values()).filter(e -> e.name().equals(code)).findFirst().orElse(null);
        return BaseMessageUtils.getMessage(message, code, params);
    }
}
