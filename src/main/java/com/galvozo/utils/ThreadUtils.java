/*
 * Runs work on the Android main thread through one shared Handler (at once, after a delay, or
 * taken back off the queue) or on one shared cached pool that adds threads as needed and reuses
 * idle ones.
 */
package com.galvozo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private ThreadUtils() {}

    public static void postOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postOnMainThread(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeFromMainThread(Runnable runnable) {
        // Removes only pending posts of this same Runnable object; one that has already started is
        // not stopped.
        MAIN.removeCallbacks(runnable);
    }

    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
