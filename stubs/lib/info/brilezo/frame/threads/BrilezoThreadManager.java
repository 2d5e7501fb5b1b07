// Replacement for the maker's frame library (info.brilezo.frame), written for this project from its callers.
package info.brilezo.frame.threads;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The process's thread pools: one cached pool, one unnamed single-thread pool, and single-thread
 * and fixed-size pools found by name (the two kinds have separate names).
 *
 * <p>A create call for a pool that already exists keeps the existing pool, so tasks already queued
 * on it keep their order. The execute calls create a missing pool on first use, so they work
 * without the create calls: a fixed pool made that way gets one thread per processor. Tasks are
 * handed over with execute, so an exception thrown by a task reaches the uncaught-exception
 * handler. Pool threads are daemon threads, so they never keep the process alive.
 */
public final class BrilezoThreadManager {

    private static final BrilezoThreadManager INSTANCE = new BrilezoThreadManager();

    private ExecutorService cachedPool;
    private ExecutorService singlePool;
    private final HashMap<String, ExecutorService> singlePools = new HashMap<>();
    private final HashMap<String, ExecutorService> fixedPools = new HashMap<>();

    private BrilezoThreadManager() {
    }

    public static BrilezoThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the cached pool: threads are made as needed and end after 60 s without work.
     */
    public synchronized void createNewCachedPool() {
        if (isMissing(cachedPool)) {
            cachedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new DaemonThreadFactory("brilezo-cached"));
        }
    }

    /**
     * Creates the unnamed single-thread pool, which runs its tasks one at a time in the order
     * they were given.
     */
    public synchronized void createNewSinglePool() {
        if (isMissing(singlePool)) {
            singlePool = newFixedPool("brilezo-single", 1);
        }
    }

    /**
     * Creates a single-thread pool under the name.
     */
    public synchronized void createNewSinglePool(String name) {
        ExecutorService pool = singlePools.get(name);
        if (isMissing(pool)) {
            singlePools.put(name, newFixedPool("brilezo-single-" + name, 1));
        }
    }

    /**
     * Creates a pool of size threads under the name; its tasks run in order of arrival, up to
     * size at a time.
     */
    public synchronized void createNewFiexedPool(String name, int size) {
        ExecutorService pool = fixedPools.get(name);
        if (isMissing(pool)) {
            fixedPools.put(name, newFixedPool("brilezo-fixed-" + name, Math.max(1, size)));
        }
    }

    public void executeCached(Runnable runnable) {
        ExecutorService pool;
        synchronized (this) {
            createNewCachedPool();
            pool = cachedPool;
        }
        pool.execute(runnable);
    }

    public void executeSingle(Runnable runnable) {
        ExecutorService pool;
        synchronized (this) {
            createNewSinglePool();
            pool = singlePool;
        }
        pool.execute(runnable);
    }

    public void executeSingle(String name, Runnable runnable) {
        ExecutorService pool;
        synchronized (this) {
            createNewSinglePool(name);
            pool = singlePools.get(name);
        }
        pool.execute(runnable);
    }

    public void executeFixed(String name, Runnable runnable) {
        ExecutorService pool;
        synchronized (this) {
            if (isMissing(fixedPools.get(name))) {
                createNewFiexedPool(name, Runtime.getRuntime().availableProcessors());
            }
            pool = fixedPools.get(name);
        }
        pool.execute(runnable);
    }

    private static boolean isMissing(ExecutorService pool) {
        return pool == null || pool.isShutdown();
    }

    private static ExecutorService newFixedPool(String prefix, int size) {
        return new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new DaemonThreadFactory(prefix));
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger();

        DaemonThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
