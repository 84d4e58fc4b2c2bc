/*
 * Runs a prepared query and turns the first cell of its first row into a Boolean, always closing
 * the cursor but releasing the query only when this object is finalized.
 */
package app.work;

import android.database.Cursor;

import java.util.concurrent.Callable;

import storage.SqlQuery;
import work.WorkDatabaseHolder;

/**
 * Runs a query and reports whether the first column of the first row is non-zero.
 */
public final class CursorBooleanQuery implements Callable {

    public final WorkDatabaseHolder owner;
    public final SqlQuery query;

    public CursorBooleanQuery(WorkDatabaseHolder owner, SqlQuery query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        Cursor c = owner.database.query(query, null);
        try {
            if (c.moveToFirst()) {
                // Zero gives false and any other integer gives true.
                return c.getInt(0) != 0;
            } else {
                // An empty result counts as false, not as an error.
                return false;
            }
        } finally {
            c.close();
        }
    }

    @Override
    public final void finalize() {
        query.release();
    }
}
