/*
 * One lazily created pool of four threads with an unbounded queue, so extra tasks wait instead of
 * being rejected; idle threads, core ones too, end after 30 seconds.
 */
package com.selviro.fulunheadset.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * desc   : 线程池管理类
 */
public final class ThreadPoolManager extends ThreadPoolExecutor {

    /**
     * volatile so the double-checked creation below never hands another thread a half-built pool.
     */
    private static volatile ThreadPoolManager sInstance;

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    private ThreadPoolManager() {
        super(4, 4, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Lets even the four core threads end when idle; new ones are started as tasks come in.
        allowCoreThreadTimeOut(true);
    }
}
