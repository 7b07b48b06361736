/*
 * Gives access to a message's MultiLangEnumBridge, from which its text is loaded.
 */
package kd.bos.base.utils.msg;

/**
 * 消息接口：每条消息持有一个多语言桥接。
 */
public interface IBaseMessage {

    MultiLangEnumBridge getMultiLangEnumBridge();
}
