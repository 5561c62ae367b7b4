/*
 * Work runs on a pool thread, and the outcome is posted through a Handler tied to the main looper,
 * so callbacks always run on the UI thread.
 */
package com.zenvevan.mata.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result to the callback on the main thread; a task
 * that throws hands on null.
 */
public class TaskRunner {

    /**
     * Static: one cached pool serves every instance, reusing idle threads and adding more as
     * needed.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            R result = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final R done = result;
            handler.post(() -> callback.onComplete(done));
        });
    }
}
