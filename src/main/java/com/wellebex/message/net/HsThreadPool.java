/*
 * Wraps a ThreadPoolExecutor with as many core threads as processors, a maximum of twice that, and
 * one-minute idle release. Because its LinkedBlockingQueue has no bound, the executor queues work
 * rather than growing past the core size.
 */
package com.wellebex.message.net;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
class HsThreadPool {

    private LinkedBlockingQueue linkedBlockingQueue;
    private ThreadPoolExecutor threadPoolExecutor;

    @SuppressWarnings("unchecked")
    public HsThreadPool() {
        this.linkedBlockingQueue = new LinkedBlockingQueue();
        int availableProcessCount = Runtime.getRuntime().availableProcessors();
        threadPoolExecutor = new ThreadPoolExecutor(availableProcessCount,
                availableProcessCount * 2, 1, TimeUnit.MINUTES, linkedBlockingQueue) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {

            }
        };
    }

    public ThreadPoolExecutor getThreadPoolInstance() {
        return threadPoolExecutor;
    }

    /**
     * Synchronized and nulling the field, so later calls do nothing and getThreadPoolInstance
     * returns null.
     */
    public synchronized void shutdownNow() {
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdownNow();
            threadPoolExecutor = null;
        }
    }
}
