package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The shared background pool (tasks beyond its threads wait in a queue) and the main thread.
 */
public class CustomThreadExecutorProxy {

	private static final int POOL_SIZE = 4;

	private static CustomThreadExecutorProxy sInstance;

	private final ThreadPoolExecutor mExecutor;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private CustomThreadExecutorProxy() {
		final AtomicInteger count = new AtomicInteger();
		// Core and max sizes are equal with an unbounded queue. There are never more than 4
		// threads, and extra tasks wait instead of being rejected.
		mExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "commerce-thread-" + count.incrementAndGet());
						// Daemon threads do not keep the process from exiting.
						thread.setDaemon(true);
						return thread;
					}
				});
		// Even core threads end after 60 s idle and are made again on demand. Names keep counting
		// up.
		mExecutor.allowCoreThreadTimeOut(true);
	}

	public static synchronized CustomThreadExecutorProxy getInstance() {
		if (sInstance == null) {
			sInstance = new CustomThreadExecutorProxy();
		}
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}

	/**
	 * Removes the task if it is still queued; a running task is left to finish.
	 */
	public void cancel(Runnable task) {
		// Matches only the same Runnable instance that was passed to execute.
		mExecutor.remove(task);
	}

	public void runOnMainThread(Runnable task) {
		// Always posted, so it runs later even when called on the main thread.
		mMainHandler.post(task);
	}
}
