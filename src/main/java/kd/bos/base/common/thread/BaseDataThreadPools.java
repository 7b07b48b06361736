/*
 * Runs background work on one lazily built, fixed-size pool per BaseDataTaskType, and carries a
 * copy of the caller's RequestContext into the worker thread. Both entry points copy the context
 * on the calling thread. A wrapper then installs that copy around the task and restores the
 * worker's previous context afterwards. The fire-and-forget path logs task failures and runs the
 * task on the caller when the pool refuses it, while the submit path leaves failures in the Future
 * and lets rejection propagate. Pools are created under the class lock, are never shut down, and
 * use daemon threads.
 */
package kd.bos.base.common.thread;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 基础数据线程池：按任务类型各一个池（守护线程），任务带上调用方的请求上下文执行。
 */
public class BaseDataThreadPools {

    private static final Log logger = LogFactory.getLog(BaseDataThreadPools.class);

    private static final int POOL_SIZE = 4;

    private static final int QUEUE_SIZE = 1000;

    /**
     * Only getPool fills this map, and getPool's lock guards it because an EnumMap is not
     * thread-safe.
     */
    private static final Map<BaseDataTaskType, ExecutorService> POOLS = new EnumMap<>(BaseDataTaskType.class);

    private BaseDataThreadPools() {
    }

    /**
     * Runs the task on the type's pool with the caller's RequestContext; runs it inline when the
     * pool refuses it.
     */
    public static void tryExecuteIncludeRequestContext(Runnable task, BaseDataTaskType type) {
        // The copy must be taken here on the calling thread, because RequestContext.get() on a
        // worker would return the worker's own context.
        Runnable wrapped = wrap(task, RequestContext.get().copy());
        try {
            getPool(type).execute(wrapped);
        } catch (RejectedExecutionException e) {
            logger.warn("线程池拒绝任务，改为当前线程执行：" + type, e);
            // This runs on the caller's thread, yet the wrapper still installs the copy and then
            // puts back the caller's own context.
            wrapped.run();
        }
    }

    /**
     * Submits the task to the type's pool with the caller's RequestContext. Throws
     * RejectedExecutionException when the pool refuses it.
     */
    public static <T> Future<T> trySubmit(Callable<T> task, BaseDataTaskType type) {
        RequestContext context = RequestContext.get().copy();
        return getPool(type).submit(() -> {
            RequestContext previous = RequestContext.get();
            RequestContext.set(context);
            try {
                return task.call();
            } finally {
                // Restoring matters because pool threads are reused, so the next task would
                // otherwise start with this task's context.
                RequestContext.set(previous);
            }
        });
    }

    private static Runnable wrap(Runnable task, RequestContext context) {
        return () -> {
            RequestContext previous = RequestContext.get();
            RequestContext.set(context);
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.error("基础数据异步任务执行失败", e);
            } finally {
                RequestContext.set(previous);
            }
        };
    }

    private static synchronized ExecutorService getPool(BaseDataTaskType type) {
        return POOLS.computeIfAbsent(type, BaseDataThreadPools::createPool);
    }

    private static ExecutorService createPool(BaseDataTaskType type) {
        AtomicInteger counter = new AtomicInteger();
        ThreadFactory factory = runnable -> {
            Thread thread = new Thread(runnable, "basedata-" + type.name().toLowerCase() + "-" + counter.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        // At most four threads run at once, and up to 1000 more tasks wait in the queue. With four
        // running and the queue full, the next task is rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<>(QUEUE_SIZE), factory);
        // Core threads also end after 60 idle seconds, so a pool with no work holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
