package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool for a priority queue: each submitted task is wrapped in a future that orders as
 * its task does, so a comparable task (BitmapCacheManager.PriorityCallable) keeps its place.
 */
public class PriorityThreadPool extends ThreadPoolExecutor {

    public PriorityThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFuture<T>(callable);
    }

    private static class PriorityFuture<T> extends FutureTask<T> implements Comparable<PriorityFuture<?>> {
        private final Object task;

        PriorityFuture(Callable<T> callable) {
            super(callable);
            this.task = callable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public int compareTo(PriorityFuture<?> another) {
            return task instanceof Comparable ? ((Comparable<Object>) task).compareTo(another.task) : 0;
        }
    }
}
