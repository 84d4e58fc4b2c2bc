/*
 * Stand-in for AndroidX WorkManager's WorkerParameters: the work's input data.
 */
package androidx.work;

import work.WorkData;

public final class WorkerParameters {

	public final WorkData input;

	public WorkerParameters(WorkData input) {
		this.input = input;
	}
}
