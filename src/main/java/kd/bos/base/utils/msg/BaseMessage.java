package kd.bos.base.utils.msg;

import java.util.Arrays;

/**
 * 基础消息：按编码取 BaseMsgEnum 的文本。
 */
public class BaseMessage {

    private BaseMessage() {
    }

    /**
     * The text of the BaseMsgEnum constant named code, formatted with params; the code itself when
     * there is no such constant.
     */
    public static String getMessage(String code, Object... params) {
        IBaseMessage message = Arrays.stream(BaseMsgEnum.values()).filter(e -> e.name().equals(code)).findFirst().orElse(null);
        return BaseMessageUtils.getMessage(message, code, params);
    }
}
