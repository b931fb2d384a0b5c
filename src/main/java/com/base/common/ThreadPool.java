/*
 * Runs TPRunnable tasks either on one of two scheduled pools of 12 threads each or on the main
 * thread through a Handler, using one shared instance from getInstance. run and runDelay use the
 * common pool, while runImport and runDelayImport use the import pool, so tasks of one kind do not
 * wait behind the other. Delays are in milliseconds.
 */
package com.base.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.Logger;

public class ThreadPool {
	
	private static final String Tag = "ThreadPool";
	private Handler mHandler;
	private ExecutorService mCommonRunPool;
	private ExecutorService mImportRunPool;
	private final static int MSG_RUN_IN_UI_THREAD = 0;
	/**
	 * volatile lets the double-checked locking in getInstance give other threads a fully built
	 * instance.
	 */
	private static volatile ThreadPool instance = null;
	
	public static class TPRunnable implements Runnable{
		public TPRunnable(Runnable runable){
			this.taskName = "nullname";
			this.runable = runable;
		}
		public TPRunnable(Runnable runable,String taskName){
			this.taskName = taskName;
			this.runable = runable;
		}
		public String taskName = "EmptyName";
		@Override
		public void run() {
			try {
				// Pool threads start without a Looper; preparing one lets the task create
				// Handlers, and the thread keeps it for later tasks.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				Logger.debug(Tag, "start run",taskName);
				long startTime = System.currentTimeMillis();
				runable.run();
				long endTime = System.currentTimeMillis();
				Logger.debug(Tag, "start run",taskName,"cost timemillis",(endTime-startTime));
			} catch (Throwable t) {
				// Any error is logged by task name rather than reaching the executor.
				Logger.error(Tag, "taskName",taskName,"t",t.toString());
			}
			
		}
		private Runnable runable;
	}

	static class SingletonContainer {
		private static ThreadPool mSingleInstance = new ThreadPool();

		private SingletonContainer() {}
	}
	
	private ThreadPool(){
		mHandler = new Handler(AppConfig.APP_CONTEXT.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case MSG_RUN_IN_UI_THREAD:{
						TPRunnable runable = (TPRunnable) msg.obj;
						// Only the wrapped runnable runs here, so main-thread tasks skip the
						// timing log and the Throwable catch in TPRunnable.run.
						if(runable.runable!= null)
						runable.runable.run();
					}
				}
			}
		};
		mCommonRunPool = Executors.newScheduledThreadPool(12);
		mImportRunPool = Executors.newScheduledThreadPool(12);
	}
	
	public static ThreadPool getInstance(){
		if(instance == null){
			synchronized (ThreadPool.class) {
				if(instance == null){
					instance = new ThreadPool();
				}
			}
		}
		return instance;
	}

	public void run(TPRunnable r){
		mCommonRunPool.submit(r);
	}

	// delay is in milliseconds
	public void runDelay(TPRunnable r,long delay ){
		((ScheduledExecutorService) mCommonRunPool).schedule(r, delay, TimeUnit.MILLISECONDS);
	}

	public void runInUiThread(TPRunnable r){
		Message msg = mHandler.obtainMessage(MSG_RUN_IN_UI_THREAD, r);
		mHandler.sendMessage(msg);
	}
	
	public void runInUiThreadDelay(TPRunnable r,long delay){
		Message msg = mHandler.obtainMessage(MSG_RUN_IN_UI_THREAD, r);
		mHandler.sendMessageDelayed(msg,delay);
	}
	
	public void runImport(TPRunnable r){
		mImportRunPool.submit(r);
	}
	
	// delay is in milliseconds
	public void runDelayImport(TPRunnable r,long delay){
		((ScheduledExecutorService) mImportRunPool).schedule(r, delay, TimeUnit.MILLISECONDS);
	}
}
