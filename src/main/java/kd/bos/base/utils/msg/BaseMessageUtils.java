/*
 * Turns message codes into localized text. getMessage takes a MultiLangEnumBridge either from a
 * map by code or from an IBaseMessage, and returns its loaded string, formatted with params where
 * given. When no bridge is found it returns the code itself. getMessageWithObj puts a field label
 * and a localized separator before the message, and showLoading runs a callback between showing
 * and hiding a loading mask.
 */
package kd.bos.base.utils.msg;

import java.util.Map;

import kd.bos.base.utils.IBaseCallback;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;

public class BaseMessageUtils
{
  public static String getMessage(Map<String, MultiLangEnumBridge> messageMap, String code)
  {
    // messageMap must be non-null, since get is called on it directly; an unknown code falls back
    // to the code.
    MultiLangEnumBridge bridge = messageMap.get(code);
    if (bridge == null) {
      return code;
    }
    return bridge.loadKDString();
  }

  public static String getMessage(IBaseMessage baseMessage, String code) {
    if (baseMessage == null) {
      return code;
    }
    // In the IBaseMessage overloads code serves only as the fallback; the text always comes from
    // the message's own bridge.
    MultiLangEnumBridge bridge = baseMessage.getMultiLangEnumBridge();
    if (bridge == null) {
      return code;
    }
    return bridge.loadKDString();
  }

  public static String getMessage(Map<String, MultiLangEnumBridge> messageMap, String code, Object... params)
  {
    MultiLangEnumBridge bridge = messageMap.get(code);
    if (bridge == null) {
      return code;
    }
    return bridge.loadKDString(params);
  }

  public static String getMessage(IBaseMessage baseMessage, String code, Object... params) {
    if (baseMessage == null) {
      return code;
    }
    MultiLangEnumBridge bridge = baseMessage.getMultiLangEnumBridge();
    if (bridge == null) {
      return code;
    }
    return bridge.loadKDString(params);
  }

  public static String getMessageWithObj(Map<String, MultiLangEnumBridge> messageMap, String code, String fieldObj, Object... params)
  {
    // The result is fieldObj, then the resource text BosOrgCommon_2, then the message. A null
    // fieldObj becomes "null" through string concatenation.
    return fieldObj + ResManager.getKDString("BosOrgCommon_2", "bos-org-common") + getMessage(messageMap, code, params);
  }

  public static String getMessageWithObj(IBaseMessage baseMessage, String code, String fieldObj, Object... params)
  {
    return fieldObj + ResManager.getKDString("BosOrgCommon_2", "bos-org-common") + getMessage(baseMessage, code, params);
  }

  public static void showLoading(IFormView view, IBaseCallback handler)
  {
    showLoading(view, BaseMessage.getMessage("M00064"), handler);
  }

  public static void showLoading(IFormView view, String message, IBaseCallback handler) {
    // A null view or handler does nothing at all, not even showing the mask.
    if ((view == null) || (handler == null)) {
      return;
    }
    view.showLoading(new LocaleString(message));
    // handle runs synchronously between show and hide, and the mask is hidden only after it
    // returns normally.
    handler.handle();
    view.hideLoading();
  }
}
