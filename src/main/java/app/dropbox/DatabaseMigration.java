package app.dropbox;

import androidx.work.impl.WorkDatabase_Impl;

/**
 * A statement holder of the work database; kind tells which statement.
 */
public final class DatabaseMigration {

	public final WorkDatabase_Impl database;
	public final int kind;

	public DatabaseMigration(WorkDatabase_Impl database, int kind) {
		this.database = database;
		this.kind = kind;
	}
}
