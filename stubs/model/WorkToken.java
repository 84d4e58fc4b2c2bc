/*
 * Stand-in for AndroidX WorkManager's start/stop token of a run of work.
 */
package model;

import app.work.WorkId;

public final class WorkToken {

	public final WorkId id;

	public WorkToken(WorkId id) {
		this.id = id;
	}
}
