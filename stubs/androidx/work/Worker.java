/*
 * Stand-in for AndroidX WorkManager's Worker: the scheduler stand-in makes one and calls doWork.
 */
package androidx.work;

import android.content.Context;

import work.WorkResult;

public abstract class Worker {

	public final Context a;
	public final WorkerParameters b;

	public Worker(Context context, WorkerParameters parameters) {
		this.a = context;
		this.b = parameters;
	}

	public abstract WorkResult doWork();
}
