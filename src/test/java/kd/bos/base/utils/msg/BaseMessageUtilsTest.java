/*
 * Checks message lookup by code: BaseMessage and OrgMessage turn codes into localized texts with
 * positional arguments. BaseMessageUtils also resolves messages from an enum or from a map of
 * MultiLangEnumBridge entries, and returns the code or the fallback when nothing matches.
 */
package kd.bos.base.utils.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.resource.ResManager;

class BaseMessageUtilsTest {

    @Test
    void messagesByCodeWithArgumentsAndFallback() {
        assertEquals("“编码”不能为空，请输入。", BaseMessage.getMessage("M00001", "编码"));
        assertEquals("“名称”已存在，请修改。", BaseMessage.getMessage("M00007"));
        // An unknown code comes back unchanged.
        assertEquals("M99999", BaseMessage.getMessage("M99999"));
        assertEquals("Row1：在“Admin view”中，相同层级下已存在名称相同的组织，请修改多语言中的“English”名称。",
                OrgMessage.getMessage("M00143", "Row1", "Admin view", "English"));
        // Passing an extra argument gives the same text as the plain lookup by code.
        assertEquals(BaseMessageUtils.getMessage(OrgMsgEnum.M00129, "x"), OrgMessage.getMessage("M00129"));
        // A null message yields the fallback text as it is.
        assertEquals("x", BaseMessageUtils.getMessage((IBaseMessage) null, "x"));

        Map<String, MultiLangEnumBridge> map = new HashMap<>();
        map.put("A", new MultiLangEnumBridge("%1$s-%2$s", "Test_0", "bos-org-common"));
        assertEquals("1-2", BaseMessageUtils.getMessage(map, "A", 1, 2));
        // A key absent from the map is returned itself.
        assertEquals("B", BaseMessageUtils.getMessage(map, "B", 1));
    }

    @Test
    void messageWithFieldPrefix() {
        String separator = ResManager.getKDString("BosOrgCommon_2", "bos-org-common");
        // The field name comes first, then the separator from resources, then the message for the
        // code.
        assertEquals("编码" + separator + "“名称”不能为空，请输入。",
                BaseMessageUtils.getMessageWithObj(BaseMsgEnum.M00004, "M00004", "编码"));
    }
}
