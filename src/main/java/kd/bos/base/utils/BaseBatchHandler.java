package kd.bos.base.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 分批处理：把列表切成固定大小的连续批次，在当前线程按顺序逐批处理。
 */
public class BaseBatchHandler {

    /**
     * 每批数量
     */
    private static final int BATCH_SIZE = 1000;

    private BaseBatchHandler() {
    }

    /**
     * Calls the handler once per batch of at most BATCH_SIZE elements; nothing for a null or
     * empty list.
     */
    public static <T> void handle(List<T> list, Consumer<List<T>> handler) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = list.size();
        for (int from = 0; from < size; from += BATCH_SIZE) {
            handler.accept(new ArrayList<>(list.subList(from, Math.min(from + BATCH_SIZE, size))));
        }
    }
}
