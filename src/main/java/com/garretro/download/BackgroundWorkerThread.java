/*
 * Runs posted tasks one after another on a single background thread that is created on first use
 * and shared by all callers.
 */
package com.garretro.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundWorkerThread extends HandlerThread {

	private static BackgroundWorkerThread instance;
	private static Handler handler;

	public BackgroundWorkerThread() {
		super("WorkerThread", Process.THREAD_PRIORITY_DEFAULT);
	}

	public static void post(Runnable r) {
		// The class lock ensures only one thread is ever created; it is started before getLooper,
		// which waits until the looper exists.
		synchronized (BackgroundWorkerThread.class) {
			if (instance == null) {
				instance = new BackgroundWorkerThread();
				instance.start();

				handler = new Handler(instance.getLooper());
			}
			handler.post(r);
		}
	}

}
