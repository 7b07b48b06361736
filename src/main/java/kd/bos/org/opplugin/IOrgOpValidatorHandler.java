package kd.bos.org.opplugin;

import kd.bos.entity.ExtendedDataEntity;

/**
 * 组织操作校验错误的接收者。
 */
@FunctionalInterface
public interface IOrgOpValidatorHandler {

    /**
     * Reports a validation error against the data entity; may be called several times for one
     * entity.
     */
    void handle(ExtendedDataEntity dataEntity, String message);
}
