/*
 * Stand-in for AndroidX WorkManager's database: SQLite with the worktag table.
 */
package androidx.work.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import storage.SqlQuery;

public final class WorkDatabase_Impl {

	public final SQLiteDatabase database;

	public WorkDatabase_Impl(Context context) {
		database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("androidx.work.workdb"), null);
		// This stub makes only the worktag table; WorkManager's real database has many more.
		database.execSQL("CREATE TABLE IF NOT EXISTS worktag (tag TEXT NOT NULL, work_spec_id TEXT NOT NULL, PRIMARY KEY(tag, work_spec_id))");
	}

	/**
	 * The open database.
	 */
	public final SQLiteDatabase getDatabase() {
		return database;
	}

	public final Cursor query(SqlQuery query, CancellationSignal signal) {
		return getDatabase().rawQuery(query.sql, query.args, signal);
	}
}
