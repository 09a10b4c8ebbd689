/*
 * Lazily created process-wide executor: every task passed to execute shares one fixed pool of
 * three threads, so at most three run at once and the rest wait in its queue.
 */
package com.welvotia.platform.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

    private static ThreadManager instance;
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
