/*
 * Variadic callback, and saveHistory passes it a source array and an extension flag.
 */
package kd.bos.base.utils;

/**
 * 带参数和返回值的通用回调。
 */
@FunctionalInterface
public interface IBaseCallbackHandler {

    Object handle(Object... args);
}
