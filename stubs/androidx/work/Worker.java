/*
 * Stand-in for AndroidX WorkManager's Worker: the scheduler stand-in makes one and calls doWork.
 */
package androidx.work;

import android.content.Context;

import work.WorkResult;

public abstract class Worker {

	public final Context appContext;
	public final WorkerParameters parameters;

	public Worker(Context context, WorkerParameters parameters) {
		this.appContext = context;
		this.parameters = parameters;
	}

	public abstract WorkResult doWork();
}
