/*
 * Stand-in for AndroidX WorkManager's holder of its database.
 */
package work;

import androidx.work.impl.WorkDatabase_Impl;

public final class WorkDatabaseHolder {

	public final WorkDatabase_Impl database;

	public WorkDatabaseHolder(WorkDatabase_Impl database) {
		this.database = database;
	}
}
