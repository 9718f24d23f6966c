package com.dravalix.fanxian;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
	private final ExecutorService mExecutor;

	public ThreadPool(int workers) {
		mExecutor = Executors.newFixedThreadPool(workers);
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}

	/**
	 * Returns once every task given has run. No task may be given after this.
	 */
	public void waitFinish() {
		mExecutor.shutdown();
		try {
			mExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
