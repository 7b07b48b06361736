/*
 * Callback with no arguments and no result, usable as a lambda.
 */
package kd.bos.base.utils;

/**
 * 无参回调。
 */
@FunctionalInterface
public interface IBaseCallback {

    void handle();
}
