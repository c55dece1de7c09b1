/*
 * Runs every task on one static executor: one core thread works while up to 10 tasks queue, and
 * only a full queue starts extra threads, up to 5.
 */
package com.pelbenex.web.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

	private static final ExecutorService pool=new ThreadPoolExecutor(Constant.THREAD_COREPOOLSIZE,
			Constant.THREAD_MAXIMUMPOOLSIZE,Constant.THREAD_KEEPALIVETIME,
			TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>(Constant.THREAD_QUEUE));
	
	 public static synchronized void execute(Runnable command) {
		 pool.execute(command);
	}
	

}
