package com.unity3d.player.printer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One shared worker thread for printer jobs. Tasks run one after another, in the order they were
 * added, never on the calling thread. After stopThreadPool the next getInstantiation builds a new
 * pool.
 */
public class ThreadPool {
    private static ThreadPool threadPool;

    private final ExecutorService serialExecutor;

    private ThreadPool() {
        serialExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Daemon, so a task stuck on a dead link does not keep the process alive.
                Thread thread = new Thread(r, "printer-serial");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ThreadPool getInstantiation() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    /**
     * 串行执行任务
     */
    public void addSerialTask(Runnable task) {
        serialExecutor.execute(task);
    }

    /**
     * Interrupts the running task and drops the queued ones.
     */
    public void stopThreadPool() {
        serialExecutor.shutdownNow();
        synchronized (ThreadPool.class) {
            if (threadPool == this) {
                threadPool = null;
            }
        }
    }
}
