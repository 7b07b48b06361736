package kd.bos.base.common.thread;

/**
 * 基础数据异步任务类型，每种类型一个线程池。
 */
public enum BaseDataTaskType {

    /**
     * 组织历史
     */
    ORG_HISTORY,

    /**
     * 组织树构建
     */
    ORG_TREE_BUILDER
}
