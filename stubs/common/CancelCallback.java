/*
 * Stand-in for AndroidX WorkManager's cancel-by-tag runnable; kind 1 cancels the automatic backups
 * (tag AutoBackup).
 */
package common;

import scheduler.WorkScheduler;

public final class CancelCallback implements Runnable {

	public final int kind;
	public final WorkScheduler scheduler;

	public CancelCallback(int kind, WorkScheduler scheduler) {
		this.kind = kind;
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		if (kind == 1) {
			scheduler.cancelAllWorkByTag("AutoBackup");
		}
	}
}
